/*
 * Searches activation codes for an admin and previews a code before activation.
 * searchActivationCodes fetches codes off the main thread, then replaces the views after the first
 * five children of activity.root with one card per code plus action bars. previewActivationCode
 * validates the code through CodigoRepository on the IO dispatcher and restores the verify button
 * in both outcomes. On success it shows a confirmation dialog with the slot usage before and after
 * activation, whose positive button hands the query and preview to ConfirmActivationListener.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import com.quadaro.installerrtm.AdminActivity
import com.quadaro.installerrtm.AuthActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.appcompat.app.AlertDialog

internal suspend fun searchActivationCodes(progressBar: ProgressBar, activity: AdminActivity, query: String, token: String) { val result = withContext(Dispatchers.IO) {
                runCatching {
                    // A blank query lists every code; otherwise the query goes through urlEncode
                    // and is sent as the query parameter.
                    val path = if (query.isBlank()) "/api/admin/codigos" else "/api/admin/codigos?query=${query.urlEncode()}"
                    val raw = activity.dispatcher.getRequest(path, token)
                    AdminActivity.listValues(ApiClient.ensureOk(raw)).map { it.jsonObject.toActivationCode() }
                }
            }
            // Hidden before either branch so both outcomes end the loading state.
            progressBar.visibility = View.GONE
            // Old results are removed only on success, so a failed search leaves the previous list
            // on screen.
            result.onFailure { error -> activity.handleError(error, "Erro ao buscar códigos.") }.onSuccess { codes ->
                // Drops the previous results, keeping the first five views
                while (activity.root.childCount > 5) activity.root.removeViewAt(5)
                if (codes.isEmpty()) activity.root.addView(activity.createCard("Nada encontrado", "Nenhum código retornou nessa busca."))
                else codes.forEach { code ->
                    val customerLines = listOf(
                        code.customerName,
                        code.email,
                        code.phone,
                        code.whatsapp,
                        code.orderId.takeIf { it.isNotBlank() }?.let { "Pedido: $it" }.orEmpty()
                    ).filter { it.isNotBlank() }.joinToString("\n").ifBlank { "Sem cliente vinculado" }
                    // Each code gets a card plus one or two action bars. customerLines keeps only
                    // non-blank fields, prefixes the order id with "Pedido:", and falls back to
                    // "Sem cliente vinculado" when every field is blank.
                    activity.root.addView(activity.createCard(code.code, "${code.packageName}\nStatus: ${code.status} • Uso: ${code.usedDevices}/${code.maxDevices}\n$customerLines"))
                    activity.root.addView(activity.createTabBar(arrayOf(
                        ApkEntry("COPIAR") { activity.copyActivationCode(code) },
                        ApkEntry("DETALHES") { activity.openDeviceDetails(code) }
                    )))
                    // Revoked codes get no REVOGAR or LIBERAR USO bar.
                    if (code.status != "revogado") {
                        activity.root.addView(activity.createTabBar(arrayOf(
                            ApkEntry("REVOGAR") { activity.revokeActivationCode(code) },
                            ApkEntry("LIBERAR USO") { activity.releaseActivationCode(code) }
                        )))
                    }
                }
            } }

/**
 * validateLicense returns a Result, handled below in the caller's context, which must be the main
 * thread because views are changed.
 */
internal suspend fun previewActivationCode(activity: AuthActivity, query: String, token: String, deviceName: String) { val result = withContext(Dispatchers.IO) { CodigoRepository.validateLicense(query, token) }
        result.onSuccess { preview ->
            activity.btnVerificar.isEnabled = true
            activity.btnVerificar.text = "Verificar código"

            // A negative count is clamped to 0, and a max below the count is raised to it, so
            // usage never reads above the maximum.
            val totalAtivacoes = preview.totalAtivacoes.coerceAtLeast(0)
            val maxDispositivos = preview.maxDispositivos.coerceAtLeast(totalAtivacoes)
            // Example: 2 used of 3, not yet on this device, gives 3 after and 0 free slots. With 3
            // of 3 the increment is capped and stays at 3. Already activated keeps the count
            // unchanged.
            val totalDepois = if (preview.jaAtivadoNesteDispositivo) totalAtivacoes else (totalAtivacoes + 1).coerceAtMost(maxDispositivos)
            val disponiveisDepois = (maxDispositivos - totalDepois).coerceAtLeast(0)

            val usoAtual = "Uso atual: $totalAtivacoes de $maxDispositivos aparelho(s)."
            val usoDepois = "Após confirmar: $totalDepois de $maxDispositivos aparelho(s)."
            // The number of free slots picks the wording: none, singular, or plural.
            val status = when (disponiveisDepois) {
                0 -> "Não ficará nenhuma vaga livre para outro aparelho."
                1 -> "Ainda ficará 1 vaga livre para outro aparelho."
                else -> "Ainda ficarão $disponiveisDepois vagas livres para outros aparelhos."
            }

            // An already activated device is shown only its current usage, without the
            // after-activation line or the slot status.
            val message = if (preview.jaAtivadoNesteDispositivo) {
                "Este aparelho já está ativado com este código.\n\n" +
                    "Dispositivo: $deviceName\n" +
                    "Pacote: ${preview.pacote.nome}\n\n" +
                    usoAtual
            } else {
                "Você está prestes a ativar este código neste aparelho.\n\n" +
                    "Dispositivo: $deviceName\n" +
                    "Pacote: ${preview.pacote.nome}\n\n" +
                    usoAtual + "\n" +
                    usoDepois + "\n" +
                    status
            }
            val title = if (preview.jaAtivadoNesteDispositivo) "Código já ativado" else "Confirmar ativação"
            val positive = if (preview.jaAtivadoNesteDispositivo) "Continuar" else "Confirmar ativação"

            // The negative button has no listener, so it only dismisses the dialog.
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, ConfirmActivationListener(activity, query, preview, 2))
                .setNegativeButton("Cancelar", null)
                .create()
                .apply {
                    setOnShowListener(DialogShowListener(this, 1))
                    show()
                }
        }
        // A null error message falls back to "Erro desconhecido.", and the button is reset just as
        // on success.
        result.onFailure { error ->
            activity.showError(error.message ?: "Erro desconhecido.")
            activity.btnVerificar.isEnabled = true
            activity.btnVerificar.text = "Verificar código"
        } }
