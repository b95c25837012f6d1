@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "FunctionName")

package unnamed

import android.widget.EditText
import com.quadaro.installerrtm.CodigoPreviewResponse
import com.quadaro.installerrtm.PixWaitActivity
import com.quadaro.installerrtm.StatusCompraResponse
import com.quadaro.installerrtm.ValidacaoResponse
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Requests of the entry screens. Each call throws an Exception whose message is the text the
// screen shows: the server's "erro" when it sends one, else the given fallback.

private fun sendJson(method: String, path: String, fields: Map<String, Any?>?, fallback: String): String {
    val response = try {
        val builder = HttpRequestBuilder().url(AppUtils.getBaseUrl() + path)
        builder.method(method, fields?.let { RequestBodies.create(AppUtils.gson.toJson(it), RequestBodies.mediaType("application/json")) })
        HttpCall(AppUtils.httpClient, builder.build()).execute()
    } catch (e: Exception) {
        throw Exception("Erro de conexão. Verifique sua internet.")
    }
    val body = response.body?.string() ?: ""
    if (!response.isSuccessful) throw Exception(AppUtils.errorMessageOr(body, "$fallback (${response.code})."))
    return body
}

private fun <T> parse(cls: Class<T>, body: String): T =
    try { AppUtils.gson.fromJson(cls, body) ?: throw Exception() } catch (e: Exception) { throw Exception("Erro ao processar resposta do servidor.") }

/** The code preview: package and usage counts of a code before it is activated on this device. */
object CodigoRepository {
    fun validateLicense(codigo: String, androidId: String): Result<CodigoPreviewResponse> = runCatching {
        val fields = mapOf("codigo" to codigo, "android_id" to androidId, "device_name" to AppUtils.getDeviceName())
        val body = sendJson("POST", "/api/codigo/preview", fields, "Erro ao verificar código")
        parse(CodigoPreviewResponse::class.java, body)
    }
}

/** Starts the free trial for this device; the reply is a session like a code validation's. */
internal fun LoadPackagesCoroutine(token: String, chave: String, dispositivo: String): ValidacaoResponse {
    val fields = mapOf("android_id" to token, "device_pubkey" to chave.ifBlank { null },
        "key_wrap_alg" to (if (chave.isBlank()) null else KotlinIntrinsics.keyWrapAlgorithm), "device_name" to dispositivo)
    return parse(ValidacaoResponse::class.java, sendJson("POST", "/api/trial/iniciar", fields, "Erro ao iniciar teste"))
}

/** The order status the PIX screen polls (the request is AdminActionCoroutine's label 6). */
internal fun statusCompraRequest(activity: PixWaitActivity): StatusCompraResponse {
    val value = (AdminActionCoroutine(activity, null, 6).invokeSuspend(Unit) as unnamed.Result).value
    ResultUtils.exceptionOrNull(value)?.let { throw it }
    return value as StatusCompraResponse
}

/** The installer's published version (VersaoResponse). */
internal fun versaoRequest(): com.quadaro.installerrtm.VersaoResponse =
    parse(com.quadaro.installerrtm.VersaoResponse::class.java, sendJson("GET", "/api/versao", null, "Erro ao verificar versão"))

/** Reply to a partner request. */
class SubmitResponse(val sucesso: Boolean = false, @com.google.gson.annotations.SerializedName("mensagem") val message: String? = null)

/** Sends the partner form; its outcome is a Result holding the SubmitResponse or the failure. */
internal class SubmitRequestCoroutine(val tipo: String,
                                      val nome: String,
                                      val email: String,
                                      val whatsapp: String,
                                      val cidadeInput: EditText,
                                      val canalInput: EditText,
                                      val obsInput: EditText,
                                      completion: Continuation<Any?>?
) : SuspendLambda(2, completion), (CoroutineScope, Continuation<Any?>) -> Any? {

   override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
      (create(scope, completion) as SubmitRequestCoroutine).invokeSuspend(Result.success(Unit))

   override fun invokeSuspend(result: Result<Any?>): Any? {
      result.getOrThrow()
      val outcome: Result<SubmitResponse> = runCatching {
         val fields = mapOf("tipo" to tipo, "nome" to nome, "email" to email, "whatsapp" to whatsapp,
            "cidade" to cidadeInput.text.toString().trim(), "canal" to canalInput.text.toString().trim(),
            "observacao" to obsInput.text.toString().trim())
         parse(SubmitResponse::class.java, sendJson("POST", "/api/parceria/solicitar", fields, "Erro ao enviar solicitação"))
      }
      return outcome
   }

   override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
      SubmitRequestCoroutine(tipo, nome, email, whatsapp, cidadeInput, canalInput, obsInput, completion as Continuation<Any?>)
}
