/*
 * Talks to the billing gateway over HTTP for three steps: starting a purchase to get a tid,
 * fetching a market's product list, and verifying a receipt. Each public call builds its URL from
 * the gateway_url and service_id constants and sends the optional JSON payload as a UTF-8 body.
 * Inside the Network callback it then parses the reply's code, message and data fields. A reply
 * code of 0 means success, and other codes become server or IAP results. The product list call
 * caches each good reply in per-market shared preferences and replays that cache when the request
 * fails or the server rejects it.
 */
package com.fenvozo.iap.internal

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put
import com.fenvozo.iap.IapMessages

import org.json.JSONException
import org.json.JSONObject

@Keep
internal object Gateway {
    /**
     * Top-level fields of a gateway reply: the numeric code, the message text and the data
     * payload, which is an object for init and verify and an array for the item list.
     */
    private const val ResponseCodeKey = "code"
    private const val ResponseMessageKey = "message"
    private const val DataKey = "data"

    /**
     * Optional field; when it is absent or empty, the user-facing message is reused as the debug
     * message.
     */
    private const val DebugMessageKey = "debug_message"

    private const val TidKey = "tid"

    /**
     * Public keys of product and order JSON objects for use outside this object; only
     * market_product_id and service_order_id are read here.
     */
    const val CurrencyOnMarketKey = "currency_on_market"
    const val MarketPrice = "market_price"
    const val PriceOnMarketKey = "price_on_market"
    const val MarketProductIdKey = "market_product_id"
    const val MarketServiceIdKey = "market_service_id"
    const val ServiceOrderIdKey = "service_order_id"
    const val TitleOnMarketKey = "title_on_market"
    const val OoapTypeKey = "ooap_type"
    const val PriceLimitCodeKey = "price_limit_code"
    const val PayTypeCodeKey = "pay_type_code"
    /**
     * Subscription flag of a product: "N" or absence means a one-time item, and any other value
     * means a subscription.
     */
    private const val SubsYnKey = "subscript_yn"
    const val ReservedKey = "reserved"
    const val PurchaseDataKey = "purchase_data"
    const val ProductIdKey = "product_id"

    @Keep
    @JvmStatic
    fun initialize(
        activity: Activity,
        headers: Map<String, String>,
        payload: JSONObject?,
        listener: ((stoveResult: Result, tid: String?) -> Unit),
    ) {
        val gatewayUrl = Constants["gateway_url", ""]
        val serviceId = Constants["service_id", ""]
        val initUrl = "$gatewayUrl/billing-iap/v3.0/init/$serviceId"

        // Mutates the caller's payload object in place, adding run_type only when a running
        // platform type is set; a null payload gets nothing added.
        payload?.apply {
            val runningPlatformType = Constants["runningPlatformType", ""]
            if (runningPlatformType.isNotEmpty()) {
                putIgnoreException("run_type", runningPlatformType)
            }
        }

        // A null payload is sent as an empty body rather than as the text null.
        val body = payload?.toString()?.toByteArray(Charsets.UTF_8) ?: "".toByteArray(Charsets.UTF_8)
        val request = Request(
            url = initUrl,
            method = HttpMethod.POST,
            body = body,
            contentType = "application/json",
            headers = headers,
        )
            .setModule("IAP")
            .setVersion("2.6.1")
        // Each branch below calls the listener once; a transport failure forwards the network
        // result unchanged with no tid.
        Network.performRequest(request) { stoveResult, res ->
            when (stoveResult.isSuccessful) {
                true -> {
                    try {
                        val data = res!!.body.toString(Charsets.UTF_8)
                        val response = JSONObject(data)
                        // getInt and getString throw JSONException when a field is missing or has
                        // the wrong type, and the catch below turns that into a server error with
                        // code -1.
                        val responseCode = response.getInt(ResponseCodeKey)
                        if (responseCode == 0) {
                            val dataObject = response.getJSONObject(DataKey)
                            // So a code-0 reply without data.tid is reported as a -1 error, not as
                            // success.
                            val tid = dataObject.getString(TidKey)
                            // The whole data object goes back as a string under the userInfo key
                            // data, next to the tid.
                            listener.invoke(
                                Result(
                                    domain = "com.fenvozo.success",
                                    errorCode = 0,
                                    errorMessage = "Success",
                                    userInfo = mapOf("data" to dataObject.toString()),
                                ),
                                tid,
                            )
                        } else {
                            // A localized message for the code is preferred; the server's message
                            // field is read only when none is found, and a missing field then goes
                            // to the JSONException branch.
                            val message =
                                IapMessages.fetchMessage(activity.applicationContext, responseCode)
                                    ?: response.getString(ResponseMessageKey)
                            // optString returns an empty string for a missing key, so a reply
                            // without debug_message reports the same text as both message and
                            // debugMessage.
                            val debugMessage = response.optString(DebugMessageKey).ifEmpty { message }
                            val result = Result(
                                domain = "com.fenvozo.server",
                                errorCode = responseCode,
                                errorMessage = message,
                                userInfo = mapOf(
                                    "responseCode" to "$responseCode",
                                    "debugMessage" to "$debugMessage",
                                ),
                            )
                            // No tid is reported for a non-zero code, even if the reply carries
                            // one.
                            listener.invoke(result, null)
                        }
                    } catch (e: JSONException) {
                        listener.invoke(
                            Result.makeServerErrorResult(code = -1, message = e.toString()),
                            null,
                        )
                    }
                }

                false -> {
                    listener.invoke(stoveResult, null)
                }
            }
        }
    }

    /**
     * Retrieve the list of items for the given market.
     *
     * @param activity Service Activity
     * @param marketCode market code
     * @param languageCode language code
     * @param countryCode country code
     * @param headers header information
     * @param payload request body
     * @param listener callback result information
     */
    @Keep
    @JvmStatic
    fun item(
        activity: Activity,
        marketCode: String,
        languageCode: String,
        countryCode: String,
        headers: Map<String, String>,
        payload: JSONObject?,
        listener: ((stoveResult: Result,
                    iapProducts: Map<String, JSONObject>,
                    subsIapProducts: Map<String, JSONObject>,) -> Unit),
    ) {
        val gatewayUrl = Constants["gateway_url", ""]
        val serviceId = Constants["service_id", ""]
        // The market code selects both the endpoint path and, later, the preferences file used as
        // cache; language and country go as query parameters.
        val getItemsUrl = "$gatewayUrl/billing-iapitem/v3.0/item/iap/$marketCode/$serviceId/list?language=$languageCode&nation=$countryCode"

        val body = payload?.toString()?.toByteArray(Charsets.UTF_8) ?: "".toByteArray(Charsets.UTF_8)
        val request = Request(
            url = getItemsUrl,
            method = HttpMethod.GET,
            body = body,
            contentType = "application/json",
            headers = headers,
        )
            .setModule("IAP")
            .setVersion("2.6.1")
        Network.performRequest(request) { stoveResult, res ->
            when (stoveResult.isSuccessful) {
                true -> {
                    try {
                        val data = res!!.body.toString(Charsets.UTF_8)
                        val response = JSONObject(data)
                        val responseCode = response.getInt(ResponseCodeKey)
                        // Unlike initialize, the raw server message is used here and must be
                        // present even on success; a missing message field stops parsing.
                        val message = response.getString(ResponseMessageKey)
                        if (responseCode == 0) {
                            val iapItems = mutableMapOf<String, JSONObject>()
                            val subsIapItems = mutableMapOf<String, JSONObject>()

                            // Here data is an array of product objects.
                            val iapProducts = response.getJSONArray(DataKey)
                            for (i in 0 until iapProducts.length()) {
                                val product = iapProducts.getJSONObject(i)
                                // Products are keyed by market product id, so a later entry with
                                // the same id replaces an earlier one in its map.
                                val marketProductId = product.getString(MarketProductIdKey)
                                val subsYn = product.optString(SubsYnKey, "N")

                                // Only the exact string N counts as a one-time item; "Y", "n" or
                                // any other value puts the product in the subscription map.
                                if (subsYn == "N") {
                                    iapItems[marketProductId] = product
                                } else {
                                    subsIapItems[marketProductId] = product
                                }
                            }
                            // The cache is written only after every product has parsed, so a
                            // malformed list never replaces the last good copy; the whole reply,
                            // envelope included, is stored.
                            saveStoveProducts(activity, marketCode, response)

                            // Success passes the network's own result through rather than a fresh
                            // success result.
                            listener.invoke(stoveResult, iapItems, subsIapItems)
                        } else {
                            // A rejected request falls back to the cache; the server code and
                            // message are reported only if no cache exists.
                            restoreProducts(
                                activity,
                                marketCode,
                                Result.makeServerErrorResult(code = responseCode, message = message),
                                listener,
                            )
                        }
                    } catch (e: JSONException) {
                        // A malformed reply does not consult the cache, and both maps are empty.
                        listener.invoke(
                            Result.makeServerErrorResult(code = -1, message = e.toString()),
                            emptyMap(),
                            emptyMap(),
                        )
                    }
                }

                false -> {
                    // A transport failure also tries the cache before it reports the network
                    // error.
                    restoreProducts(activity, marketCode, stoveResult, listener)
                }
            }
        }
    }

    // Falls back to the product list cached by the last successful item request.
    private fun restoreProducts(
        activity: Activity,
        marketCode: String,
        stoveResult: Result,
        listener: ((stoveResult: Result,
                    iapProducts: Map<String, JSONObject>,
                    subsIapProducts: Map<String, JSONObject>,) -> Unit),
    ) {
        // Splits cached products with the same rule as item; testing subsYn != "N" with the
        // branches swapped gives the same split.
        val iapItems = mutableMapOf<String, JSONObject>()
        val subsIapItems = mutableMapOf<String, JSONObject>()

        val productsString = getServerProducts(activity, marketCode)
        if (productsString.isNotEmpty()) {
            // The cached string is the full reply saved by saveStoveProducts, so data is again an
            // array; a JSONException here is not caught inside this method.
            val response = JSONObject(productsString)
            val array = response.getJSONArray(DataKey)
            for (i in 0 until array.length()) {
                val product = array.getJSONObject(i)
                val productId = product.getString(MarketProductIdKey)
                val subsYn = product.optString(SubsYnKey, "N")
                if (subsYn != "N") {
                    subsIapItems.put(productId, product)
                } else {
                    iapItems.put(productId, product)
                }
            }
            // Any cached list, even an empty array, turns the call into a success and drops the
            // original error; for example, a failed request with a cached list of two items
            // reports success with those two.
            listener.invoke(Result.successResult, iapItems, subsIapItems)
        } else {
            // With no cache, the original error is returned with two empty maps.
            listener.invoke(stoveResult, iapItems, subsIapItems)
        }
    }

    private fun getServerProducts(activity: Activity, marketCode: String): String {
        // One private preferences file per market code holds a single product entry;
        // saveStoveProducts writes the same file and key.
        val sharedPreferences = activity.getSharedPreferences("com.fenvozo.iap.${marketCode}.products", Context.MODE_PRIVATE)
        // A missing or null entry yields an empty string, which restoreProducts treats as no
        // cache.
        return sharedPreferences.get(activity.applicationContext, "product", "") ?: ""
    }

    private fun saveStoveProducts(activity: Activity, marketCode: String, response: JSONObject) {
        val sharedPreferences = activity.getSharedPreferences("com.fenvozo.iap.${marketCode}.products", Context.MODE_PRIVATE)
        val product: String = response.toString()
        // Replaces the previous cache for this market with the latest reply.
        sharedPreferences.put(activity.applicationContext, "product", product)
    }

    @Keep
    @JvmStatic
    fun verify(
        activity: Activity,
        verifyType: VerifyType,
        receipt: Receipt,
        headers: Map<String, String>,
        payload: JSONObject?,
        listener: ((stoveResult: Result, response: Response?, tid: String?, serviceOrderId: String?) -> Unit),
    ) {
        val gatewayUrl = Constants["gateway_url", ""]
        val serviceId = Constants["service_id", ""]
        // The verify type's enum name becomes a path segment, so renaming a VerifyType constant
        // changes the endpoint.
        val verifyUrl = "$gatewayUrl/billing-iap/v3.0/verify/${verifyType.name}/$serviceId"

        // Adds run_type in place the same way initialize does.
        payload?.apply {
            val runningPlatformType = Constants["runningPlatformType", ""]
            if (runningPlatformType.isNotEmpty()) {
                putIgnoreException("run_type", runningPlatformType)
            }
        }

        val body = payload?.toString()?.toByteArray(Charsets.UTF_8) ?: "".toByteArray(Charsets.UTF_8)
        val request = Request(
            url = verifyUrl,
            method = HttpMethod.POST,
            body = body,
            contentType = "application/json",
            headers = headers,
        )
            .setModule("IAP")
            .setVersion("2.6.1")
        Network.performRequest(request) { stoveResult, res ->
            when (stoveResult.isSuccessful) {
                true -> {
                    try {
                        val data = res!!.body.toString(Charsets.UTF_8)
                        val response = JSONObject(data)
                        val responseCode = response.getInt(ResponseCodeKey)
                        // The message is resolved before the code is checked, so when no localized
                        // message exists, a missing message field sends even a code-0 reply to the
                        // JSONException branch.
                        val message = IapMessages.fetchMessage(activity.applicationContext, responseCode)
                            ?: response.getString(ResponseMessageKey)
                        val debugMessage = response.optString(DebugMessageKey).ifEmpty { message }
                        val extra = mapOf("responseCode" to "$responseCode", "debugMessage" to "$debugMessage")

                        var tid: String? = null
                        var serviceOrderId: String? = null
                        // data is optional here; when present it must be an object, and tid and
                        // service_order_id are read only if they are present.
                        val dataObject = if (response.has(DataKey)) response.getJSONObject(DataKey) else null
                        dataObject?.let {
                            if (it.has(TidKey)) {
                                tid = it.getString(TidKey)
                            }
                            if (it.has(ServiceOrderIdKey)) {
                                serviceOrderId = it.getString(ServiceOrderIdKey)
                            }
                        }
                        // The server's tid wins; the receipt's tid is used when the reply carries
                        // none.
                        tid = tid ?: receipt.tid

                        if (responseCode == 0) {
                            // Success reports a fresh success result, and the raw response goes to
                            // the listener so callers can read the full body.
                            listener.invoke(Result.successResult, res, tid, serviceOrderId)
                        } else {
                            listener.invoke(
                                when {
                                    // Mapping from server code to result. 3 and 4 give
                                    // com.fenvozo.iap 40000. 10 gives 40006. 11 and 12 give 40001.
                                    // Every other non-zero code is passed through as a
                                    // com.fenvozo.server subCode. SubsSkip (2) has no case here, so
                                    // it takes the last branch.
                                    responseCode == IAPServerResponse.SuccessButMemberNoMismatch.value || responseCode == IAPServerResponse.SuccessButGuidMismatch.value -> {
                                        Result(
                                            domain = "com.fenvozo.iap",
                                            errorCode = 40000,
                                            errorMessage = message,
                                            userInfo = extra,
                                        )
                                    }
                                    responseCode == IAPServerResponse.WaitingVerify.value -> {
                                        Result(
                                            domain = "com.fenvozo.iap",
                                            errorCode = 40006,
                                            errorMessage = message,
                                            userInfo = extra,
                                        )
                                    }
                                    responseCode == IAPServerResponse.WaitingSupply.value || responseCode == IAPServerResponse.WaitingNoti.value -> {
                                        Result(
                                            domain = "com.fenvozo.iap",
                                            errorCode = 40001,
                                            errorMessage = message,
                                            userInfo = extra,
                                        )
                                    }
                                    else -> {
                                        Result(
                                            domain = "com.fenvozo.server",
                                            errorCode = responseCode,
                                            errorMessage = message,
                                            userInfo = extra,
                                        )
                                    }
                                },
                                res,
                                tid,
                                serviceOrderId,
                            )
                        }
                    } catch (e: JSONException) {
                        // On a parse failure, the tid comes only from the receipt and no service
                        // order id is reported.
                        listener.invoke(
                            Result.makeServerErrorResult(code = -1, message = e.toString()),
                            res,
                            receipt.tid,
                            null,
                        )
                    }
                }
                else -> {
                    // A transport failure forwards the network result and whatever response came
                    // with it, which may be null, with the receipt's tid.
                    listener.invoke(stoveResult, res, receipt.tid, null)
                }
            }
        }
    }

    /**
     * Non-zero verify reply codes that verify maps to IAP results; value is the number compared
     * with the reply's code field, and only verify reads these.
     */
    @Keep
    enum class IAPServerResponse(val value: Int) {
        SubsSkip(2),
        SuccessButMemberNoMismatch(3),
        SuccessButGuidMismatch(4),
        WaitingVerify(10),
        WaitingSupply(11),
        WaitingNoti(12),
    }
}
