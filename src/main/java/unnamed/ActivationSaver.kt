/*
 * Decides, after an online check of the user key, whether to open the welcome screen or send the
 * user back to authentication, and saves the activation the backend returns. A null result from
 * validarOnline skips saving and opens welcome with the values passed in. A successful result with
 * a usable chaveEncMac is stored in prefs and then shown. Any other outcome wipes prefs and opens
 * auth.
 */
package unnamed

import android.content.SharedPreferences
import com.quadaro.installerrtm.AppInstalacao
import com.quadaro.installerrtm.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.saveActivation(
    pacoteId: Int,
    pacoteNome: String,
    chaveEnc: String,
    urlDownload: String,
    apps: List<AppInstalacao>,
    chaveEncMac: String,
    prefs: SharedPreferences,
    chaveUsuario: String
) {
    // validarOnline runs on the IO dispatcher; the branches below resume on the caller's context.
    when (val result = withContext(Dispatchers.IO) { validarOnline(chaveUsuario) }) {
        null -> openWelcome(pacoteId, pacoteNome, chaveEnc, urlDownload, apps, chaveEncMac)
        else -> result.fold(
            onSuccess = { backendResult ->
                val postInstall = backendResult.chaveEncMac?.takeIf { value -> value.isNotBlank() } ?: ""
                when (postInstall.isBlank()) {
                    // A null or blank chaveEncMac counts as an unusable activation, so every
                    // stored preference is cleared, not only the activation keys, before openAuth.
                    true -> {
                        prefs.edit().clear().apply()
                        openAuth()
                    }
                    else -> {
                        val installApps = backendResult.apps.map { app ->
                            AppInstalacao(
                                id = app.id,
                                nome = app.nome,
                                pacoteFile = app.pacoteFile,
                                tamanhoMb = app.tamanhoMb,
                                ordem = app.ordem,
                                obrigatorio = app.obrigatorio
                            )
                        }
                        // All backend values go into one editor. The app list is stored as Gson
                        // JSON of the mapped AppInstalacao list, the same list handed to
                        // openWelcome.
                        prefs.edit().apply {
                            putString("chave_enc", backendResult.chaveEnc)
                            putString("chave_enc_mac", backendResult.chaveEncMac)
                            putString("url_download", backendResult.urlDownload)
                            putInt("pacote_id", backendResult.pacote.id)
                            putString("pacote_nome", backendResult.pacote.nome)
                            putString("apps_json", com.google.gson.Gson().toJson(installApps))
                            // The license values are written only when the backend sends one;
                            // otherwise any earlier retrom_license values stay as they were.
                            backendResult.retromLicense?.let { license ->
                                putString("retrom_license_payload", license.payload)
                                putString("retrom_license_signature", license.signature)
                                putLong("retrom_license_saved_at", System.currentTimeMillis())
                            }
                            // With no argument inside the receiver lambda, this resolves to
                            // Editor.apply, which commits the edits asynchronously.
                            apply()
                        }
                        openWelcome(
                            backendResult.pacote.id,
                            backendResult.pacote.nome,
                            backendResult.chaveEnc,
                            backendResult.urlDownload,
                            installApps,
                            backendResult.chaveEncMac
                        )
                    }
                }
            },
            onFailure = {
                prefs.edit().clear().apply()
                openAuth()
            }
        )
    }
}
