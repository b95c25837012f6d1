package com.quadaro.installerrtm

import unnamed.wt0

/**
 * Defaults apply when the JSON omits a field; activationToken has no default, so every response
 * must carry it.
 */
data class CodigoPreviewResponse(
    val sucesso: Boolean,
    val pacote: PacoteInfo,
    @wt0("max_dispositivos")           val maxDispositivos: Int = 1,
    @wt0("total_ativacoes")            val totalAtivacoes: Int = 0,
    @wt0("ativacoes_restantes")        val ativacoesRestantes: Int = 0,
    @wt0("ja_ativado_neste_dispositivo") val jaAtivadoNesteDispositivo: Boolean = false,
    @wt0("activation_token") val activationToken: String
)
