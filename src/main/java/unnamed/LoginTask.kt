/*
 * Runs the login request on the IO dispatcher, restores the button and spinner, and then either
 * stores the returned token and opens the dashboard or handles the failure. A missing
 * authenticator code reopens the login with the extra step. Any other error is shown in errorView.
 */
package unnamed

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.quadaro.installerrtm.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoginTask(
    private val loginButton: Button,
    private val progressBar: ProgressBar,
    private val activity: AdminActivity,
    private val username: String,
    private val password: String,
    private val code: String,
    private val errorView: TextView
) {
    suspend operator fun invoke() {
        val result = runCatching {
            withContext(
                Dispatchers.IO
            ) {
                LoginRequestTask(
                    activity,
                    username,
                    password,
                    code
                ).invoke()
            }
        }
        // Reset before branching, so every outcome re-enables the button and hides the spinner.
        loginButton.isEnabled = true
        progressBar.visibility = View.GONE
        val token = result.getOrElse { ex ->
            if (ex is AuthenticatorCodeRequired) {
                activity.showLogin(username, needStep = true)
                activity.showToast("Informe o código do Authenticator.")
                return
            } else {
                errorView.text = ex.message ?: "Não foi possível entrar."
                errorView.visibility = View.VISIBLE
                return
            }
        }
        // The token is set in memory and written under admin_token before fetchFcmToken receives
        // it and the dashboard opens; apply writes to preferences asynchronously.
        activity.adminToken = token
        activity.prefs
            .edit()
            .putString(
                "admin_token",
                token
            )
            .apply()
        activity.fetchFcmToken(token)
        activity.showDashboard()
    }
}
