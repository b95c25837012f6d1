/*
 * Gson-mapped reply with a status string and an optional codigo that is null when absent.
 */
package com.quadaro.installerrtm

import com.google.gson.annotations.SerializedName

data class StatusCompraResponse(
    @SerializedName("status")
    val status: String,

        @SerializedName("codigo")
    val codigo: String? = null                                           )
