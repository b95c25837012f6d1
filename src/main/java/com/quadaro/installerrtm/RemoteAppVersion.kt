package com.quadaro.installerrtm

import com.google.gson.annotations.SerializedName

/** The installer's own published version inside VersaoResponse. */
data class RemoteAppVersion(val versao: String? = null, @SerializedName("download_url") val downloadUrl: String? = null)
