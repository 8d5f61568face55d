package com.fenvozo.iap.internal

import androidx.annotation.Keep
import com.fenvozo.base.json.putIgnoreException
import org.json.JSONObject
import java.util.Locale

@Keep
data class Receipt(
    /** The serviceId from STOVE */
    val serviceId: String,
    /** The tid from STOVE */
    val tid: String,
    /** Product Id */
    val productIdentifier: String,
    /** Payment type from the Market */
    val payTypeCode: String,
    /** Currency code in the market */
    val priceCurrencyCode: String,
    /** Price of the product in micro currency */
    val priceAmountMicros: Double,
    /** Order id from the Market */
    val orderId: String,
    /** Receipt data from the Market */
    val receiptData: String?,
    /** Signature of the receipt from the Market */
    val signature: String?,
    /** Market price */
    val marketPrice: String?
) {
    @Keep
    override fun toString(): String {
        // priceCurrencyCode and priceAmountMicros are not printed. Null fields print as 'null'.
        return "Receipt(" +
            "serviceId='$serviceId', " +
            "tid='$tid', " +
            "productIdentifier='$productIdentifier', " +
            "payTypeCode='$payTypeCode', " +
            "orderId='$orderId', " +
            "receiptData='$receiptData', " +
            "signature='$signature', " +
            "marketPrice='$marketPrice'" +
        ")"
    }

    fun toPurchaseData(): JSONObject {
        val result = JSONObject()
        result.putIgnoreException("tid", tid)
        result.putIgnoreException("market_product_id", productIdentifier)
        // Locale.US keeps the uppercasing independent of the device locale, for example the
        // Turkish dotted i. Example: "gp" becomes "GP".
        result.putIgnoreException("pay_type_code", payTypeCode.uppercase(Locale.US))
        result.putIgnoreException("currency_on_market", priceCurrencyCode)
        result.putIgnoreException("price_on_market", priceAmountMicros)
        result.putIgnoreException("market_order_id", orderId)
        // Null market fields are sent as empty strings, so these keys are always present.
        result.putIgnoreException("market_receipt_data", receiptData ?: "")
        result.putIgnoreException("signature", signature ?: "")
        result.putIgnoreException("market_price", marketPrice ?: "")
        return result
    }
}
