package com.quadaro.installerrtm

/** Package id and name as the validation and preview replies carry them. */
data class PacoteInfo(val id: Int = 0, val nome: String = "")
