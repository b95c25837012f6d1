/*
 * Holds a code-preview reply for Gson: the package, the device limit, activation counts, whether
 * this device is already activated and an activation token.
 */
package com.quadaro.installerrtm

import com.google.gson.annotations.SerializedName

data class CodigoPreviewResponse(
    val sucesso: Boolean,
    val pacote: PacoteInfo,
    @SerializedName("max_dispositivos")           val maxDispositivos: Int = 1,
    @SerializedName("total_ativacoes")            val totalAtivacoes: Int = 0,
    @SerializedName("ativacoes_restantes")        val ativacoesRestantes: Int = 0,
    @SerializedName("ja_ativado_neste_dispositivo") val jaAtivadoNesteDispositivo: Boolean = false,
    @SerializedName("activation_token") val activationToken: String
)
