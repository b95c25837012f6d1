package com.quadaro.installerrtm

import com.google.gson.annotations.SerializedName

/**
 * One app of the active package as the install flow keeps it (stored in apps_json). Every field has
 * a default so Gson builds it through the no-argument constructor; status is runtime state only.
 */
data class AppInstalacao(
    val id: Int = 0,
    val nome: String = "",
    @SerializedName("pacote_file") val pacoteFile: String = "",
    @SerializedName("tamanho_mb") val tamanhoMb: Double = 0.0,
    val ordem: Int = 0,
    val obrigatorio: Boolean = false
) {
    @Transient var status: StatusApp = StatusApp.AGUARDANDO
}
