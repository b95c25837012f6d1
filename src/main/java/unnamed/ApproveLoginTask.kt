/*
 * Sends an approve-or-deny answer for a pending login on the IO dispatcher, then closes the dialog
 * and shows a toast that matches the approved flag.
 */
package unnamed

import android.app.AlertDialog
import com.quadaro.installerrtm.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ApproveLoginTask(
    private val activity: AdminActivity,
    private val loginId: String,
    private val deviceName: String,
    private val approved: Boolean,
    private val platform: String,
    private val code: String,
    private val dialog: AlertDialog
) {
    suspend operator fun invoke() {
        try {
            withContext(Dispatchers.IO) {
                ApproveLoginRequestTask(activity, loginId, deviceName, approved, platform, code).invoke()
            }
            // Reached only when the request returns; on failure the dialog stays open and the
            // error message or a fallback is shown instead.
            dialog.dismiss()
            activity.showToast(if (approved) "Login aprovado." else "Login negado.")
        } catch (ex: Throwable) {
            activity.showToast(
                ex.message ?: "Nao foi possivel responder o login.",
            )
        }
    }
}
