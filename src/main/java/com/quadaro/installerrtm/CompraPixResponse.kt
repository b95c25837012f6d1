package com.quadaro.installerrtm

import unnamed.wt0

/**
 * Only the PIX fields and expiry are nullable, so a response may come back without a payable code.
 */
data class CompraPixResponse(
    @wt0("sucesso")       val sucesso: Boolean,
    @wt0("pedido_ref")    val pedidoRef: String,
    @wt0("valor")         val valor: Double,
    @wt0("produto")       val produto: String,
    @wt0("pix_copia_cola") val pixCopiaCola: String? = null,
    @wt0("pix_qr_base64")  val pixQrBase64: String? = null,
    @wt0("expira_em")      val expiraEm: String? = null
)
