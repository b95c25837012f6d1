package unnamed

import org.json.JSONObject
import java.net.URLEncoder

// The admin panel's models, read from the admin API's JSON rows (keys as the server sends them).

/** Dashboard counts (GET /api/admin/dashboard); revenue in reais. */
class Dashboard(
    val salesToday: Int,
    val revenueToday: Double,
    val salesLast30Days: Int,
    val revenueLast30Days: Double,
    val pendingRequests: Int,
    val availableCodes: Int,
    val usedCodes: Int,
    val revokedCodes: Int,
    val partnershipRequests: List<PendingRequest>
)

/** A package the admin can generate codes for. */
class AdminPackage(val id: Int, val name: String, val status: String) {
    /**
     * A blank name, empty or whitespace only, falls back to the id: id 7 shows as "Pacote 7".
     */
    fun displayName(): String = name.ifBlank { "Pacote $id" }
}

/** A reseller sales channel; codes generated on it count against that reseller. */
class Channel(val id: Int, val name: String, val resellerId: Long?)

/** The current package and channel choice of the code-generation form (null channel = official). */
class PackageHolder {
    @JvmField var selectedPackage: AdminPackage? = null
    @JvmField var selectedChannel: Channel? = null
}

/** The fields of a code to generate (POST /api/admin/gerar-codigo). */
class CodeRequest(
    val packageId: Int,
    val clientName: String,
    val clientEmail: String,
    val clientWhatsapp: String,
    val clientInfo: String,
    val maxDevices: Int,
    val resellerId: Long?
)

/** The server's answer to a code generation. */
class GeneratedCode(val code: String, val maxDevices: Int, val channel: String)

/** An activation code with its customer and usage. */
class ActivationCode(
    val id: Int,
    val code: String,
    val packageName: String,
    val status: String,
    val usedDevices: Int,
    val maxDevices: Int,
    val customerName: String,
    val email: String,
    val phone: String,
    val whatsapp: String,
    val orderId: String
)

/** One device activation of a code. */
class Activation(
    val id: Int,
    val deviceId: String,
    val deviceName: String,
    val retroMVersion: String,
    val ip: String,
    val lastIp: String,
    val blocked: Boolean
)

/** A partnership request (reseller or affiliate) with its contact data. */
class PartnershipRequest(
    val id: Int,
    val type: String,
    val status: String,
    val city: String,
    val company: String,
    val email: String,
    val phone: String,
    val state: String,
    val note: String
)

/** An affiliate with its commissions in cents. */
class Affiliate(
    val id: Int,
    val name: String,
    val code: String,
    val contact: String,
    val paidOrders: Int,
    val availableCents: Long,
    val pendingCents: Long,
    val active: Boolean
) {
    companion object {
        /**
         * A missing key reads as 0 or false through the opt getters. Amounts stay in cents: 1250
         * is R$ 12,50.
         */
        @JvmStatic fun fromJson(o: JSONObject) = Affiliate(
            o.optInt("id"), o.str("nome"), o.str("codigo"), o.str("contato"),
            o.optInt("pedidos_pagos"), o.optLong("disponivel_centavos"), o.optLong("pendente_centavos"),
            o.optBoolean("ativo")
        )
    }
}

/** A reseller with its code quota and counts. */
class Reseller(
    val id: Int,
    val name: String,
    val contact: String,
    val quota: Int,
    val generated: Int,
    val used: Int,
    val active: Boolean
) {
    companion object {
        /**
         * A missing key reads as 0 or false. quota, generated and used are plain code counts.
         */
        @JvmStatic fun fromJson(o: JSONObject) = Reseller(
            o.optInt("id"), o.str("nome"), o.str("contato"), o.optInt("cotas"),
            o.optInt("gerados"), o.optInt("usados"), o.optBoolean("ativo")
        )
    }
}

/** One row of a list answer (AdminActivity.listValues). */
class ListValue(val jsonObject: JSONObject)

/**
 * Keys are the server's Portuguese names. A missing number reads as 0 and a missing string as "".
 */
fun JSONObject.toActivationCode() = ActivationCode(
    optInt("id"), str("codigo"), str("pacote_nome"), str("status"),
    optInt("dispositivos_usados"), optInt("max_dispositivos"), str("cliente_nome"),
    str("cliente_email"), str("cliente_telefone"), str("cliente_whatsapp"),
    str("pedido_id")
)

/**
 * deviceId comes from the "android_id" key.
 */
fun JSONObject.toActivationDevice() = Activation(
    optInt("id"), str("android_id"), str("device_name"), str("retrom_versao"),
    str("ip"), str("ultimo_ip"), optBoolean("bloqueado")
)

/**
 * phone is filled from the "whatsapp" key, so the card's WhatsApp link dials that number.
 */
fun JSONObject.toPartnershipRequest() = PartnershipRequest(
    optInt("id"), str("tipo"), str("status"), str("cidade"), str("empresa"),
    str("email"), str("whatsapp"), str("estado"), str("observacao")
)

/** A string field; a missing or JSON-null value reads as "". */
internal fun JSONObject.str(key: String): String = if (isNull(key)) "" else optString(key)

/**
 * This is form encoding, where a space becomes "+" rather than "%20": "a b" gives "a+b".
 */
fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")
