/*
 * Loads resellers (caseId 1) or affiliates (caseId 0) on the IO dispatcher and appends views for
 * them to the activity's root layout. Each item gets an info card followed by a two-button tab bar
 * whose listeners are bound to that item, and an empty list gets a single placeholder card. The
 * progress bar is hidden on both the success and the failure path. A load failure goes to
 * handleError and returns before any view is added.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import com.quadaro.installerrtm.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ListLoaderTask(
    private val progressBar: ProgressBar,
    private val activity: AdminActivity,
    private val caseId: Int
) {
    suspend operator fun invoke() {
        when (caseId) {
            1 -> {
                // The element type comes from this declaration, because ReloadListTask.invoke is
                // called here without an explicit type argument.
                val list: List<Reseller> = try {
                    withContext(Dispatchers.IO) { ReloadListTask(activity, 4).invoke() }
                } catch (ex: Throwable) {
                    progressBar.visibility = View.GONE
                    activity.handleError(ex, "Erro ao carregar revendedores.")
                    return
                }
                progressBar.visibility = View.GONE
                // For an empty list the loop below adds nothing, so this card is the only view
                // appended.
                if (list.isEmpty()) activity.root.addView(activity.createCard("Sem revendedores", "Nenhum revendedor cadastrado."))
                list.forEach { r ->
                    activity.root.addView(
                        activity.createCard(
                            "${r.name} • ${if (r.active) "ativo" else "bloqueado"}",
                            "${r.contact}\nCotas: ${r.quota}\nGerados: ${r.generated}\nUsados: ${r.used}",
                        ),
                    )
                    // The first label follows the reseller's current state, so it offers the
                    // opposite action; the GERAR listener is not given the reseller.
                    activity.root.addView(
                        activity.createTabBar(
                            arrayOf(
                                ApkEntry(
                                    if (r.active) "BLOQUEAR" else "ATIVAR",
                                    ResellerStatusListener(activity, 0, r),
                                ),
                                ApkEntry(
                                    "GERAR",
                                    ResellerGenerateListener(activity, 2),
                                ),
                            ),
                        ),
                    )
                }
            }
            0 -> {
                val list: List<Affiliate> = try {
                    withContext(Dispatchers.IO) { ReloadListTask(activity, 3).invoke() }
                } catch (ex: Throwable) {
                    progressBar.visibility = View.GONE
                    activity.handleError(ex, "Erro ao carregar afiliados.")
                    return
                }
                progressBar.visibility = View.GONE
                if (list.isEmpty()) activity.root.addView(activity.createCard("Sem afiliados", "Nenhum afiliado cadastrado."))
                // Amounts are held in cents and divided by 100.0 before currencyFormat, so
                // availableCents 1250 is shown as 12.50 in the activity's format.
                list.forEach { a ->
                    activity.root.addView(
                        activity.createCard(
                            "${a.name} • ${if (a.active) "ativo" else "bloqueado"}",
                            "Código: ${a.code}\n${a.contact}\nPedidos pagos: ${a.paidOrders}\nDisponível: ${activity.currencyFormat.format(a.availableCents / 100.0)}\nPendente: ${activity.currencyFormat.format(a.pendingCents / 100.0)}",
                        ),
                    )
                    // Both buttons use AffiliateActionListener with the same affiliate and are
                    // told apart only by case number 0 or 1.
                    activity.root.addView(
                        activity.createTabBar(
                            arrayOf(
                                ApkEntry(
                                    if (a.active) "BLOQUEAR" else "ATIVAR",
                                    AffiliateActionListener(activity, a, 0),
                                ),
                                ApkEntry(
                                    "PAGAR",
                                    AffiliateActionListener(activity, a, 1),
                                ),
                            ),
                        ),
                    )
                }
            }
            else -> {}
        }
    }
}
