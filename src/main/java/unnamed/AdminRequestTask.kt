/*
 * Runs one admin action chosen by caseId and casts the untyped payload to the type that case
 * expects. Case 0 runs a suspend lambda and reports failures through handleError. Case 3 requests
 * a test notification on IO and shows a confirmation or the error text as a toast. Case 2 builds a
 * code-generation request and passes the server's reply to ValidateLicenseCoroutine on the main
 * dispatcher. Case 1 posts a payment for an affiliate and reloads a list. Any other caseId does
 * nothing.
 */
package unnamed

import com.quadaro.installerrtm.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class AdminRequestTask(
    private val activity: AdminActivity,
    private val payload: Any,
    private val caseId: Int
) {
    suspend operator fun invoke() {
        val api = activity.dispatcher
        val token = activity.adminToken
        when (caseId) {
            0 -> {
                // Runs the given action in the caller's context and reports any failure.
                try {
                    (payload as suspend () -> Unit)()
                } catch (ex: Exception) {
                    activity.handleError(ex, "Erro ao executar ação.")
                }
            }
            3 -> {
                activity.showToast(
                    try {
                        // The toast text is the value of this try expression: the confirmation
                        // when this call returns, otherwise the exception's message or a fallback.
                        withContext(Dispatchers.IO) { LoadDashboardCoroutine(activity, (payload) as String, 2).invoke() }
                        "Notificação de teste solicitada."
                    } catch (ex: Throwable) {
                        ex.message ?: "Falha no teste."
                    },
                )
            }
            2 -> {
                val req = payload as CodeRequest
                val body = JSONObject()
                    .put("pacote_id", req.packageId)
                    .put("cliente_nome", req.clientName)
                    .put("cliente_email", req.clientEmail)
                    .put("cliente_whatsapp", req.clientWhatsapp)
                    .put("cliente_info", req.clientInfo)
                    .put("max_dispositivos", req.maxDevices)
                // revendedor_id is sent, converted to Int, only when a reseller is set; otherwise
                // the key is left out of the body.
                req.resellerId?.let { body.put("revendedor_id", it.toInt()) }
                val res = ApiClient.ensureOk(api.postJson("/api/admin/gerar-codigo", body, token))
                withContext(Dispatchers.Main) {
                    ValidateLicenseCoroutine(
                        activity,
                        GeneratedCode(
                            res.optString("codigo"),
                            res.optInt("max_dispositivos"),
                            res.optString("canal"),
                        ),
                        0,
                    ).invoke()
                }
            }
            1 -> {
                val aff = payload as Affiliate
                ApiClient.ensureOk(api.postJson("/api/admin/afiliados/${aff.id}/pagar", JSONObject(), token))
                withContext(Dispatchers.Main) { ReloadListTask(activity, 5).invoke<Any?>() }
            }
            else -> {}
        }
    }
}
