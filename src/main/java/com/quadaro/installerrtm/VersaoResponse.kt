/*
 * Gson model of a version reply: version text, download link from "download_url" and optional
 * installer details.
 */
package com.quadaro.installerrtm

import com.google.gson.annotations.SerializedName

data class VersaoResponse(val versao: String? = null, @SerializedName("download_url") val downloadUrl: String? = null,
                          @SerializedName("installer") val installer: RemoteAppVersion? = null
)
