/*
 * Holds the order identifiers of a purchase and converts them to and from JSON. The from function
 * is the reverse of toJSONObject except for null fields, which are written as "" and read back as
 * "", not null.
 */
package com.fenvozo.iap

import androidx.annotation.Keep
import com.fenvozo.base.json.putIgnoreException
import org.json.JSONException
import org.json.JSONObject

@Keep
data class PurchaseDetail(
    val transactionId: String?,
    val marketOrderId: String?,
    val serviceOrderId: String?,
) {

    @Keep
    companion object {
        private const val TransactionIdKey = "transactionId"
        private const val MarketOrderIdKey = "marketOrderId"
        private const val ServiceOrderIdKey = "serviceOrderId"

        @Keep
        fun from(jsonString: String): PurchaseDetail? {
            // getString throws when any of the three keys is absent, so a partial object returns
            // null instead of a half-filled detail.
            return try {
                val json = JSONObject(jsonString)
                PurchaseDetail(
                    json.getString(TransactionIdKey),
                    json.getString(MarketOrderIdKey),
                    json.getString(ServiceOrderIdKey)
                )
            } catch (e: JSONException) {
                null
            }
        }
    }

    @Keep
    fun toJSONObject(): JSONObject {
        val json = JSONObject()
        // Null fields are written as empty strings so every key is always present, which lets from
        // parse the output again.
        json.putIgnoreException(TransactionIdKey, transactionId ?: "")
        json.putIgnoreException(MarketOrderIdKey, marketOrderId ?: "")
        json.putIgnoreException(ServiceOrderIdKey, serviceOrderId ?: "")
        return json
    }

    @Keep
    override fun toString(): String {
        return "PurchaseDetail(transactionId='$transactionId', marketOrderId='$marketOrderId', serviceOrderId='$serviceOrderId')"
    }
}
