package com.quadaro.installerrtm

import unnamed.JsonField

/**
 * codigo is optional and defaults to null when the response does not send it.
 */
data class StatusCompraResponse(
    @JsonField("status")
    val status: String,

        @JsonField("codigo")
    val codigo: String? = null                                           )
