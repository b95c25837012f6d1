package com.quadaro.installerrtm

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.TypedHolder
import java.time.Duration

/** The admin panel from AdminActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdminPanelTest {
    /**
     * A fresh server starts for each test, so every test begins with empty data.
     */
    private lateinit var server: backend.BackendStandIn
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the "admin" prefs where the panel keeps admin_token.
     */
    private val prefs get() = app.getSharedPreferences("admin", Context.MODE_PRIVATE)

    /**
     * Every sign-in in these tests uses these credentials and authenticator code 123456.
     */
    @Before fun setUp() { server = backend.BackendStandIn.start("admin", "admin123", "123456") }

    @After fun tearDown() = server.stop()

    /** Runs the main looper until cond holds: the panel's coroutines hop between IO threads and it. */
    private fun waitUntil(cond: () -> Boolean) {
        // At most 300 rounds of 200 ms looper time plus 50 ms real sleep, about 15 s of wall
        // clock.
        repeat(300) {
            if (cond()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // idleFor only moves the looper clock; the sleep gives IO threads real time to finish.
            Thread.sleep(50)
        }
        // Checked once more so a timeout fails with a message.
        assertTrue("condition not reached", cond())
    }

    /**
     * Depth-first, each parent listed before its children.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    /**
     * Visible texts joined by newlines, so shows() can match text spread over several views,
     * button labels included.
     */
    private fun text(v: View) = views(v).filterIsInstance<TextView>().filter { it.visibility == View.VISIBLE }.joinToString("\n") { it.text.toString() }
    private fun buttons(v: View, label: String) = views(v).filterIsInstance<Button>().filter { it.text.toString() == label }
    /**
     * Lists load asynchronously, so this waits for the button; index picks among buttons with the
     * same label, in view order.
     */
    private fun click(a: AdminActivity, label: String, index: Int = 0) { waitUntil { buttons(a.root, label).size > index }; buttons(a.root, label)[index].performClick() }
    private fun field(a: AdminActivity, hint: String): EditText {
        // Fields are found by hint, not by id.
        waitUntil { views(a.root).any { it is EditText && it.hint == hint } }
        return views(a.root).filterIsInstance<EditText>().first { it.hint == hint }
    }
    private fun shows(a: AdminActivity, s: String) = waitUntil { text(a.root).contains(s) }
    /**
     * Only the latest toast is compared, so a later toast hides the one being waited for.
     */
    private fun toast(s: String) = waitUntil { ShadowToast.getTextOfLatestToast() == s }
    private fun dialogText(d: Dialog) = text(d.window!!.decorView)

    /** A signed-in panel (the token a sign-in leaves in prefs), optionally opened from a push. */
    private fun signedIn(push: Intent.() -> Unit = {}): AdminActivity {
        val login = JSONObject().put("usuario", "admin").put("senha", "admin123").put("codigo", "123456")
        // A real login against the server, so the panel opens past its sign-in screen.
        val token = JSONObject(TypedHolder(8).postJson("/api/admin/login", login, null).body).getString("token")
        // commit, not apply, so the activity built next reads the token.
        prefs.edit().putString("admin_token", token).commit()
        return Robolectric.buildActivity(AdminActivity::class.java, Intent(app, AdminActivity::class.java).apply(push)).setup().get()
    }

    @Test fun signInAsksTheAuthenticatorCodeAndKeepsTheToken() {
        val a = Robolectric.buildActivity(AdminActivity::class.java).setup().get()
        field(a, "Usuário").setText("admin")
        field(a, "Senha").setText("admin123")
        click(a, "ENTRAR")
        // The first try has no authenticator code and has to be refused.
        toast("Informe o código do Authenticator.")
        field(a, "Senha").setText("admin123")
        field(a, "Código do Authenticator").setText("123456")
        click(a, "ENTRAR")
        shows(a, "Códigos")
        assertEquals(a.adminToken, prefs.getString("admin_token", null))
        // the push token went to the server: a test notification reaches it
        waitUntil { text(a.root).contains("Notificações ativas") }
        click(a, "TESTAR NOTIFICAÇÃO")
        toast("Notificação de teste solicitada.")
        // The server records every push token it was asked to notify; only this device's should
        // appear.
        assertEquals(listOf(FirebaseMessaging.getInstance().token), server.sentNotifications())
    }

    @Test fun signInShowsTheServersError() {
        val a = Robolectric.buildActivity(AdminActivity::class.java).setup().get()
        field(a, "Usuário").setText("admin")
        field(a, "Senha").setText("errada")
        click(a, "ENTRAR")
        shows(a, "Usuário ou senha inválidos.")
        // A failed sign-in leaves no token behind.
        assertNull(prefs.getString("admin_token", null))
    }

    @Test fun expiredSessionGoesBackToSignIn() {
        // The server doesn't know this token and refuses it.
        prefs.edit().putString("admin_token", "vencido").commit()
        val a = Robolectric.buildActivity(AdminActivity::class.java).setup().get()
        toast("Sessão expirada.")
        assertTrue(buttons(a.root, "ENTRAR").isNotEmpty())
        assertNull(prefs.getString("admin_token", null))
    }

    @Test fun dashboardCountsCodesAndPendingPartnerships() {
        val pac = server.addPackage("Pacote Retro")
        // ABC123 stays unused and DEF456 gets one activation, which gives "Usados 1".
        server.addCode("ABC123", pac, 2)
        server.addCode("DEF456", pac, 1)
        server.addActivation("DEF456", "android-1", "Pixel 8", null)
        server.addPartnership("revendedor", "Joao", "j@x.com", "11999990000")
        val a = signedIn()
        shows(a, "Joao\nj@x.com\n11999990000")
        val cards = text(a.root)
        assertTrue(cards, cards.contains("Usados\n1"))
        assertTrue(cards, cards.contains("Revendedor"))
        // ATUALIZAR keeps the 9 fixed views and rebuilds the rest
        val count = a.root.childCount
        val fixed = (0 until 9).map { a.root.getChildAt(it) }
        val firstCard = a.root.getChildAt(9)
        click(a, "ATUALIZAR")
        // A new object at index 9 shows the rebuild finished; the count must not grow.
        waitUntil { a.root.getChildAt(9) !== firstCard }
        assertEquals(count, a.root.childCount)
        assertEquals(fixed, (0 until 9).map { a.root.getChildAt(it) })
    }

    @Test fun generatesACodeOnAResellerChannel() {
        server.addReseller("Loja X", "loja@x.com", 10)
        val a = signedIn()
        click(a, "GERAR")
        field(a, "Nome do cliente").setText("Maria")
        field(a, "Dispositivos permitidos").setText("3")
        click(a, "CANAL REVENDA")
        // Item 0 is the only reseller, Loja X.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        shows(a, "Canal: Loja X")
        click(a, "GERAR AGORA")
        waitUntil { ShadowDialog.getLatestDialog()?.let { dialogText(it).contains("Canal: Loja X") } == true }
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("Dispositivos: 3"))
    }

    @Test fun codesSearchCopyAndDevicesBlockAndRemove() {
        val pac = server.addPackage("Pacote Retro")
        server.addCode("ABC123", pac, 2)
        server.addActivation("ABC123", "android-1", "Pixel 8", null)
        val a = signedIn()
        click(a, "CÓDIGOS")
        // Lowercase "abc" has to find ABC123.
        field(a, "Código, cliente, e-mail ou pedido").setText("abc")
        click(a, "BUSCAR")
        shows(a, "Uso: 1/2")
        click(a, "COPIAR")
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("ABC123", clip.getItemAt(0).text.toString())
        click(a, "DETALHES")
        shows(a, "Bloqueado: não")
        click(a, "BLOQUEAR")
        shows(a, "Bloqueado: sim")
        // Removing the only activation leaves the empty-state card.
        click(a, "REMOVER")
        shows(a, "Sem ativações")
    }

    @Test fun revokedCodeLosesItsRevokeRowAndReleaseFreesIt() {
        val pac = server.addPackage("Pacote Retro")
        server.addCode("ABC123", pac, 2)
        server.addActivation("ABC123", "android-1", "Pixel 8", null)
        val a = signedIn()
        click(a, "CÓDIGOS")
        shows(a, "Uso: 1/2")
        click(a, "LIBERAR USO")
        toast("Uso liberado.")
        shows(a, "Uso: 0/2")
        val before = a.root.childCount
        click(a, "REVOGAR")
        toast("Código revogado.")
        shows(a, "Status: revogado")
        // Revoking drops exactly one row, the revoke action's own.
        assertEquals(before - 1, a.root.childCount)
        assertTrue(buttons(a.root, "REVOGAR").isEmpty())
    }

    @Test fun partnershipsContactAndApprove() {
        server.addPartnership("afiliado", "Ana", "ana@x.com", "(11) 99999-0000")
        val a = signedIn()
        click(a, "PARCERIAS")
        shows(a, "Afiliado • pendente")
        click(a, "WHATSAPP")
        // Only the digits of "(11) 99999-0000" go into the link.
        assertEquals("https://wa.me/11999990000", shadowOf(a).nextStartedActivity.dataString)
        click(a, "APROVAR")
        toast("Parceria atualizada.")
        shows(a, "Sem solicitações")
        click(a, "AFILIADOS")
        shows(a, "Ana • ativo")
    }

    @Test fun affiliatesBlockAndPay() {
        server.addAffiliate("Ana", "ANA10", "ana@x.com")
        val order = JSONObject().put("produto_id", "8").put("android_id", "x").put("email", "c@x.com").put("codigo_afiliado", "ANA10")
        TypedHolder(8).postJson("/api/compra/criar", order, null)
        // Paying the order gives the affiliate one paid order.
        server.markPaid(server.lastOrderRef())
        val a = signedIn()
        click(a, "AFILIADOS")
        shows(a, "Pedidos pagos: 1")
        click(a, "PAGAR")
        // After payout the balance is 0,00.
        shows(a, "0,00\nPendente")
        click(a, "PAGAR")
        // A second payout finds nothing left to pay.
        toast("Nenhum valor disponível para pagar.")
        click(a, "BLOQUEAR")
        shows(a, "Ana • bloqueado")
    }

    @Test fun resellersBlockAndGenerate() {
        server.addReseller("Loja X", "loja@x.com", 10)
        val a = signedIn()
        click(a, "REVENDEDORES")
        shows(a, "Cotas: 10")
        click(a, "BLOQUEAR")
        shows(a, "Loja X • bloqueado")
        // Index 1 skips the fixed GERAR tab and hits the reseller's own button.
        click(a, "GERAR", 1)
        waitUntil { buttons(a.root, "GERAR AGORA").isNotEmpty() }
    }

    @Test fun emptyListsShowPlaceholderCards() {
        val a = signedIn()
        for ((tab, placeholder) in listOf("AFILIADOS" to "Sem afiliados", "REVENDEDORES" to "Sem revendedores",
                "PARCERIAS" to "Sem solicitações", "CÓDIGOS" to "Nada encontrado")) {
            click(a, tab)
            shows(a, placeholder)
        }
    }

    @Test fun pendingLoginFromAPushIsApproved() {
        val id = server.addPendingLogin("Chrome Windows", "web")
        // The extras a login-approval push carries.
        val a = signedIn { putExtra("login_id", id); putExtra("dispositivo", "Chrome Windows"); putExtra("plataforma", "web") }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialogText(dialog).contains("Dispositivo: Chrome Windows"))
        // A wrong code must keep the dialog open.
        views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText("000000")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        toast("Código do Authenticator inválido.")
        assertTrue(dialog.isShowing)
        views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText("123456")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        toast("Login aprovado.")
        assertFalse(dialog.isShowing)
        // Approving still leaves the panel signed in.
        assertTrue(a.adminToken != null)
    }
}
