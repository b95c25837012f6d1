/*
 * Gson-mapped validation reply. It carries package info, the app list, an encrypted key with its
 * MAC, a download URL, device activation counters, an optional signed license and trial timing in
 * milliseconds. Snake_case JSON keys map through SerializedName, while sucesso, pacote and apps
 * use their property names directly. Counters, flags and trial fields declare constructor
 * defaults.
 */
package com.quadaro.installerrtm

import com.google.gson.annotations.SerializedName

data class ValidacaoResponse(
    val sucesso: Boolean,
    val pacote: PacoteInfo,
    val apps: List<AppInfo>,
            @SerializedName("chave_enc")
    val chaveEnc: String,     
        @SerializedName("url_download")
    val urlDownload: String,
    @SerializedName("chave_enc_mac")
    val chaveEncMac: String,  
        @SerializedName("max_dispositivos")
    val maxDispositivos: Int = 1,       
        @SerializedName("total_ativacoes")
    val totalAtivacoes: Int = 0,        
        @SerializedName("ativacoes_restantes")
    val ativacoesRestantes: Int = 0,    
        @SerializedName("ja_ativado_neste_dispositivo")
    val jaAtivadoNesteDispositivo: Boolean = false, 
        @SerializedName("retrom_license")
    val retromLicense: RetromSignedLicense? = null, 
    @SerializedName("trial")
    val trial: Boolean = false,                         
    @SerializedName("trial_limit_ms")
    val trialLimitMs: Long = 0L,                        
    @SerializedName("trial_used_ms")
    val trialUsedMs: Long = 0L                          )
