/*
 * Sends an admin request for one activation, then runs ReloadTask for the given entry on the main
 * dispatcher. Case 0 posts a block with a fixed reason, any other caseId sends a delete, and each
 * path passes its own case number to the reload.
 */
package unnamed

import com.quadaro.installerrtm.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class ActivationBlockTask(
    private val activity: AdminActivity,
    private val activation: Activation,
    private val entry: ActivationCode,
    private val caseId: Int
) {
    suspend operator fun invoke() {
        val api = activity.dispatcher
        val tk = activity.adminToken
        when (caseId) {
            0 -> {
                ApiClient.ensureOk(
                    api.postJson(
                        "/api/admin/ativacoes/${activation.id}/bloquear",
                        JSONObject().put("motivo", "bloqueado_pelo_app_admin"),
                        tk
                    )
                )
                // Reached only after ensureOk returns for the block request, so the reload follows
                // the server's answer.
                withContext(Dispatchers.Main) { ReloadTask(activity, entry, 0).invoke() }
            }
            else -> {
                ApiClient.ensureOk(
                    api.deleteRequest(
                        "/api/admin/ativacoes/${activation.id}",
                        tk
                    )
                )
                withContext(Dispatchers.Main) { ReloadTask(activity, entry, 1).invoke() }
            }
        }
    }
}
