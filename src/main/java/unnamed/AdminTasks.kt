package unnamed

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.quadaro.installerrtm.AdminActivity
import org.json.JSONObject

// The admin panel's requests, screen reloads and list-row listeners.

/** The admin API's one response check: a response TypedHolder.execute let through, parsed. */
object ApiClient {
    @JvmStatic fun ensureOk(response: ApiResponse): JSONObject = TypedHolder.parseBody(response)
}

/** The server asks for the authenticator code (HTTP 428) before it gives a token. */
class AuthenticatorCodeRequired : Exception("Informe o código do Authenticator.")

/** Signs in; the code is sent only when given. Returns the admin token. */
internal class LoginRequestTask(
    private val activity: AdminActivity,
    private val username: String,
    private val password: String,
    private val code: String
) {
    operator fun invoke(): String {
        val body = JSONObject().put("usuario", username).put("senha", password)
        // A blank code is left out, so the first attempt goes without one and the server may
        // answer 428.
        if (code.isNotBlank()) body.put("codigo", code)
        val response = activity.dispatcher.postJson("/api/admin/login", body, null)
        // The 428 check must come before ensureOk, so this status becomes
        // AuthenticatorCodeRequired instead of the generic failure.
        if (response.code == 428) throw AuthenticatorCodeRequired()
        // A missing or blank token is an error, so this never returns "".
        return ApiClient.ensureOk(response).str("token").ifBlank { throw IllegalStateException("Resposta sem token.") }
    }
}

/** Answers a pending login (approve or deny) with the authenticator code. */
internal class ApproveLoginRequestTask(
    private val activity: AdminActivity,
    private val loginId: String,
    private val deviceName: String,
    private val approved: Boolean,
    private val platform: String,
    private val code: String
) {
    operator fun invoke() {
        // Unlike login, the code is always sent here, even when blank.
        val body = JSONObject().put("login_id", loginId).put("aprovado", approved)
            .put("dispositivo", deviceName).put("plataforma", platform).put("codigo", code)
        // This is sent with the admin token already held. Login sends none.
        ApiClient.ensureOk(activity.dispatcher.postJson("/api/admin/login/aprovar", body, activity.adminToken))
    }
}

/** Asks the server for a test push to this admin's registered device (AdminRequestTask 3). */
internal class LoadDashboardCoroutine(
    private val activity: AdminActivity,
    private val token: String,
    // The caller's action number (2: test notification), kept as the call passes it
    private val label: Int
) {
    operator fun invoke() {
        ApiClient.ensureOk(activity.dispatcher.postJson("/api/admin/notificacao-teste", JSONObject(), token))
    }
}

/** Shows a generated code with a copy button (AdminRequestTask 2). */
internal class ValidateLicenseCoroutine(
    private val activity: AdminActivity,
    private val generated: GeneratedCode,
    // The caller's action number (0: show the new code), kept as the call passes it
    private val label: Int
) {
    operator fun invoke() {
        AlertDialog.Builder(activity)
            .setTitle("Código gerado")
            .setMessage("${generated.code}\n\nDispositivos: ${generated.maxDevices}\nCanal: ${generated.channel}")
            .setPositiveButton("COPIAR") { _, _ -> activity.copyText(generated.code) }
            .setNegativeButton("FECHAR", null)
            .show()
    }
}

/**
 * After an action on a code: 0 device blocked, 1 device removed (the code's devices are shown
 * again), 2 code revoked, 3 use released (the code search is run again).
 */
internal class ReloadTask(
    private val activity: AdminActivity,
    private val code: ActivationCode,
    private val mode: Int
) {
    operator fun invoke() {
        // mode indexes the message array, so a value outside 0..3 throws. Modes below 2 are device
        // actions and reopen that code's devices.
        activity.showToast(arrayOf("Dispositivo bloqueado.", "Dispositivo removido.", "Código revogado.", "Uso liberado.")[mode])
        if (mode < 2) activity.openDeviceDetails(code) else activity.showCodes()
    }
}

/**
 * Runs AdminActionCoroutine's label on the caller's dispatcher: 0/5 show the affiliates, 1 the
 * pending partnerships, 2 the resellers; 3/4 return the affiliates/resellers list (a failure is thrown).
 */
internal class ReloadListTask(private val activity: AdminActivity, private val label: Int) {
    @Suppress("UNCHECKED_CAST")
    operator fun <T> invoke(): T {
        // The suspend body is run directly with Unit as its input.
        val outcome = AdminActionCoroutine(activity, null, label).invokeSuspend(kotlin.Unit)
        // A Result-wrapped outcome is unwrapped first, so throwOnFailure sees the inner value and
        // throws on a failure instead of it being cast.
        val value = if (outcome is Result) outcome.value else outcome
        ResultUtils.throwOnFailure(value)
        // This cast is unchecked: if the caller's T does not match the label's list type, the
        // error surfaces where the value is used, not here.
        return value as T
    }
}

enum class PartnershipActionType { WHATSAPP, EMAIL, APPROVE, REJECT }

/** The contact and decision buttons of a partnership card. */
class PartnershipActionListener(
    private val activity: AdminActivity,
    private val request: PartnershipRequest,
    private val type: PartnershipActionType
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            // wa.me takes digits only: "+55 (11) 98765-4321" becomes "5511987654321".
            PartnershipActionType.WHATSAPP -> activity.openLink("https://wa.me/" + request.phone.filter { it.isDigit() })
            PartnershipActionType.EMAIL -> activity.openLink("mailto:" + request.email)
            PartnershipActionType.APPROVE -> activity.runAction { updatePartnershipStatus(activity, request, "aprovado") }
            PartnershipActionType.REJECT -> activity.runAction { updatePartnershipStatus(activity, request, "recusado") }
        }
    }
}

/** An affiliate card's buttons: 0 blocks/activates, 1 pays the available commission. */
class AffiliateActionListener(
    private val activity: AdminActivity,
    private val affiliate: Affiliate,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The new state is the negation of the state this card was drawn with, so an active
        // affiliate is blocked.
        if (action == 0) activity.runAction { setAfiliadoAtivo(activity, affiliate, !affiliate.active) }
        else activity.runAction { AdminRequestTask(activity, affiliate, 1)() }
    }
}

/** A reseller card's block/activate button (kind 0). */
class ResellerStatusListener(
    private val activity: AdminActivity,
    private val kind: Int,
    private val reseller: Reseller
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // This flips the state the card was drawn with, so an active reseller is blocked.
        activity.runAction { setRevendedorAtivo(activity, reseller, !reseller.active) }
    }
}

/** A reseller card's GERAR button: opens the panel tab given (2: code generation). */
class ResellerGenerateListener(private val activity: AdminActivity, private val tab: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.openTab(tab)
    }
}

internal fun AdminActivity.copyText(text: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("codigo", text))
    showToast("Código copiado.")
}

internal fun AdminActivity.openLink(link: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    } catch (e: ActivityNotFoundException) {
        showToast("Nenhum app para abrir $link")
    }
}
