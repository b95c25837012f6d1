/*
 * Sends an admin request about one activation code, then runs ReloadTask for it on the main
 * dispatcher. Case 0 revokes the code with a fixed reason, and any other caseId requests a
 * transfer with an empty body; the two paths pass reload cases 2 and 3.
 */
package unnamed

import com.quadaro.installerrtm.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class LicenseActionTask(
    private val activity: AdminActivity,
    private val device: ActivationCode,
    private val caseId: Int
) {
    suspend operator fun invoke() {
        val api = activity.dispatcher
        val token = activity.adminToken
        when (caseId) {
            0 -> {
                ApiClient.ensureOk(
                    api.postJson(
                        "/api/admin/revogar/${device.id}",
                        JSONObject().put("motivo", "revogado_pelo_app_admin"),
                        token
                    )
                )
                // Reached only after ensureOk returns for the revoke request.
                withContext(Dispatchers.Main) { ReloadTask(activity, device, 2).invoke() }
            }
            else -> {
                ApiClient.ensureOk(
                    api.postJson(
                        "/api/admin/transferir/${device.id}",
                        JSONObject(),
                        token
                    )
                )
                withContext(Dispatchers.Main) { ReloadTask(activity, device, 3).invoke() }
            }
        }
    }
}
