package com.quadaro.installerrtm

import com.google.gson.annotations.SerializedName

/** One app of the package in the validation reply. */
data class AppInfo(
    val id: Int = 0,
    val nome: String = "",
    @SerializedName("pacote_file") val pacoteFile: String = "",
    @SerializedName("tamanho_mb") val tamanhoMb: Double = 0.0,
    val ordem: Int = 0,
    val obrigatorio: Boolean = false
)
