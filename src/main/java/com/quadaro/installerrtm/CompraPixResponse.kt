/*
 * Holds a Pix purchase reply for Gson: order reference, amount and product, plus copy-paste text,
 * a base64 QR image and an expiry, which may be null.
 */
package com.quadaro.installerrtm

import com.google.gson.annotations.SerializedName

data class CompraPixResponse(
    @SerializedName("sucesso")       val sucesso: Boolean,
    @SerializedName("pedido_ref")    val pedidoRef: String,
    @SerializedName("valor")         val valor: Double,
    @SerializedName("produto")       val produto: String,
    @SerializedName("pix_copia_cola") val pixCopiaCola: String? = null,
    @SerializedName("pix_qr_base64")  val pixQrBase64: String? = null,
    @SerializedName("expira_em")      val expiraEm: String? = null
)
