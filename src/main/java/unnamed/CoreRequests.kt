package unnamed

import android.content.Context
import android.widget.Button
import com.quadaro.installerrtm.CompraPixResponse
import com.quadaro.installerrtm.PacoteAtivo
import com.quadaro.installerrtm.ValidacaoResponse
import com.quadaro.installerrtm.WelcomeActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** Code validation on this device (AppUtils.validateCode); a refusal is thrown with the server's text. */
internal fun validarCodigo(codigo: String, androidId: String, deviceName: String, deviceId: String, activationToken: String?): ValidacaoResponse {
    val outcome = AppUtils.validateCode(codigo, androidId, deviceName, deviceId, activationToken)
    ResultUtils.throwOnFailure(outcome)
    return outcome as ValidacaoResponse
}

/**
 * Re-validates the stored code online. Null when the server cannot be reached (the session is
 * then resumed as stored); otherwise the server's answer, a refusal being a failure.
 */
internal fun Context.validarOnline(codigo: String): kotlin.Result<ValidacaoResponse>? {
    val outcome = AppUtils.validateCode(codigo, AppUtils.getAndroidId(this), AppUtils.getDeviceName(), DeviceInfo.getDeviceId(this), null)
    val error = ResultUtils.exceptionOrNull(outcome)
    return when {
        error == null -> kotlin.Result.success(outcome as ValidacaoResponse)
        error.message == "Erro de conexão. Verifique sua internet." -> null
        else -> kotlin.Result.failure(error)
    }
}

/** Creates the PIX order (PackageActionTask mode 1 via PurchaseApi.sendRequest). */
internal fun gerarPagamento(whatsapp: String, indicacao: String, email: String, produto: String, androidId: String): CompraPixResponse {
    val outcome = PurchaseApi.sendRequest(produto, androidId, email, whatsapp, indicacao)
    ResultUtils.throwOnFailure(outcome)
    return outcome as CompraPixResponse
}

/** Downloads, verifies and unpacks the package (PackageActionTask mode 2); the APK files on success. */
@Suppress("UNCHECKED_CAST")
internal suspend fun ativarPacoteRequest(ativo: PacoteAtivo, codigo: String?, activity: WelcomeActivity, androidId: String, button: Button): List<File> {
    val task = PackageActionTask(ativo, codigo, activity, androidId, button, null) as suspend CoroutineScope.() -> Any?
    val value = (coroutineScope { task() } as Result).value
    ResultUtils.throwOnFailure(value)
    return value as List<File>
}
