/*
 * Runs one of two jobs, picked by the constructor, through the same seven Object fields. State 0
 * downloads game packs in two passes. First it fetches and parses each pack's JSON index, adding
 * the listed sizes and entry counts into a TransferTracker so progress has a grand total. Then it
 * downloads each pack by index type. Cancellation, failed entries or success are reported through
 * the listener or the completion callback. State 1 runs after an APK download: it updates the
 * progress UI, then either sends the user to the unknown-sources setting or launches the package
 * installer on the file, and dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final  class GamePackDownloader implements Runnable {
    /**
     * 0 selects the pack download; any other value selects the install step in the default branch.
     */
    public final int state;

    /**
     * These fields are untyped because each constructor stores different objects in them; run
     * casts them back according to state.
     */
    public final Object packs;
    public final Object context;
    public final Object uri;
    public final Object reporter;
    public final Object tokenSource;
    public final Object statusListener;
    public final Object completionCallback;


    @Override
    public final void   run() {
        switch (this.state) {
            case 0:
                List<?> packs = (List) GamePackDownloader.this.packs;
        Context context = (Context) GamePackDownloader.this.context;
        Uri uri = (Uri) GamePackDownloader.this.uri;
        StatusListener reporter = (StatusListener) GamePackDownloader.this.reporter;
        TokenSource tokenSource = (TokenSource) GamePackDownloader.this.tokenSource;
        StatusListener statusListener = (StatusListener) GamePackDownloader.this.statusListener;
        CompletionCallback completionCallback = (CompletionCallback) GamePackDownloader.this.completionCallback;
        CoroutineContextType contextType = CoroutineDispatchers.contextType;
        try {
            Objects.toString(packs);
            TransferTracker transferTracker = new TransferTracker(context, uri, reporter, tokenSource);
            ArrayList entries = new ArrayList();
            for (Object pack : packs) {
                // Cancellation is checked before each index fetch and stops the task at once,
                // before any file is downloaded.
                if (CoroutineDispatchers.cancelado) {
                    statusListener.report("Download cancelado.");
                    return;
                }
                // For example, pack "base" fetches "index_base.json".
                String indexFileName = "index_" + ((String) pack) + ".json";
                Object indexResult = CoroutineDispatchers.fetchIndex(indexFileName, tokenSource);
                // A non-null exception marks a failed fetch; its message is shown, or the index
                // file name if the message is null.
                Throwable exceptionOf = ResultUtils.exceptionOrNull(indexResult);
                if (exceptionOf != null) {
                    String message = exceptionOf.getMessage();
                    statusListener.report("Download de jogos não autorizado: " + (message != null ? message : indexFileName));
                    return;
                }
                String extractJson = CoroutineDispatchers.extractJson((String) indexResult);
                if (extractJson == null) {
                    statusListener.report("Erro ao carregar lista do pack " + ((String) pack) + ".");
                    return;
                }
                // Each parsed index is kept with its pack name, so the second pass downloads
                // without fetching the index again.
                Map map = (Map) new GsonHelper().fromJson(Map.class, extractJson);
                entries.add(new ApkEntry((String) pack, map));
                Object typeValue = map.get("tipo");
                // A missing or non-string "tipo" counts as "arquivos"; any other unknown type adds
                // nothing to the totals and is skipped in the download pass.
                String type = typeValue instanceof String ? (String) typeValue : null;
                if (type == null) {
                    type = "arquivos";
                }
                if (type.equals("zip_partes")) {
                    Object partsValue = map.get("partes");
                    List parts = (List) partsValue;
                    long previousTotal = transferTracker.totalBytes;
                    Iterator it = parts.iterator();
                    long partsSize = 0;
                    while (it.hasNext()) {
                        Object sizeValue = ((Map) it.next()).get("tamanho");
                        // Each "tamanho" must be a Double or the cast throws; fractions are
                        // dropped, so 1048576.0 and 2048.5 sum to 1050624.
                        partsSize += (long) ((Double) sizeValue).doubleValue();
                    }
                    transferTracker.totalBytes = previousTotal + partsSize;
                    // The tracker's status counter grows by the number of parts, so it holds the
                    // entry count across all packs.
                    transferTracker.status += parts.size();
                } else if (type.equals("arquivos")) {
                    Object filesValue = map.get("arquivos");
                    List files = (List) filesValue;
                    long previousTotal = transferTracker.totalBytes;
                    Iterator it = files.iterator();
                    long filesSize = 0;
                    while (it.hasNext()) {
                        Object sizeValue = ((Map) it.next()).get("tamanho");
                        filesSize += (long) ((Double) sizeValue).doubleValue();
                    }
                    transferTracker.totalBytes = previousTotal + filesSize;
                    transferTracker.status += files.size();
                }
            }
            int size = entries.size();
            int i = 0;
            // Packs download in the same order their indexes were read. Cancellation breaks the
            // loop and is reported after it.
            while (i < size) {
                Object item = entries.get(i);
                i++;
                ApkEntry apkEntry = (ApkEntry) item;
                String packName = (String) apkEntry.first;
                Map packIndex = (Map) apkEntry.second;
                if (CoroutineDispatchers.cancelado) {
                    break;
                }
                Object typeValue = packIndex.get("tipo");
                String type = typeValue instanceof String ? (String) typeValue : null;
                if (type == null) {
                    type = "arquivos";
                }
                if (type.equals("zip_partes")) {
                    CoroutineDispatchers.downloadZipParts(transferTracker, packIndex);
                } else if (type.equals("arquivos")) {
                    CoroutineDispatchers.downloadFiles(transferTracker, packName, packIndex);
                }
            }
            if (CoroutineDispatchers.cancelado) {
                statusListener.report("Download cancelado.");
            } else if (!transferTracker.fileList.isEmpty()) {
                statusListener.report("Erro em " + transferTracker.fileList.size() + " arquivo(s). Tente novamente para retomar.");
            } else {
                completionCallback.onComplete();
            }
        } catch (Exception exception) {
            statusListener.report("Erro: " + exception.getMessage());
        }
                return;
            default:
                final ProgressBar progressBar = (ProgressBar) GamePackDownloader.this.packs;
        final TextView textView = (TextView) GamePackDownloader.this.context;
        final Button installButton = (Button) GamePackDownloader.this.uri;
        final Callback callback = (Callback) GamePackDownloader.this.reporter;
        final Activity activity = (Activity) GamePackDownloader.this.tokenSource;
        final File file = (File) GamePackDownloader.this.statusListener;
        final Dialog dialog = (Dialog) GamePackDownloader.this.completionCallback;
        progressBar.setProgress(100);
        textView.setText("Download concluído. Abrindo instalação...");
        installButton.setText("INSTALAR");
        callback.onDone();
        // On API 26 and up, without install permission the user is sent to this app's
        // unknown-sources setting and no install intent is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            Toast.makeText(activity, "Ative Permitir desta fonte e toque em atualizar novamente.", Toast.LENGTH_LONG).show();
            activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName())));
        } else {
            // The authority is the package name plus ".provider"; FileProvider throws if no
            // matching provider is declared or the file lies outside its configured paths.
            Uri apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // The read grant lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        // The dialog is dismissed on both branches.
        dialog.dismiss();
                return;
        }
    }

    // The mode argument is ignored; this constructor always builds the pack download task.
    public GamePackDownloader(final int mode, final List<?> packs, final Context context, final Uri uri, final StatusListener reporter, final TokenSource tokenSource, final StatusListener statusListener, final CompletionCallback completionCallback) {
        this.state = 0;
        this.packs = packs;
        this.context = context;
        this.uri = uri;
        this.reporter = reporter;
        this.tokenSource = tokenSource;
        this.statusListener = statusListener;
        this.completionCallback = completionCallback;
    }

    /**
     * Stores the UI objects in the shared fields and selects the install step.
     */
    public GamePackDownloader(final ProgressBar progressBar, final TextView textView, final Button button, final Callback callback, final Activity activity, final File file, final Dialog dialog) {
        this.state = 1;
        this.packs = progressBar;
        this.context = textView;
        this.uri = button;
        this.reporter = callback;
        this.tokenSource = activity;
        this.statusListener = file;
        this.completionCallback = dialog;
    }
}
