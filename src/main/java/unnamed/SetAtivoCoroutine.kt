package unnamed

import com.quadaro.installerrtm.AdminActivity
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

internal suspend fun setAfiliadoAtivo(
    activity: AdminActivity,
    afiliado: AfiliadoInfo,
    ativo: Boolean
) {
    // Runs on the caller's context; a failed response must throw here, so the list below is
    // refreshed only after the server accepts the change.
    AdminBackend.verify(
        activity.backend.send(
            "/api/admin/afiliados/${afiliado.id}/ativo",
            JSONObject().put("ativo", ativo),
            activity.adminToken!!
        )
    )
    // The list is redrawn on the main thread because it touches views.
    AppStateHolder.runOn(Dispatchers.Main) { AdminActivity.showAfiliados(activity) }
}

internal suspend fun setRevendedorAtivo(
    activity: AdminActivity,
    revendedor: RevendedorInfo,
    ativo: Boolean
) {
    AdminBackend.verify(
        activity.backend.send(
            "/api/admin/revendedores/${revendedor.id}/ativo",
            JSONObject().put("ativo", ativo),
            activity.adminToken!!
        )
    )
    AppStateHolder.runOn(Dispatchers.Main) { AdminActivity.showRevendedores(activity) }
}
