/*
 * ActionAdapter picks its behaviour from the type code fixed at construction. Each interface
 * method casts target to the class that code expects and does one job: submitting a purchase form,
 * launching an installed app from an install record, clearing dropped-event rows, scheduling
 * stored contexts, posting gzip JSON event batches over HTTP, handing committed keyboard content
 * to a view, or finding delimiters in text. If type and target do not match, the first cast fails
 * with a ClassCastException. Two static maps keyed by the same APK file names give the package to
 * launch and an explicit "package/class" component for it.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;

import com.quadaro.installerrtm.AppInstalacao;
import com.quadaro.installerrtm.DoneActivity;
import com.quadaro.installerrtm.PurchaseActivity;
import com.quadaro.installerrtm.SplashActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.Unit;

/**
 * The two final fields are the only instance state. Methods that switch send any unlisted type to
 * their default branch. send, onCommitContent and onMenuItemClick ignore type and always cast
 * target.
 */
public final class ActionAdapter implements GuardedWork, ValueCallback, TouchExplorationListener, ResultCallback, SuspendFunction2, CompletionListener, UnaryFunction {
    /**
     * Selects the branch in each switching method: 6 in onActivityResult, 10 in invoke(), 8 in
     * findIndexOf, 0 in invoke(Object), 11 and 12 in onComplete. Any other value takes the default
     * branch.
     */
    public final int type;
    /**
     * The object each branch works on. Its expected class depends on type and on the method
     * called, for example a PurchaseActivity for type 6 or a char array for type 8 in findIndexOf.
     */
    public final Object target;

    /**
     * Maps an APK file name to the package it installs, and several file names can map to the same
     * package. invoke(Object) looks it up with the install record's file name as the key.
     */
    public static final Map<String, String> APK_PACKAGES = MapFactory.mapOf(new ApkEntry[]{new ApkEntry("retroarch_rtm.apk", "com.retroarch"), new ApkEntry("mupen64_plus.apk", "org.mupen64plusae.v3.alpha"), new ApkEntry("ppsspp.apk", "org.ppsspp.ppsspp"), new ApkEntry("nethersx2.apk", "xyz.aethersx2.android"), new ApkEntry("dolphin.apk", "org.dolphinemu.dolphinemu"), new ApkEntry("melon_nds.apk", "me.magnum.melonds"), new ApkEntry("yuzu.apk", "org.yuzu.yuzu_emu"), new ApkEntry("citron.apk", "org.citron.citron_emu"), new ApkEntry("sudachi.apk", "org.sudachi.sudachi_emu"), new ApkEntry("azahar.apk", "org.azahar_emu.azahar"), new ApkEntry("eden.apk", "dev.eden.eden_emulator"), new ApkEntry("retromax.apk", "br.com.retromax.retrom.installer"), new ApkEntry("retromax_installer.apk", "br.com.retromax.retrom.installer"), new ApkEntry("retrogame_installer.apk", "br.com.retrogame.app"), new ApkEntry("retromax_installer_debug.apk", "br.com.retromax.retrom.installer.debug"), new ApkEntry("retromax_standard.apk", "br.com.retromax.retrom")});
    /**
     * Uses the same keys as APK_PACKAGES, and each value is "package/class". A class part starting
     * with "." is relative, so ".MainActivity" under package p becomes "p.MainActivity" when
     * launched.
     */
    public static final Map<String, String> APK_LAUNCH_TARGETS = MapFactory.mapOf(new ApkEntry[]{new ApkEntry("retroarch_rtm.apk", "com.retroarch/com.retroarch.browser.mainmenu.MainMenuActivity"), new ApkEntry("mupen64_plus.apk", "org.mupen64plusae.v3.alpha/paulscode.android.mupen64plusae.SplashActivity"), new ApkEntry("ppsspp.apk", "org.ppsspp.ppsspp/.PpssppActivity"), new ApkEntry("nethersx2.apk", "xyz.aethersx2.android/.MainActivity"), new ApkEntry("dolphin.apk", "org.dolphinemu.dolphinemu/org.dolphinemu.dolphinemu.ui.main.MainActivity"), new ApkEntry("melon_nds.apk", "me.magnum.melonds/me.magnum.melonds.ui.romlist.RomListActivity"), new ApkEntry("yuzu.apk", "org.yuzu.yuzu_emu/org.yuzu.yuzu_emu.ui.main.MainActivity"), new ApkEntry("citron.apk", "org.citron.citron_emu/org.citron.citron_emu.ui.main.MainActivity"), new ApkEntry("sudachi.apk", "org.sudachi.sudachi_emu/org.sudachi.sudachi_emu.ui.main.MainActivity"), new ApkEntry("azahar.apk", "org.azahar_emu.azahar/org.citra.citra_emu.ui.main.MainActivity"), new ApkEntry("eden.apk", "dev.eden.eden_emulator/org.yuzu.yuzu_emu.ui.main.MainActivity"), new ApkEntry("retromax.apk", "br.com.retromax.retrom.installer/com.retrom.MainActivity"), new ApkEntry("retromax_installer.apk", "br.com.retromax.retrom.installer/com.retrom.MainActivity"), new ApkEntry("retrogame_installer.apk", "br.com.retrogame.app/com.retrom.MainActivity"), new ApkEntry("retromax_installer_debug.apk", "br.com.retromax.retrom.installer.debug/com.retrom.MainActivity"), new ApkEntry("retromax_standard.apk", "br.com.retromax.retrom/com.retrom.MainActivity")});

    /** True for the apps of the package's own maker: the ones whose cache is cleaned before launch. */
    public static boolean isOwnApp(String packageName) {
        // The prefix test is case-sensitive (ignoreCase false), so it also matches the longer
        // installer and debug package names that begin with that prefix. The second package must
        // match exactly.
        return StringPredicates.startsWith(packageName, "br.com.retromax.retrom", false) || packageName.equals("br.com.retrogame.app");
    }

    public ActionAdapter(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        // Type 6 handles the purchase activity's result. Any other type treats target as the
        // splash activity and shows its splash screen without using the result's value.
        switch (type) {
            case 6:
                PurchaseActivity activity = (PurchaseActivity) target;
                ActivityResult res = (ActivityResult) result;
                // Nothing happens unless the result succeeded and a product is selected.
                if (res.resultCode == Activity.RESULT_OK) {
                    String produto = activity.prodSelected;
                    if (produto != null) {
                        EditText emailField = activity.etEmail;
                        if (emailField == null) {
                            KotlinIntrinsics.throwUninitialized("etEmail");
                            // Reached only if the call above returns. throw null then raises a
                            // NullPointerException, so execution never goes on with an unset
                            // field.
                            throw null;
                        }
                        // The email is trimmed and must be non-blank and match the platform email
                        // pattern. Otherwise the else branch shows an error and nothing is
                        // submitted.
                        String email = StringUtils.trim(emailField.getText().toString()).toString();
                        if (!StringUtils.isBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            String androidId = AppUtils.getAndroidId(activity);
                            EditText whatsappField = activity.etWhatsapp;
                            if (whatsappField == null) {
                                KotlinIntrinsics.throwUninitialized("etWhatsapp");
                                throw null;
                            }
                            String whatsapp = StringUtils.trim(whatsappField.getText().toString()).toString();
                            // An optional field left blank is passed on as null rather than as an
                            // empty string. The referral field below follows the same rule.
                            if (StringUtils.isBlank(whatsapp)) {
                                whatsapp = null;
                            }
                            EditText referralField = activity.etIndicacao;
                            if (referralField == null) {
                                KotlinIntrinsics.throwUninitialized("etIndicacao");
                                throw null;
                            }
                            String referral = StringUtils.trim(referralField.getText().toString()).toString();
                            if (StringUtils.isBlank(referral)) {
                                referral = null;
                            }
                            // Loading is switched on and the error label hidden before launching,
                            // so an earlier error does not stay visible while the request runs.
                            activity.setLoading(true);
                            View view = activity.tvErro;
                            if (view == null) {
                                KotlinIntrinsics.throwUninitialized("tvErro");
                                throw null;
                            }
                            view.setVisibility(View.GONE);
                            // The submission runs as a coroutine in the activity's lifecycle
                            // scope, so it is cancelled if the activity is destroyed. The form
                            // values gathered above are handed to the task.
                            AppStateHolder.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), null, new PurchaseSubmitTask(activity, produto, androidId, email, whatsapp, referral, null), 3);
                        } else {
                            activity.showError("Digite um e-mail válido para receber seu código.");
                        }
                    }
                }
                break;
            default:
                SplashActivity splashActivity = (SplashActivity) target;
                Boolean isAllowed = (Boolean) result;
                splashActivity.showSplashScreen();
                break;
        }
    }

    @Override
    public Object invoke() {
        // Type 10 clears dropped-event rows and stamps the upload time. Any other type loads event
        // contexts from the store and schedules each one.
        switch (type) {
            case 10:
                EventStore eventStore = ((EventUploader) target).eventStore;
                SQLiteDatabase database = eventStore.getDatabase();
                // Both statements commit together. If either throws, setTransactionSuccessful is
                // skipped and endTransaction in finally rolls both back.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The timestamp is read once from the store's clock while the statement text
                    // is built.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                    // Returning from inside try still runs finally, so the transaction is ended
                    // before the caller resumes.
                    return null;
                } finally {
                    database.endTransaction();
                }
            default:
                final StoreInitializer initializer = (StoreInitializer) target;
                // The contexts are read inside a transaction run by the store. Each one is then
                // scheduled outside that transaction with arguments 1 and false.
                final Iterable<EventContext> contexts = (Iterable<EventContext>) ((EventStore) initializer.store).runInTransaction(new TransportContextSupport(9));
                for (EventContext context : contexts) {
                    ((CodedStream) initializer.scheduler).schedule(context, 1, false);
                }
                break;
        }
        return null;
    }

    @Override
    public void onMenuItemClick(Object value) {
        // Forwards the value unchanged to the Kotlin function held as target, and drops its return
        // value.
        kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) target;
        callback.invoke(value);
    }

    /**
     * Posts request.body as gzip-compressed JSON to request.url and maps the outcome to a
     * SendResponse. A connect or unknown-host failure while writing gives 500, and any other
     * encoding or I/O failure while writing gives 400. 301, 302 and 307 return the redirect URL,
     * and other non-200 codes return just the code. A 200 returns the next-request delay parsed
     * from the body.
     */
    public SendResponse send(CodedStream request) throws IOException {
        UploadBackend backend = (UploadBackend) target;
        URL url = (URL) request.url;
        if (Log.isLoggable(LogUtil.getTag("CctTransportBackend"), 4)) {
            String.format("Making request to: %s", url);
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed here. Instead 301, 302 and 307 go back to the caller with the
        // Location URL.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.apiKey;
        // The API key header is added only when the request carries a key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Only failures while opening the connection and writing the body are turned into responses
        try (OutputStream outputStream = connection.getOutputStream();
             GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            ValueHolder encoderHolder = backend.encoder;
            LogRequest body = (LogRequest) request.body;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
            JsonEncoderConfig config = (JsonEncoderConfig) encoderHolder.value;
            JsonEventWriter eventWriter = new JsonEventWriter(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            eventWriter.write(body);
            // finish and flush must run before the streams close. Closing the gzip stream at the
            // end of try then writes its trailer before the status is read.
            eventWriter.finish();
            eventWriter.jsonWriter.flush();
        } catch (ConnectException | UnknownHostException e) {
            LogUtil.getTag("CctTransportBackend");
            return new SendResponse(500, null, 0L);
        } catch (EncodeException | IOException e) {
            LogUtil.getTag("CctTransportBackend");
            return new SendResponse(400, null, 0L);
        }
        // This call sits outside the try, so an IOException while reading the status propagates
        // instead of becoming a response.
        int responseCode = connection.getResponseCode();
        if (Log.isLoggable(LogUtil.getTag("CctTransportBackend"), 4)) {
            String.format("Status Code: %d", Integer.valueOf(responseCode));
        }
        LogUtil.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        LogUtil.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            // If Location is absent, new URL receives null and throws MalformedURLException, which
            // propagates to the caller.
            return new SendResponse(responseCode, new URL(connection.getHeaderField("Location")), 0L);
        }
        if (responseCode != 200) {
            return new SendResponse(responseCode, null, 0L);
        }
        try (InputStream inputStream = connection.getInputStream();
             InputStream gZIPInputStream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            long nextRequestMillis = LogResponse.parse(new BufferedReader(new InputStreamReader(gZIPInputStream))).nextRequestMillis;
            return new SendResponse(responseCode, null, nextRequestMillis);
        }
    }


    /**
     * Turns content committed by an input method into a receive-content payload for the target
     * view. It returns true only when performReceiveContent returns null, meaning the view
     * consumed all of it.
     */
    public boolean onCommitContent(ValueHolder inputContentInfoCompat, int flags, Bundle opts) {
        ContentTarget viewCommands = (ContentTarget) target;
        // Flag bit 1 asks for read permission on the committed content
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & 1) != 0) {
            // If the read-permission request throws, the content is rejected with false before any
            // payload is built.
            try {
                ((ContentInfoImpl) inputContentInfoCompat.value).requestPermission();
            } catch (Exception e) {
                return false;
            }
            InputContentInfo info = (InputContentInfo) ((ContentInfoImpl) inputContentInfoCompat.value).unwrap();
            // opts is copied, or a new bundle made when it is null, so the caller's bundle is not
            // changed when the content info is added.
            Bundle bundle = opts != null ? new Bundle(opts) : new Bundle();
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
            opts = bundle;
        }
        ContentInfoImpl extensions = (ContentInfoImpl) inputContentInfoCompat.value;
        ClipData clip = new ClipData(extensions.getDescription(), new ClipData.Item(extensions.getContentUri()));
        ContentInfoBuilder payload;
        // From Android 12 (S) a TypedHolder builder is used. Earlier versions fill a legacy
        // builder's fields directly, with the same clip and source value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            payload = new TypedHolder(clip, 2);
        } else {
            LegacyContentInfoBuilder legacy = new LegacyContentInfoBuilder();
            legacy.clip = clip;
            legacy.source = 2;
            payload = legacy;
        }
        payload.setLinkUri(extensions.getLinkUri());
        payload.setExtras(opts);
        return ViewTagStore.performReceiveContent(viewCommands, payload.build()) == null;
    }

    /**
     * Finds the first delimiter at or after the given index and returns its position and length, or null.
     */
    @Override
    public Object findIndexOf(Object charSequence, Object indexObj) {
        // Type 8 searches for any single character of a char array, so a hit always has length 1.
        // For example, text "a,b;c" with delimiters ',' and ';' from index 2 returns (3, 1). Any
        // other type treats target as a list of strings.
        switch (type) {
            case 8:
                char[] delimiters = (char[]) target;
                CharSequence text = (CharSequence) charSequence;
                int startIndex = (Integer) indexObj;
                // getClass throws a NullPointerException for a null text, so null input is
                // rejected before any search.
                text.getClass();
                int firstIndex = StringUtils.indexOfAny(text, delimiters, startIndex, false);
                if (firstIndex < 0) {
                    return null;
                }
                return new ApkEntry(firstIndex, 1);
            default:
                List<String> delimitersList = (List) target;
                CharSequence inputText = (CharSequence) charSequence;
                int index = (Integer) indexObj;
                inputText.getClass();
                ApkEntry match = null;
                // A one-element list uses a plain substring search for that single string.
                if (delimitersList.size() == 1) {
                    int listSize = delimitersList.size();
                    if (listSize == 0) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    if (listSize != 1) {
                        StateErrors.fail("List has more than one element.");
                        return null;
                    }
                    String delim = (String) delimitersList.get(0);
                    int pos = StringUtils.indexOf(inputText, delim, index, false, 4);
                    if (pos >= 0) {
                        match = new ApkEntry(pos, delim);
                    }
                } else {
                    // A negative start is clamped to 0. Positions then run from index to the
                    // progression's last value in steps of its step.
                    if (index < 0) {
                        index = 0;
                    }
                    IntProgression progression = new IntProgressionImpl(index, inputText.length(), 1);
                    int end = progression.last;
                    int step = progression.step;
                    // At each position the list is tried in order, and the first candidate
                    // matching there wins. With delimiters "ab","abc" and text "xabc" the result
                    // is position 1 with length 2, not 3.
                    if (!(inputText instanceof String)) {
                        if ((step > 0 && index <= end) || (step < 0 && end <= index)) {
                            while (true) {
                                String found = null;
                                Iterator<String> iterator = delimitersList.iterator();
                                while (iterator.hasNext()) {
                                    String candidate = iterator.next();
                                    if (StringUtils.regionMatchesImpl(candidate, 0, inputText, index, candidate.length(), false)) {
                                        found = candidate;
                                        break;
                                    }
                                }
                                if (found != null) {
                                    match = new ApkEntry(index, found);
                                    break;
                                }
                                if (index == end) {
                                    break;
                                }
                                index += step;
                            }
                        }
                    } else {
                        // Plain Strings use String.regionMatches, which is case-sensitive. Other
                        // CharSequences go through the library region match with ignoreCase false.
                        if ((step > 0 && index <= end) || (step < 0 && end <= index)) {
                            while (true) {
                                String found = null;
                                Iterator<String> iterator = delimitersList.iterator();
                                while (iterator.hasNext()) {
                                    String candidate = iterator.next();
                                    if (candidate.regionMatches(0, (String) inputText, index, candidate.length())) {
                                        found = candidate;
                                        break;
                                    }
                                }
                                if (found != null) {
                                    match = new ApkEntry(index, found);
                                    break;
                                }
                                if (index == end) {
                                    break;
                                }
                                index += step;
                            }
                        }
                    }
                }
                if (match != null) {
                    // The matched string is replaced by its length, so both branches return a
                    // (position, length) pair, or null when nothing matches.
                    return new ApkEntry(match.first, Integer.valueOf(((String) match.second).length()));
                }
                return null;
        }
    }

    @Override
    public Object invoke(Object appInfo) {
        // Type 0 renders an element for a collection's string form. It prints "(this Collection)"
        // when the element is the collection itself, so the collection's own toString is not
        // entered again. Any other type launches the app for an install record from a
        // DoneActivity.
        switch (type) {
            case 0:
                return appInfo == (BaseCollection) target ? "(this Collection)" : String.valueOf(appInfo);
            default:
                Context context = (DoneActivity) target;
                AppInstalacao install = (AppInstalacao) appInfo;
                install.getClass();
                Map<String, String> packageMap = APK_PACKAGES;
                Map<String, String> debugPackageMap = APK_LAUNCH_TARGETS;
                // An APK file name missing from the map yields no package, so nothing is launched
                // and Unit is returned.
                String packageName = packageMap.get(install.getPacoteFile());
                if (packageName != null) {
                    String activityPath = debugPackageMap.get(install.getPacoteFile());
                    if (isOwnApp(packageName)) {
                        CacheCleaner.clean(context);
                    }
                    try {
                        if (activityPath != null) {
                            // Splits "package/class" on "/", and the first two parts become the
                            // package and the class name.
                            List<String> splitResult = StringUtils.split(activityPath, new String[]{"/"}, 6);
                            String pkg = splitResult.get(0);
                            String cls = splitResult.get(1);
                            // A class name starting with "." is relative to the package
                            if (StringPredicates.startsWith(cls, ".", false)) {
                                cls = pkg + cls;
                            }
                            // An explicit MAIN/LAUNCHER intent for the mapped component. Any
                            // exception here, such as the activity not being found, falls through
                            // to the package's default launch intent.
                            Intent intent = new Intent("android.intent.action.MAIN");
                            intent.setComponent(new ComponentName(pkg, cls));
                            intent.addCategory("android.intent.category.LAUNCHER");
                            intent.addFlags(268959744);
                            context.startActivity(intent);
                            return Unit.INSTANCE;
                        }
                    } catch (Exception exc) {
                    }
                    // This fallback also runs when there is no component entry. It uses the
                    // package manager's launch intent, or the app's details settings screen if the
                    // package has none; failures there are ignored.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        context.startActivity(launchIntent);
                    } else {
                        try {
                            Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            settingsIntent.setData(Uri.parse("package:" + packageName));
                            context.startActivity(settingsIntent);
                        } catch (Exception ignored) {
                        }
                    }
                }
                return Unit.INSTANCE;
        }
    }

    @Override
    public void onComplete(TaskHandle task) {
        // Type 11 finishes the intent held as target, and type 12 completes a pending request with
        // a null result. Any other type cancels a scheduled future without interrupting it if it
        // is running.
        switch (type) {
            case 11:
                CloseableUtils.finishIntent((Intent) target);
                break;
            case 12:
                ((PendingRequest) target).completion.setResult(null);
                break;
            default:
                ((ScheduledFuture) target).cancel(false);
                break;
        }
    }
}
