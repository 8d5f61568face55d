/*
 * Holds one store product and converts it to and from JSON, using the same key names in both
 * directions. Both enums travel by constant name and freeTrialPeriods as a string array, so a from
 * call can read what toJSONObject writes.
 */
package com.fenvozo.iap

import androidx.annotation.Keep
import com.fenvozo.base.json.putIgnoreException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One product: productIdentifier is the market sku, stoveProductId the gateway's product_id.
 */
@Keep
data class Product(
    val type: ProductType,
    val productIdentifier: String,
    val stoveProductId: String,
    val localizedTitle: String,
    val localizedDescription: String,
    val price: String,
    val priceCurrencyCode: String,
    val priceAmountMicros: Double,
    var state: ProductState,
    val isGift: Boolean,
    val isLimit: Boolean,
    val isNew: Boolean,
    val subscriptionPeriod: String,
    val freeTrialPeriods: List<String>,
) {

    @Keep
    companion object {
        /**
         * Malformed JSON, a missing key or an unknown type or state gives null.
         */
        @Keep
        fun from(jsonString: String): Product? {
            return try {
                val json = JSONObject(jsonString)
                // A missing or non-array freeTrialPeriods throws here, before any other key is
                // read.
                val periods = json.getJSONArray("freeTrialPeriods")
                // Arguments follow the constructor order, and every getter throws JSONException on
                // a missing or mistyped key, so one bad field discards the whole product.
                Product(
                    ProductType.valueOf(json.getString("type")),
                    json.getString("productIdentifier"),
                    json.getString("stoveProductId"),
                    json.getString("localizedTitle"),
                    json.getString("localizedDescription"),
                    json.getString("price"),
                    json.getString("priceCurrencyCode"),
                    json.getDouble("priceAmountMicros"),
                    ProductState.valueOf(json.getString("state")),
                    json.getBoolean("isGift"),
                    json.getBoolean("isLimit"),
                    json.getBoolean("isNew"),
                    json.getString("subscriptionPeriod"),
                    List(periods.length()) { periods.getString(it) },
                )
            } catch (e: JSONException) {
                null
            } catch (e: IllegalArgumentException) {
                // Comes from valueOf, whose names are case-sensitive, so a type of "INAPP" or a
                // state of "available" fails and gives null.
                null
            }
        }
    }

    @Keep
    fun toJSONObject(): JSONObject {
        // A new object is built on each call.
        val json = JSONObject()
        // Written by name so that valueOf in from accepts it back.
        json.putIgnoreException("type", type.name)
        json.putIgnoreException("productIdentifier", productIdentifier)
        json.putIgnoreException("stoveProductId", stoveProductId)
        json.putIgnoreException("localizedTitle", localizedTitle)
        json.putIgnoreException("localizedDescription", localizedDescription)
        json.putIgnoreException("price", price)
        json.putIgnoreException("priceCurrencyCode", priceCurrencyCode)
        json.putIgnoreException("priceAmountMicros", priceAmountMicros)
        json.putIgnoreException("state", state.name)
        json.putIgnoreException("isGift", isGift)
        json.putIgnoreException("isLimit", isLimit)
        json.putIgnoreException("isNew", isNew)
        json.putIgnoreException("subscriptionPeriod", subscriptionPeriod)
        // Wrapped as a JSONArray so that from can read it with getJSONArray.
        json.putIgnoreException("freeTrialPeriods", JSONArray(freeTrialPeriods))
        return json
    }
}
