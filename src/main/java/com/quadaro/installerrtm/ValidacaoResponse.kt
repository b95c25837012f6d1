package com.quadaro.installerrtm

import unnamed.JsonField

/**
 * Only the fields with defaults or nullable types may be missing from the JSON; the others are
 * required.
 */
data class ValidacaoResponse(
    val sucesso: Boolean,
    val pacote: PacoteInfo,
    val apps: List<AppInfo>,
            @JsonField("chave_enc")
    val chaveEnc: String,     
        @JsonField("url_download")
    val urlDownload: String,
    @JsonField("chave_enc_mac")
    val chaveEncMac: String,  
        @JsonField("max_dispositivos")
    val maxDispositivos: Int = 1,       
        @JsonField("total_ativacoes")
    val totalAtivacoes: Int = 0,        
        @JsonField("ativacoes_restantes")
    val ativacoesRestantes: Int = 0,    
        @JsonField("ja_ativado_neste_dispositivo")
    val jaAtivadoNesteDispositivo: Boolean = false, 
        @JsonField("retrom_license")
    val retromLicense: RetromSignedLicense? = null, 
    @JsonField("trial")
    val trial: Boolean = false,                         
    @JsonField("trial_limit_ms")
    val trialLimitMs: Long = 0L,                        
    @JsonField("trial_used_ms")
    val trialUsedMs: Long = 0L                          )
