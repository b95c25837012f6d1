package com.quadaro.installerrtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.ActionAdapter;
import unnamed.SellerWebViewClient;
import unnamed.SessionPrefs;

/** Entry screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {
    private backend.BackendStandIn server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        androidkeystore.FakeAndroidKeyStore.install();
        // Set before the server starts, with the same id as the other test class.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        server = backend.BackendStandIn.start("admin", "admin123", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper (clock included) until cond holds: coroutines hop between IO threads and it. */
    private static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            // Each round advances the looper clock 500 ms, so delayed posts such as status polling
            // fire. The limit of 300 rounds is 150 s of looper time and about 15 s of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue("condition not reached", cond.getAsBoolean());
    }

    private static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static <T extends View> T view(Dialog d, int id) {
        return d.findViewById(id);
    }

    @Test
    public void splashRefusesAppWithoutOfficialSignature() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Under Robolectric the signature check fails, so the splash shows its toast and finishes
        // at once.
        assertEquals("Aplicativo invalido. Baixe a versao oficial.", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashFlowBehindTheCheck() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The notification-permission result (ActionAdapter default branch) shows the splash.
        new ActionAdapter(7, splash).onActivityResult(false);
        splash.findViewById(R.id.btnPlayProtectSplash).performClick();
        // The Play Protect button opens the system screen by action, not by component.
        assertEquals("com.google.android.gms.security.settings.SAFETY_NET_SETTINGS", shadowOf(splash).getNextStartedActivity().getAction());
        splash.findViewById(R.id.btnContinuarSplash).performClick();
        assertEquals(AuthActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The seen flag is stored in the "config" preferences before the splash moves on.
        assertTrue(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("splash_visto", false));
        // Seen once: the splash is skipped; a stored session code opens MainActivity.
        SessionPrefs.open(app).edit().putString("codigo", "ABC123").commit();
        // Run again on the same activity, now with the flag set and a code stored.
        splash.showSplashScreen();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeActivationRefused() throws Exception {
        Intent intent = new Intent(app, AuthActivity.class).putExtra("codigo_preenchido", "ABC123");
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        EditText code = view(auth, R.id.etCodigoTV);
        assertEquals("ABC123", code.getText().toString());
        // Whitespace only counts as an empty code.
        code.setText("  ");
        auth.getBtnVerificar().performClick();
        assertEquals("Digite o código de ativação.", auth.getTvErro().getText().toString());
        code.setText("ABC123");
        auth.getBtnVerificar().performClick();
        // The button turns enabled again only when the server has answered.
        waitUntil(() -> auth.getBtnVerificar().isEnabled());
        // The licence stand-in refuses the preview: its message shows, no dialog, no session.
        assertEquals("Código inválido ou não autorizado.", auth.getTvErro().getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void trialRefused() throws Exception {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        Button trial = view(auth, R.id.btnTestarGratis);
        trial.performClick();
        // The button is enabled again once the trial request has finished.
        waitUntil(trial::isEnabled);
        assertEquals(View.VISIBLE, auth.getTvErroTrial().getVisibility());
        assertEquals("Teste grátis indisponível para este aparelho.", auth.getTvErroTrial().getText().toString());
        // After the failure the button label is restored.
        assertEquals("COMEÇAR TESTE GRÁTIS", trial.getText().toString());
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void partnerFormToastsServerAnswer() throws Exception {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.btnRevendedor).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button send = view(dialog, R.id.btnPartnerEnviar);
        send.performClick();
        waitUntil(send::isEnabled);
        // With all fields empty the dialog stays open and names the missing name.
        assertEquals("Informe seu nome.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) view(dialog, R.id.etPartnerNome)).setText("Joao");
        ((EditText) view(dialog, R.id.etPartnerWhatsapp)).setText("11999990000");
        ((EditText) view(dialog, R.id.etPartnerCanal)).setText("Loja no centro");
        send.performClick();
        // The dialog closes only after the server accepts the request.
        waitUntil(() -> !dialog.isShowing());
        assertEquals("Solicitação enviada para análise.", ShadowToast.getTextOfLatestToast());
    }

    /** Chooses the first product with the given e-mail and answers the privacy notice. */
    private static void buy(PurchaseActivity purchase, String email, boolean accept) {
        ((EditText) view(purchase, R.id.etEmail)).setText(email);
        purchase.findViewById(R.id.btnComprar8).performClick();
        Intent notice = shadowOf(purchase).getNextStartedActivityForResult().intent;
        // The same start is also taken off the plain started list, so a later assertNull sees no
        // leftover notice.
        shadowOf(purchase).getNextStartedActivity();
        PrivacyNoticeActivity privacy = Robolectric.buildActivity(PrivacyNoticeActivity.class, notice).setup().get();
        privacy.findViewById(accept ? R.id.btnPrivacyContinue : R.id.tvPrivacyBack).performClick();
        assertTrue(privacy.isFinishing());
        // The notice's result code is handed back as the system would on return.
        shadowOf(purchase).receiveResult(notice, shadowOf(privacy).getResultCode(), null);
    }

    @Test
    public void purchaseChecksEmailAndNoticeThenOpensPix() throws Exception {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // An address with nothing after "@" is refused with a message and places no order.
        buy(purchase, "cliente@", true);
        assertEquals("Digite um e-mail válido para receber seu código.", purchase.getTvErro().getText().toString());
        buy(purchase, "cliente@x.com", false);
        // A declined notice starts nothing.
        assertNull(shadowOf(purchase).getNextStartedActivity());
        buy(purchase, "cliente@x.com", true);
        waitUntil(() -> shadowOf(purchase).peekNextStartedActivity() != null);
        Intent pix = shadowOf(purchase).getNextStartedActivity();
        assertEquals(PixWaitActivity.class.getName(), pix.getComponent().getClassName());
        // The order reference the server created travels to the Pix screen.
        assertEquals(server.lastOrderRef(), pix.getStringExtra("pedido_ref"));
        assertFalse(pix.getStringExtra("pix_copia_cola").isEmpty());
    }

    private Intent pixOrder() throws Exception {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        buy(purchase, "cliente@x.com", true);
        waitUntil(() -> shadowOf(purchase).peekNextStartedActivity() != null);
        return shadowOf(purchase).getNextStartedActivity();
    }

    @Test
    public void pixPaidShowsCodeAndCancelledSaysSo() throws Exception {
        PixWaitActivity pix = Robolectric.buildActivity(PixWaitActivity.class, pixOrder()).setup().get();
        pix.findViewById(R.id.btnCopiarPix).performClick();
        assertEquals("Copiado", pix.getCopyPixButton().getText().toString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(pix.getIntent().getStringExtra("pix_copia_cola"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The "Copiado" label lasts less than 5 s of looper time.
        assertEquals("COPIAR CÓDIGO PIX", pix.getCopyPixButton().getText().toString());
        assertEquals(View.GONE, pix.getLayoutConcluido().getVisibility());
        String code = server.markPaid(server.lastOrderRef());
        // The screen polls the order, so the wait has to advance the clock until the paid state
        // shows.
        waitUntil(() -> pix.getLayoutConcluido().getVisibility() == View.VISIBLE);
        assertEquals(code, ((TextView) view(pix, R.id.tvCodigoGerado)).getText().toString());
        pix.findViewById(R.id.btnUsarCodigo).performClick();
        assertEquals(code, shadowOf(pix).getNextStartedActivity().getStringExtra("codigo_preenchido"));

        PixWaitActivity cancelled = Robolectric.buildActivity(PixWaitActivity.class, pixOrder()).setup().get();
        server.markCancelled(server.lastOrderRef());
        // A cancelled order stops the polling and leaves the screen inactive.
        waitUntil(() -> !cancelled.isActive());
        assertEquals("Pagamento cancelado. Volte e tente novamente.", cancelled.getTvStatus().getText().toString());
    }

    @Test
    public void sellerPageOpensFromTheNoCodeText() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.tvSemCodigo).performClick();
        Intent next = shadowOf(auth).getNextStartedActivity();
        SellerActivity seller = Robolectric.buildActivity(SellerActivity.class, next).setup().get();
        assertTrue(seller.webView.getSettings().getJavaScriptEnabled());
        // JavaScript is on for the seller page, while file access is off.
        assertFalse(seller.webView.getSettings().getAllowFileAccess());
        assertTrue(shadowOf(seller.webView).getWebViewClient() instanceof SellerWebViewClient);
    }

    /** Opens AuthActivity and waits for the dialog its update check opens. */
    private Dialog updateDialog() throws Exception {
        Robolectric.buildActivity(AuthActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Nova versão: 9.9.9", ((TextView) view(dialog, R.id.tvUpdateVersion)).getText().toString());
        return dialog;
    }

    @Test
    public void updateCheckOpensDialogThatRefusesBadLinkAndOffersRetry() throws Exception {
        server.setVersion("9.9.9", "http://updates.example/instalador.apk");
        Dialog dialog = updateDialog();
        view(dialog, R.id.btnUpdateNow).performClick();
        // The http link is refused at the click, and the button stays usable.
        assertEquals("Link de atualização inválido.", ShadowToast.getTextOfLatestToast());
        assertTrue(((Button) view(dialog, R.id.btnUpdateNow)).isEnabled());

        // Reset so updateDialog waits for the new dialog instead of returning the first one.
        ShadowDialog.reset();
        server.setVersion("9.9.9", "https://cdn.updates.example/instalador.apk");
        Button now = view(updateDialog(), R.id.btnUpdateNow);
        now.performClick();
        // The https link passes the check, the download then fails, and the button offers a retry.
        waitUntil(() -> "TENTAR NOVAMENTE".equals(now.getText().toString()));
        assertTrue(now.isEnabled());
        assertEquals("Erro ao baixar atualização.", ShadowToast.getTextOfLatestToast());
    }
}
