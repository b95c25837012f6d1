package com.quadaro.installerrtm

/**
 * Licenca assinada recebida em ValidacaoResponse (retrom_license): payload e assinatura
 * chegam como strings brutas.
 *
 * Opcional (anulavel em ValidacaoResponse).
 */
data class RetromSignedLicense(
    val payload: String,
    val signature: String
)
