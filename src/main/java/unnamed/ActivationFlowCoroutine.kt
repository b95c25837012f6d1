/*
 * Suspend steps behind the auth, purchase and package-activation screens, plus two function-object
 * wrappers that start the activation and purchase steps as coroutines. Each step runs its network
 * call through AppStateHolder.runOn on Dispatchers.IO and then reads the returned result in the
 * calling context to update the screen. On success it moves on to the next activity, and on
 * failure it puts the error message into the view. Each wrapper's invoke starts a suspend lambda
 * with startCoroutineUninterceptedOrReturn, so the step runs on the caller's thread until it first
 * suspends.
 */
package unnamed

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import android.widget.Button
import android.widget.TextView
import com.quadaro.installerrtm.AuthActivity
import com.quadaro.installerrtm.InstallActivity
import com.quadaro.installerrtm.PacoteAtivo
import com.quadaro.installerrtm.PixWaitActivity
import com.quadaro.installerrtm.PurchaseActivity
import com.quadaro.installerrtm.WelcomeActivity
import kotlinx.coroutines.Dispatchers

/**
 * On failure the button is re-enabled and its label restored so the user can retry; on success the
 * code and the returned value go to AuthActivity.completeValidation.
 */
internal suspend fun verifyAuthCode(activity: AuthActivity, codigo: String, dispositivo: String, modelo: String, sistema: String, versaoApp: String) {
    val cached = AppStateHolder.runOn(Dispatchers.IO) {
        validarCodigo(codigo, dispositivo, modelo, sistema, versaoApp)
    }
    if (cached.isSuccess) {
        AuthActivity.completeValidation(activity, codigo, cached.getOrThrow())
    } else {
        // Falls back to a fixed text when the failure carries no message.
        activity.showError(cached.exceptionOrNull()?.message ?: "Erro desconhecido.")
        activity.btnVerificar.isEnabled = true; activity.btnVerificar.text = "Verificar código"
    }
}

internal suspend fun requestPurchase(activity: PurchaseActivity, whatsapp: String, indicacao: String, email: String, produto: String, valor: String)
{
    val cached = AppStateHolder.runOn(Dispatchers.IO) {
        gerarPagamento(whatsapp, indicacao, email, produto, valor)
    }
    // Loading is turned off before either branch, so the spinner stops on success, on a blank PIX
    // and on failure alike.
    activity.setLoading(false)
    if (cached.isSuccess) {
        val resp = cached.getOrThrow()
        // A success without a copy-and-paste PIX code is treated as an error and no screen opens,
        // while a missing QR image is passed on as an empty string.
        if (resp.pixCopiaCola.isNullOrBlank()) {
            activity.showError("Não foi possível gerar o PIX. Tente novamente.")
            return
        }
        activity.startActivity(Intent(activity, PixWaitActivity::class.java).apply {
            putExtra("pedido_ref", resp.pedidoRef); putExtra("pix_copia_cola", resp.pixCopiaCola)
            putExtra("pix_qr_base64", resp.pixQrBase64 ?: ""); putExtra("valor", resp.valor.toString())
            putExtra("produto", resp.produto)
        })
    } else {
        activity.showError(
            cached.exceptionOrNull()?.message ?: "Erro ao gerar pagamento."
        )
    }
}

internal suspend fun ativarPacote(
    ativo: PacoteAtivo,
    chave: String?,
    activity: WelcomeActivity,
    dispositivo: String,
    button: Button,
    view: TextView
) {
    val cached = AppStateHolder.runOn(Dispatchers.IO) {
        ativarPacoteRequest(ativo, chave, activity, dispositivo, button)
    }

    // On success the install screen opens, and finish removes the welcome screen from the back
    // stack.
    if (cached.isSuccess) {
        activity.startActivity(Intent(activity, InstallActivity::class.java))
        activity.finish()
        return
    }
    var mensagem = cached.exceptionOrNull()?.message
    // Only a failure message containing "desbloquear o pacote", in any letter case, takes the
    // reset path. For example, "Falha ao desbloquear o pacote" matches, and "Timeout" goes to the
    // retry branch. A null message counts as empty and never matches.
    val atualizacao = mensagem.orEmpty().contains("desbloquear o pacote", ignoreCase = true)

    if (atualizacao) {
        // Se as preferências criptografadas não abrem, o arquivo é apagado e recriado.
        val prefs: SharedPreferences = runCatching { SessionPrefs.open(context = activity) }.getOrElse {
            activity.deleteSharedPreferences("sessao_enc")
            SessionPrefs.open(context = activity)
        }

        // With the stored session cleared and pacoteAtivo set to null, no saved session or active
        // package is left. The dialog cannot be cancelled, so its button is the only way out.
        prefs.edit()
            .clear()
            .apply()

        AppStateHolder.pacoteAtivo = null
        AlertDialog.Builder(activity)
            .setTitle("Ativação necessária")
            .setMessage("A chave deste pacote foi atualizada. Valide seu código novamente para baixar o pacote correto neste dispositivo.")
            .setPositiveButton("Validar código", ValidarCodigoClickListener(2, activity))
            .setCancelable(false)
            .show()
    } else {
        // For any other failure the button becomes a retry, and the view shows the raw message,
        // which prints "null" when there is none.
        button.isEnabled = true
        button.text = "Tentar novamente"
        view.text = "Erro: ${cached.exceptionOrNull()?.message}"
    }
}

/** The Continue button's coroutine (WelcomeActivity): runs ativarPacote in the caller's scope. */
internal class ActivationFlowCoroutine(val ativo: PacoteAtivo, val codigo: String?, val activity: WelcomeActivity,
                                       val androidId: String, val button: Button, val view: TextView,
                                       completion: Continuation<Any?>?) : (CoroutineScope, Continuation<Unit>) -> Any? {
    /**
     * Returns the finished value when ativarPacote completes without suspending; otherwise it
     * returns the suspended marker, and completion is resumed later.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        (suspend { ativarPacote(ativo, codigo, activity, androidId, button, view) }).startCoroutineUninterceptedOrReturn(completion)
}

/** The Buy flow's coroutine (PurchaseActivity): creates the order and opens the PIX screen. */
internal class PurchaseSubmitTask(val activity: PurchaseActivity, val produto: String, val androidId: String, val email: String,
                                  val whatsapp: String?, val indicacao: String?,
                                  completion: Continuation<Any?>?) : (CoroutineScope, Continuation<Unit>) -> Any? {
    /**
     * Null whatsapp and indicacao values are passed on as empty strings.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        (suspend { requestPurchase(activity, whatsapp.orEmpty(), indicacao.orEmpty(), email, produto, androidId) })
            .startCoroutineUninterceptedOrReturn(completion)
}
