package com.quadaro.installerrtm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;
import android.provider.Settings;
import android.widget.Button;
import com.google.gson.Gson;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import java.security.spec.MGF1ParameterSpec;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import unnamed.AppStateHolder;
import unnamed.CompletionCallback;
import unnamed.CoroutineDispatchers;
import unnamed.DeviceKeys;
import unnamed.GamePackDownloader;
import unnamed.PackageActionTask;
import unnamed.PackageDownloader;
import unnamed.ResIds;
import unnamed.Result;
import unnamed.ResultUtils;
import unnamed.SessionPrefs;
import unnamed.StatusListener;
import unnamed.TokenSource;
import unnamed.TransferProgress;
import unnamed.TransferTracker;

/** App core (session resume, package download, game packs) and the rules they rest on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * The same id is written into Settings.Secure, registered with the activation and passed to
     * TokenSource, so the server's session matches this device.
     */
    private static final String ANDROID_ID = "a1b2c3d4e5f60718";
    /**
     * The server packs these bytes as the app file, and the Welcome test compares the unpacked
     * file with them byte for byte.
     */
    private static final byte[] APK = "apk-bytes-retroarch".getBytes(StandardCharsets.UTF_8);
    private final Application app = RuntimeEnvironment.getApplication();
    private backend.BackendStandIn server;
    private int pac;

    @Before
    public void setUp() throws Exception {
        // Installed before anything touches DeviceKeys, so activate() can read the device public
        // key under Robolectric.
        androidkeystore.FakeAndroidKeyStore.install();
        server = backend.BackendStandIn.start("admin", "admin123", "123456");
        // Written before any activity is built, so the app reads the same device id that
        // activate() registers.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        pac = server.addPackage("Pacote Retro");
        // The static package survives between tests in one JVM, so it is cleared here; otherwise a
        // package left by an earlier test could satisfy the assertions.
        AppStateHolder.pacoteAtivo = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Background work posts back to the main looper, which runs only when idled here. The limit is
     * 400 rounds of 50 ms, about 20 s, after which the test fails with "condition not reached".
     */
    private static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("condition not reached", cond.getAsBoolean());
    }

    /** An activated code for this device; returns the session a completed activation stores. */
    private Map<String, Object> activate(String apkName) throws Exception {
        server.addApp(pac, "RetroArch", apkName, APK, true);
        server.addCode("ABC123", pac, 2);
        server.addActivation("ABC123", ANDROID_ID, "Pixel", DeviceKeys.publicKey());
        return server.sessionFor("ABC123", ANDROID_ID);
    }

    /**
     * Integer values are stored as ints and every other value is cast to String, so any other type
     * throws ClassCastException. clear() first means each call starts again from the full session.
     */
    private SharedPreferences store(Map<String, Object> session) {
        SharedPreferences.Editor e = SessionPrefs.open(app).edit().clear();
        for (Map.Entry<String, Object> kv : session.entrySet()) {
            if (kv.getValue() instanceof Integer) e.putInt(kv.getKey(), (Integer) kv.getValue());
            else e.putString(kv.getKey(), (String) kv.getValue());
        }
        // commit() rather than apply(), so an activity built right after reads the values.
        e.commit();
        return SessionPrefs.open(app);
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(cm).setDefaultNetworkActive(false);
            shadowOf(cm).setActiveNetworkInfo(null);
            return;
        }
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private String startedFrom(Class<? extends android.app.Activity> activity) {
        Robolectric.buildActivity(activity).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        // This is null when nothing was started. The short name, for example ".WelcomeActivity",
        // is relative to the app package.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    private PacoteAtivo pacote(Map<String, Object> s, String chave, String url, String mac) {
        // The empty app list is enough for these runs, which check key, URL, MAC and zip handling.
        return new PacoteAtivo((Integer) s.get("pacote_id"), (String) s.get("pacote_nome"), chave, url, new ArrayList<>(), mac);
    }

    /** PackageActionTask mode 2 without a code (no URL refresh); the failure message or null. */
    private String runPipeline(PacoteAtivo ativo) {
        AppStateHolder.pacoteAtivo = ativo;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Button button = welcome.findViewById(ResIds.btnContinuar);
        // Called directly on the test thread. The cast to Result holds only if the body finishes
        // without suspending.
        Result r = (Result) new PackageActionTask(ativo, null, welcome, ANDROID_ID, button, null).invokeSuspend(Unit.INSTANCE);
        Throwable error = ResultUtils.exceptionOrNull(r.value);
        // A null error means success, so runPipeline returns null when every step passes.
        return error == null ? null : error.getMessage();
    }

    // ---- session resume from MainActivity ----

    @Test
    public void sessionResumeOfflineOpensWelcomeWithThePackage() throws Exception {
        Map<String, Object> s = activate("retroarch.apk");
        store(s);
        // Offline there is no revalidation, and MainActivity resumes straight from the stored
        // session.
        setOnline(false);
        assertEquals(".WelcomeActivity", startedFrom(MainActivity.class));
        assertEquals("Pacote Retro", AppStateHolder.pacoteAtivo.getNome());
        assertEquals("retroarch.apk", AppStateHolder.pacoteAtivo.getApps().get(0).getPacoteFile());
        // The MAC reaches the package unchanged from the stored session.
        assertEquals(s.get("chave_enc_mac"), AppStateHolder.pacoteAtivo.getChaveEncMac());
    }

    @Test
    public void trialIncompleteOrMalformedSessionOpensAuth() throws Exception {
        Map<String, Object> s = activate("retroarch.apk");
        setOnline(false);
        // Each store(s) rewrites the whole session, so each case breaks only one field: a trial
        // code, a blank MAC, then unparsable apps_json.
        store(s).edit().putString("codigo", "TRIAL").commit();
        assertEquals(".AuthActivity", startedFrom(MainActivity.class));
        store(s).edit().putString("chave_enc_mac", " ").commit();
        assertEquals(".AuthActivity", startedFrom(MainActivity.class));
        store(s).edit().putString("apps_json", "{not json").commit();
        assertEquals(".AuthActivity", startedFrom(MainActivity.class));
        // None of the three cases leaves a package behind.
        assertNull(AppStateHolder.pacoteAtivo);
    }

    @Test
    public void onlineRevalidationRefusalClearsSessionAndOpensAuth() throws Exception {
        store(activate("retroarch.apk"));
        setOnline(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The revalidation answer arrives from another thread, so the test polls until an activity
        // start is recorded.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(".AuthActivity", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
        // A refusal also removes the stored code, so the next launch cannot resume.
        assertNull(SessionPrefs.open(app).getString("codigo", null));
    }

    // ---- Welcome Continue -> download, verify, decrypt, unzip -> InstallActivity ----

    @Test
    public void welcomeContinueDownloadsPackageAndOpensInstall() throws Exception {
        store(activate("retroarch.apk"));
        setOnline(false);
        assertEquals(".WelcomeActivity", startedFrom(MainActivity.class));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Button continuar = welcome.findViewById(ResIds.btnContinuar);
        continuar.performClick();
        // The button is disabled on click, before the download ends, so a second press cannot
        // start another run.
        assertFalse(continuar.isEnabled());
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(".InstallActivity", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
        // The label ends at the last progress value reported.
        assertEquals("Baixando pacote... 100%", continuar.getText().toString());
        File apk = new File(app.getFilesDir(), "pacote_temp/retroarch.apk");
        // Either folder is accepted; the test does not fix where the pipeline extracts.
        if (!apk.exists()) apk = new File(app.getCacheDir(), "pacote_temp/retroarch.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void keyOfAnotherDeviceClearsSessionAndAsksForValidation() throws Exception {
        Map<String, Object> s = activate("retroarch.apk");
        store(s);
        // This key pair is not the device key, so the wrapped secret cannot be unwrapped here. A
        // 2048-bit key with SHA-256 OAEP takes at most 256 - 2*32 - 2 = 190 plaintext bytes.
        java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        g.initialize(2048);
        String foreign = "wrapped2:" + wrapFor(g.generateKeyPair().getPublic(), "eA==:eA==");
        AppStateHolder.pacoteAtivo = pacote(s, foreign, (String) s.get("url_download"), (String) s.get("chave_enc_mac"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(ResIds.btnContinuar).performClick();
        // This failure is reported through a dialog, and the session is wiped along with it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(AppStateHolder.pacoteAtivo);
        assertNull(SessionPrefs.open(app).getString("codigo", null));
    }

    // ---- rules of the package pipeline ----

    private static String wrapFor(java.security.PublicKey key, String secret) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/OAEPPadding");
        // Unwrapping needs identical parameters: SHA-256 for the OAEP digest and SHA-1 inside
        // MGF1. If either differs, the threeParts case fails as a decryption error instead of a
        // format error.
        c.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
        return java.util.Base64.getEncoder().encodeToString(c.doFinal(secret.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void keyFormatIsChecked() throws Exception {
        Map<String, Object> s = activate("retroarch.apk");
        String url = (String) s.get("url_download"), mac = (String) s.get("chave_enc_mac");
        // Without the "wrapped2:" prefix the key is refused as unprotected, before any unwrapping.
        assertTrue(runPipeline(pacote(s, "abc:def", url, mac)).startsWith("Chave do pacote sem prote"));
        // Unwrapping succeeds, but a secret with three colon-separated parts is refused
        // afterwards.
        String threeParts = "wrapped2:" + wrapFor(DeviceKeys.publicKey(), "a:b:c");
        assertEquals("Formato de chave inválido.", runPipeline(pacote(s, threeParts, url, mac)));
    }

    @Test
    public void downloadOnlyFromTheApiHost() throws Exception {
        Map<String, Object> s = activate("retroarch.apk");
        String chave = (String) s.get("chave_enc"), mac = (String) s.get("chave_enc_mac");
        // A host other than the API host is refused before anything is downloaded.
        assertEquals("URL de download não autorizada.", runPipeline(pacote(s, chave, "http://downloads.example.org/p.enc", mac)));
        String base = System.getProperty("installer.baseUrl");
        assertTrue(PackageDownloader.isAllowedUrl(base + "/api/pacote/arquivo/1"));
        // The same host over https is refused, so the scheme is part of the match as well as the
        // host.
        assertFalse(PackageDownloader.isAllowedUrl(base.replace("http:", "https:") + "/x"));
    }

    @Test
    public void hmacMismatchIsRefusedAndFileDeleted() throws Exception {
        Map<String, Object> s = activate("retroarch.apk");
        String wrongMac = java.util.Base64.getEncoder().encodeToString(new byte[32]);
        assertEquals("Integridade do pacote falhou. Tente novamente.",
                runPipeline(pacote(s, (String) s.get("chave_enc"), (String) s.get("url_download"), wrongMac)));
        // After a mismatch the downloaded file is gone from both candidate folders.
        assertFalse(new File(app.getFilesDir(), "pacote_download.enc").exists());
        assertFalse(new File(app.getCacheDir(), "pacote_download.enc").exists());
    }

    @Test
    public void zipEntryOutsideTheFolderIsRefused() throws Exception {
        // An app name with "../" makes the zip entry resolve outside the extraction folder.
        Map<String, Object> s = activate("../evil.apk");
        String msg = runPipeline(pacote(s, (String) s.get("chave_enc"), (String) s.get("url_download"), (String) s.get("chave_enc_mac")));
        assertTrue(msg, msg.startsWith("Erro: Zip slip detectado"));
        // The entry is refused before it is written, so nothing lands in the parent folder.
        assertFalse(new File(app.getFilesDir(), "evil.apk").exists());
        assertFalse(new File(app.getCacheDir(), "evil.apk").exists());
    }

    // ---- game packs through GameDownloadService ----

    private static byte[] zip(String name, byte[] data) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // Closing the stream writes the central directory, so the bytes are read only after the
        // try block.
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry(name));
            z.write(data);
        }
        return bo.toByteArray();
    }

    /** A document tree over the app's files folder, as the system's folder picker hands one out. */
    public static class FolderProvider extends DocumentsProvider {
        private File file(String id) {
            // Document ids are paths relative to the files folder; for example, "jogos/snes/a.sfc"
            // maps to filesDir/jogos/snes/a.sfc.
            return new File(getContext().getFilesDir(), id);
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor queryRoots(String[] projection) { return null; }
        @Override public Cursor queryDocument(String id, String[] projection) { return null; }
        /**
         * This is a prefix test at any depth. "jogos/snes/a.sfc" is a child of "jogos", but
         * "jogos2/x" is not.
         */
        @Override public boolean isChildDocument(String parent, String id) { return id.startsWith(parent + "/"); }

        /** Robolectric hands a query on in this form; the platform's resolver uses the Bundle form. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder, CancellationSignal signal) {
            return query(uri, projection, (Bundle) null, signal);
        }

        @Override
        public Cursor queryChildDocuments(String parent, String[] projection, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            // list() is null for a missing folder, so the parent document must exist as a
            // directory.
            for (String name : file(parent).list()) {
                c.newRow().add(Document.COLUMN_DOCUMENT_ID, parent + "/" + name).add(Document.COLUMN_DISPLAY_NAME, name);
            }
            return c;
        }

        /** Like real providers, a taken name gets a " (n)" suffix. */
        @Override
        public String createDocument(String parent, String mimeType, String name) throws FileNotFoundException {
            String id = parent + "/" + name;
            // Tried in turn: "a.sfc", then "a.sfc (1)", "a.sfc (2)" and so on. The retry test
            // asserts no suffixed names, so a rerun must reuse existing entries instead of
            // creating new ones.
            for (int n = 1; file(id).exists(); n++) id = parent + "/" + name + " (" + n + ")";
            try {
                // A false return from mkdir or createNewFile, like an IOException, is reported as
                // FileNotFoundException.
                if (!(Document.MIME_TYPE_DIR.equals(mimeType) ? file(id).mkdir() : file(id).createNewFile())) throw new FileNotFoundException(id);
            } catch (IOException e) {
                throw new FileNotFoundException(id);
            }
            return id;
        }

        @Override
        public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Test
    public void gamePacksDownloadIntoTheChosenFolder() throws Exception {
        store(activate("retroarch.apk"));
        byte[] rom = "snes-rom".getBytes(StandardCharsets.UTF_8), gba = "gba-rom".getBytes(StandardCharsets.UTF_8);
        server.addGamePack(pac, "snes", Map.of("a.sfc", rom, "b.sfc", gba));
        byte[] z = zip("gba/b.gba", gba);
        // The snes pack is loose files, while the gba pack is one zip split at byte 40. The
        // central directory sits at the end, so neither part alone is a readable zip.
        server.addGamePackZip(pac, "gba", Arrays.copyOfRange(z, 0, 40), Arrays.copyOfRange(z, 40, z.length));
        ProviderInfo info = new ProviderInfo();
        // The authority must match the one in the tree URI built below.
        info.authority = "test.documents";
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
        Robolectric.buildContentProvider(FolderProvider.class).create(info);
        File folder = new File(app.getFilesDir(), "jogos");
        // The tree root must exist before the service lists its children.
        folder.mkdirs();
        Intent start = new Intent(app, GameDownloadService.class).setAction(GameDownloadService.ACTION_INICIAR).putExtra(GameDownloadService.EXTRA_PACOTE_ID, pac)
                .putExtra(GameDownloadService.EXTRA_PASTA_URI, DocumentsContract.buildTreeDocumentUri(info.authority, "jogos").toString());
        // The second run is a retry: it finds the directories and files of the first.
        for (int run = 0; run < 2; run++) {
            Robolectric.buildService(GameDownloadService.class, start).create().startCommand(0, 1);
            // The flag is already set when startCommand returns, so the wait below cannot pass
            // before the work begins.
            assertTrue(GameDownloadService.Companion.getDownloading());
            waitUntil(() -> !GameDownloadService.Companion.getDownloading());
        }
        assertArrayEquals(rom, Files.readAllBytes(new File(folder, "snes/a.sfc").toPath()));
        assertArrayEquals(gba, Files.readAllBytes(new File(folder, "gba/b.gba").toPath()));
        // Only the two pack folders exist, so the retry created no "snes (1)".
        assertEquals(List.of("gba", "snes"), Arrays.stream(folder.list()).sorted().collect(Collectors.toList()));
        assertEquals(List.of("a.sfc", "b.sfc"), Arrays.stream(new File(folder, "snes").list()).sorted().collect(Collectors.toList()));
    }

    @Test
    public void zipPartOnDiskCountsTowardsTheBytesDone() throws Exception {
        activate("retroarch.apk");
        byte[] z = zip("gba/b.gba", "gba-rom".getBytes(StandardCharsets.UTF_8));
        server.addGamePackZip(pac, "gba", Arrays.copyOfRange(z, 0, 40), Arrays.copyOfRange(z, 40, z.length));
        TokenSource token = new TokenSource("ABC123", ANDROID_ID);
        Map<?, ?> index = new Gson().fromJson(CoroutineDispatchers.extractJson((String) CoroutineDispatchers.fetchIndex("index_gba.json", token)), Map.class);
        File parts = new File(app.getCacheDir(), "partes_gba.zip");
        parts.mkdirs();
        // Part 001 already lies in the cache as if from an earlier run, so only the second part is
        // fetched.
        Files.write(new File(parts, "gba.zip.001").toPath(), Arrays.copyOfRange(z, 0, 40));
        File folder = new File(app.getFilesDir(), "jogos");
        StatusListener listener = new StatusListener() {
            @Override public void report(String message) { }
            @Override public void onProgress(TransferProgress progress) { }
        };
        TransferTracker tracker = new TransferTracker(app, Uri.fromFile(folder), listener, token);
        CoroutineDispatchers.downloadZipParts(tracker, index);
        // The total is 40 bytes found on disk plus z.length - 40 downloaded, which equals
        // z.length.
        assertEquals(z.length, tracker.bytesDone.get());
        assertTrue(new File(folder, "gba/b.gba").exists());
    }

    @Test
    public void cancelActionStopsThePackDownload() throws Exception {
        activate("retroarch.apk");
        server.addGamePack(pac, "snes", Map.of("a.sfc", new byte[]{1}));
        File folder = new File(app.getFilesDir(), "jogos");
        List<String> reports = new ArrayList<>();
        StatusListener listener = new StatusListener() {
            @Override public void report(String message) { reports.add(message); }
            @Override public void onProgress(TransferProgress progress) { }
        };
        CompletionCallback done = () -> reports.add("done");
        // ACTION_CANCELAR runs before the downloader starts, so the downloader sees the cancel at
        // once.
        Robolectric.buildService(GameDownloadService.class,
                new Intent(app, GameDownloadService.class).setAction(GameDownloadService.ACTION_CANCELAR)).create().startCommand(0, 1);
        new GamePackDownloader(0, List.of("snes"), app, Uri.fromFile(folder), listener, new TokenSource("ABC123", ANDROID_ID), listener, done).run();
        // The cancel flag is static, so it is reset before the assertions; a failing assert then
        // cannot leak it into later tests.
        CoroutineDispatchers.cancelado = false;
        // Only the cancel message is reported, with no "done", so completion is not signalled
        // after a cancel.
        assertEquals(List.of("Download cancelado."), reports);
        assertFalse(new File(folder, "snes/a.sfc").exists());
    }
}
