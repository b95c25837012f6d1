package com.quadaro.installerrtm

/** The package the session unlocked: its wrapped key, download address, apps and expected MAC. */
data class PacoteAtivo(
    val id: Int,
    val nome: String,
    val chaveEnc: String,
    val urlDownload: String,
    val apps: List<AppInstalacao>,
    val chaveEncMac: String
)
