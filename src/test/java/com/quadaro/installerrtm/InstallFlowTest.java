package com.quadaro.installerrtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppStateHolder;
import unnamed.ResIds;

/** Install flow, game-pack screen side and summary. */
@RunWith(RobolectricTestRunner.class)
public class InstallFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();
    private AppInstalacao retroarch, ppsspp, dolphin;

    /** Seeds the active package and its extracted APKs as a completed activation leaves them. */
    @Before
    public void seed() throws Exception {
        // The last argument marks an app required; PPSSPP is the only optional one, and the first
        // test skips it from its row.
        retroarch = new AppInstalacao(1, "RetroArch", "retroarch_rtm.apk", 120.0, 1, true);
        ppsspp = new AppInstalacao(2, "PPSSPP", "ppsspp.apk", 30.0, 2, false);
        dolphin = new AppInstalacao(3, "Dolphin", "dolphin.apk", 50.0, 3, true);
        // Package id 7 is what the game-pack test expects in the download service intent.
        AppStateHolder.pacoteAtivo = new PacoteAtivo(7, "Pacote Retro", "wrapped2:k", "http://127.0.0.1/p",
                Arrays.asList(retroarch, ppsspp, dolphin), "mac");
        // Index 0 makes the activity start with the first app in the list.
        AppStateHolder.indiceInstalacao = 0;
        // The file names must match each app's APK name, because the first test checks that the
        // installed app's file is deleted from this folder.
        File dir = new File(app.getFilesDir(), "pacote_temp/apks");
        dir.mkdirs();
        for (String f : new String[]{"retroarch_rtm.apk", "ppsspp.apk", "dolphin.apk"}) {
            Files.write(new File(dir, f).toPath(), ("apk " + f).getBytes());
        }
        // Without this the activity asks for the unknown-sources permission instead of opening a
        // session, as the third test shows.
        shadowOf(pm).setCanRequestPackageInstalls(true);
    }

    /**
     * Polls at most 200 rounds of 50 ms, about 10 s of real time. The sleep gives other threads
     * time to open a session, and idling the main looper runs what they post back. Fails if the
     * final count differs in either direction.
     */
    private List<PackageInstaller.SessionInfo> waitSessions(int count) throws InterruptedException {
        for (int i = 0; i < 200 && pm.getPackageInstaller().getAllSessions().size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<PackageInstaller.SessionInfo> sessions = pm.getPackageInstaller().getAllSessions();
        assertEquals(count, sessions.size());
        return sessions;
    }

    /**
     * Registers the package with the shadow PackageManager. The 2 s of looper time lets the
     * activity's delayed checks run and see the new package.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(pm).installPackage(info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Rows exist only after a measure and layout pass. A 1000 x 3000 box is tall enough for every
     * row, so the view holder is non-null at each position used here.
     */
    private View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void installsRequiredAppsInTurnSkipsOptionalThenOpensSummary() throws Exception {
        InstallActivity activity = Robolectric.buildActivity(InstallActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ResIds.recyclerApps);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Pacote Retro", ((TextView) activity.findViewById(ResIds.tvNomePacoteInstall)).getText().toString());

        // The first required app goes to a PackageInstaller session at once.
        assertEquals(StatusApp.INSTALANDO, retroarch.getStatus());
        assertEquals("com.retroarch", waitSessions(1).get(0).getAppPackageName());
        assertEquals("Instalando...", ((TextView) row(list, 0).findViewById(ResIds.tvStatus)).getText().toString());

        // Installed: the temp APK goes, the RetroArch dialog shows and the next required app starts.
        install("com.retroarch");
        assertEquals(StatusApp.INSTALADO, retroarch.getStatus());
        assertFalse(new File(app.getFilesDir(), "pacote_temp/apks/retroarch_rtm.apk").exists());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The index jumps from 0 to 2 because the optional app at 1 is never started on its own.
        assertEquals(2, AppStateHolder.indiceInstalacao);
        assertEquals(StatusApp.INSTALANDO, dolphin.getStatus());
        assertEquals("org.dolphinemu.dolphinemu", waitSessions(2).get(1).getAppPackageName());

        // The optional app is skipped from its row, never installed.
        View optional = row(list, 1);
        assertEquals(View.VISIBLE, optional.findViewById(ResIds.btnPular).getVisibility());
        optional.findViewById(ResIds.btnPular).performClick();
        assertEquals(StatusApp.PULADO, ppsspp.getStatus());

        install("org.dolphinemu.dolphinemu");
        // -1 means no app is left to install.
        assertEquals(-1, AppStateHolder.indiceInstalacao);
        assertEquals(DoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installNeverSeenIsMarkedErroAfterTheWait() throws Exception {
        InstallActivity activity = Robolectric.buildActivity(InstallActivity.class).setup().get();
        waitSessions(1);
        // After 60 s of looper time the app is still waiting; after 95 s it has failed. The
        // timeout therefore lies between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(StatusApp.INSTALANDO, retroarch.getStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertEquals(StatusApp.ERRO, retroarch.getStatus());
        // The pending install is cleared, so a late package-added event no longer matches it.
        assertNull(activity.getPendingInstall());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("RetroArch"));
        // Retrying from the row opens a new session; a failure the session reports is marked at once.
        row(activity.findViewById(ResIds.recyclerApps), 0).findViewById(ResIds.btnAcao).performClick();
        assertEquals(StatusApp.INSTALANDO, retroarch.getStatus());
        waitSessions(2);
        // The action comes from the activity so that its receiver matches. setPackage keeps the
        // broadcast inside this app.
        app.sendBroadcast(new Intent(activity.getInstallResultAction()).setPackage(app.getPackageName())
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StatusApp.ERRO, retroarch.getStatus());
    }

    @Test
    public void withoutUnknownSourcesPermissionNothingInstallsAndSettingsOpen() {
        shadowOf(pm).setCanRequestPackageInstalls(false);
        InstallActivity activity = Robolectric.buildActivity(InstallActivity.class).setup().get();
        // Without permission the first app stays waiting and no session is opened.
        assertEquals(StatusApp.AGUARDANDO, retroarch.getStatus());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals(0, pm.getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void folderChoiceStartsDownloadServiceCancelAndErrorShown() {
        // Permission is off so no install session starts while the game-pack side is exercised.
        shadowOf(pm).setCanRequestPackageInstalls(false);
        InstallActivity activity = Robolectric.buildActivity(InstallActivity.class).setup().get();
        View download = activity.findViewById(ResIds.btnBaixarJogos);
        // Download stays disabled until a folder is chosen.
        assertFalse(download.isEnabled());
        activity.findViewById(ResIds.btnEscolherPasta).performClick();
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Jogos");
        // -1 is Activity.RESULT_OK.
        shadowOf(activity).receiveResult(pick, -1, new Intent().setData(tree));
        assertTrue(download.isEnabled());

        download.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GameDownloadService.ACTION_INICIAR, started.getAction());
        assertEquals(7, started.getIntExtra(GameDownloadService.EXTRA_PACOTE_ID, -1));
        assertEquals(tree.toString(), started.getStringExtra(GameDownloadService.EXTRA_PASTA_URI));
        View cancel = activity.findViewById(ResIds.btnCancelarJogos);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        cancel.performClick();
        assertEquals(GameDownloadService.ACTION_CANCELAR, shadowOf(app).getNextStartedService().getAction());
        assertEquals(View.GONE, cancel.getVisibility());
        TextView status = activity.findViewById(ResIds.tvStatusJogos);
        assertEquals("Download cancelado.", status.getText().toString());

        // A partial failure the service broadcasts shows on the screen.
        download.performClick();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(GameDownloadService.BROADCAST_ERRO)
                .putExtra("mensagem", "Erro em 2 arquivo(s). Tente novamente para retomar."));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Erro em 2 arquivo(s). Tente novamente para retomar.", status.getText().toString());
        // An error hides the cancel button, just as cancelling does.
        assertEquals(View.GONE, cancel.getVisibility());
    }

    @Test
    public void doneShowsSummaryAndTapOpensInstalledApp() {
        retroarch.setStatus(StatusApp.INSTALADO);
        ppsspp.setStatus(StatusApp.PULADO);
        dolphin.setStatus(StatusApp.INSTALADO);
        // A launcher filter is needed for com.retroarch to resolve to an activity; without it,
        // tapping the row starts nothing.
        ComponentName main = new ComponentName("com.retroarch", "com.retroarch.Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);

        DoneActivity activity = Robolectric.buildActivity(DoneActivity.class).setup().get();
        String summary = ((TextView) activity.findViewById(ResIds.tvDoneSub)).getText().toString();
        assertTrue(summary.startsWith("3 apps do pacote Pacote Retro instalados com sucesso."));
        RecyclerView list = activity.findViewById(ResIds.recyclerDone);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Pulado", ((TextView) row(list, 1).findViewById(ResIds.tvStatus)).getText().toString());
        row(list, 0).performClick();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
