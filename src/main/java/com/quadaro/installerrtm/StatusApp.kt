/*
 * Five plain constants with no fields; ordinals follow declaration order.
 */
package com.quadaro.installerrtm

enum class StatusApp {
    AGUARDANDO,
    INSTALANDO,
    INSTALADO,
    PULADO,
    ERRO
}
