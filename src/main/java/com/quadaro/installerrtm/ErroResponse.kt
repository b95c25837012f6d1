/*
 * Carries one error message string from a server reply.
 */
package com.quadaro.installerrtm

data class ErroResponse(val erro: String)
