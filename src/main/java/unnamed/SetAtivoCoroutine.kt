/*
 * Admin toggles for an affiliate's or a reseller's active flag. Each posts {"ativo": value} to
 * that entity's admin route with the admin token, passes the reply to ApiClient.ensureOk and then
 * reloads the list on the main thread.
 */
package unnamed

import com.quadaro.installerrtm.AdminActivity
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

internal suspend fun setAfiliadoAtivo(
    activity: AdminActivity,
    afiliado: Affiliate,
    ativo: Boolean
) {
    ApiClient.ensureOk(
        activity.dispatcher.postJson(
            "/api/admin/afiliados/${afiliado.id}/ativo",
            JSONObject().put("ativo", ativo),
            activity.adminToken!!
        )
    )
    // ReloadListTask gets 0 here and 2 in the reseller toggle.
    AppStateHolder.runOn(Dispatchers.Main) { ReloadListTask(activity, 0).invoke<Any?>() }
}

internal suspend fun setRevendedorAtivo(
    activity: AdminActivity,
    revendedor: Reseller,
    ativo: Boolean
) {
    ApiClient.ensureOk(
        activity.dispatcher.postJson(
            "/api/admin/revendedores/${revendedor.id}/ativo",
            JSONObject().put("ativo", ativo),
            activity.adminToken!!
        )
    )
    AppStateHolder.runOn(Dispatchers.Main) { ReloadListTask(activity, 2).invoke<Any?>() }
}
