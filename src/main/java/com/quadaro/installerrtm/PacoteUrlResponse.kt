package com.quadaro.installerrtm

import com.google.gson.annotations.SerializedName

/** Reply of /api/pacote/url: a fresh download address for the package. */
data class PacoteUrlResponse(
    val sucesso: Boolean = false,
    @SerializedName("url_download") val urlDownload: String? = null,
    @SerializedName("ttl_secs") val ttlSecs: Int? = null
)
