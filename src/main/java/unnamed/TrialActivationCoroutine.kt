/*
 * Starts a free trial by running LoadPackagesCoroutine on Dispatchers.IO; on success, validation
 * finishes with the code "TRIAL". On failure the trial error text is shown, and the button is
 * re-enabled with its original label for another try.
 */
package unnamed

import android.view.View
import android.widget.Button
import com.quadaro.installerrtm.AuthActivity
import kotlinx.coroutines.Dispatchers

internal suspend fun startTrial(
    token: String,
    chave: String,
    dispositivo: String,
    activity: AuthActivity,
    button: Button
) {
    val cached = AppStateHolder.runOn(Dispatchers.IO) {
        LoadPackagesCoroutine(token, chave, dispositivo)
    }

    if (cached.isSuccess) {
        AuthActivity.completeValidation(activity, "TRIAL", cached.getOrThrow())
        return
    }
    activity.tvErroTrial.text =
        cached.exceptionOrNull()?.message ?: "Não foi possível iniciar o teste."
    activity.tvErroTrial.visibility = View.VISIBLE
    button.isEnabled = true
    button.text = "COMEÇAR TESTE GRÁTIS"
}
