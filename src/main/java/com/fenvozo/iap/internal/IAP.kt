/*
 * Defines the in-app purchase contract (initialize, purchase, consume, listeners, product fetch)
 * and supplies default helpers for talking to the gateway. The helpers work out language and
 * country from the device locale, with configured fallbacks, and use them to build the request
 * header and body. They also turn product JSON into Product objects and classify server errors.
 * fetchStoveProducts passes the default header to Gateway.item and hands the results to a
 * ProductsLoader wrapping the caller's listener. Both header and body read the current access
 * token from Auth, and getDefaultBody requires a logged-in user.
 */
package com.fenvozo.iap.internal

import android.app.Activity
import android.os.Build
import androidx.annotation.Keep
import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import com.fenvozo.iap.Optional
import com.fenvozo.iap.Product
import com.fenvozo.iap.ProductState
import com.fenvozo.iap.ProductType
import com.fenvozo.iap.ProductsLoader
import com.fenvozo.iap.PurchaseDetail
import org.json.JSONObject
import java.util.Locale

@Keep
interface IAP {
    companion object {

        const val ModuleName = "IAP"

        @Keep
        const val IAPDeliveryMethodSettingKey = "com.fenvozo.iap.delivery_method"

        @Keep
        var iapResourceMap = mapOf<String, String>()


        @Keep
        const val UseCustomBillingGuidKey = "use_custom_billing_guid"

        @Keep
        const val IAPOoapMode = "iap_ooap_mode"

        @Keep
        const val LimitYnKey = "limit_yn"

        @Keep
        const val IAPDeliveryMethodKey = "iap_delivery_method"

        @Keep
        const val ServerUrlKey = "gateway_url"

        @Keep
        const val ResponseCodeKey = "responseCode"

        @Keep
        const val GiftYnKey = "gift_yn"

        @Keep
        const val DebugMessageKey = "debugMessage"

        @Keep
        const val ProductIdKey = "product_id"

        @Keep
        const val ServiceIdKey = "service_id"
    }

    @Keep
    fun IAP.useCustomBillingGUID(): Boolean {
        // Falls back to false when the Constants entry is not configured.
        return Constants.get(UseCustomBillingGuidKey, false)
    }

    @Keep
    fun initialize(completionHandler: (Result) -> Unit)

    @Keep
    fun setCustomBillingGUID(guid: String)

    @Keep
    fun startPurchase(activity: Activity, productId: Product, completionHandler: (Result) -> Unit)

    /**
     * Start Purchase
     */
    @Keep
    fun startPurchase(activity: Activity, productId: Product, serviceOrderId: String?, optional : Optional?, completionHandler: (Result) -> Unit)

    @Keep
    fun flush(): Boolean

    @Keep
    fun consume(purchase: Product, completionHandler: (Result) -> Unit)

    @Keep
    fun setListener(listener: (Result, Product?, PurchaseDetail?) -> Unit)

    @Keep
    fun addListener(listener: (Result, Product?, PurchaseDetail?) -> Unit)

    @Keep
    fun removeListener(listener: (Result, Product?, PurchaseDetail?) -> Unit)

    @Keep
    fun fetchProducts(completionHandler: (Result, List<Product>) -> Unit)


    @Keep
    fun IAP.fetchStoveProducts(gameActivity: Activity, marketCode: String, languageCode: String = getLanguageCode(), countryCode: String = getCountryCode(), listener: (Result, List<Product>, Map<String, JSONObject>, Map<String, JSONObject>) -> Unit) {
        // The gateway call runs inside ThreadHelper.runOnDefaultThread, so this method returns
        // before any products arrive; results reach the listener only through ProductsLoader. The
        // default language and country arguments are read from the locale at call time.
        ThreadHelper.runOnDefaultThread {
            Gateway.item(
                gameActivity,
                marketCode,
                languageCode,
                countryCode,
                getDefaultHeader(gameActivity),
                null,
                ProductsLoader(listener, this)
            )
        }
    }

    /**
     * Missing string fields become empty strings through optString. The state is always Available,
     * customBillingGuid and skuDetails are always empty, and the third boolean passed is always
     * false.
     */
    fun createProduct(productType: ProductType, marketCode: String, stoveProductJsonObject: JSONObject): Product {
        val productId = stoveProductJsonObject.optString("product_id")
        val productName = stoveProductJsonObject.optString("product_name")
        val productDesc = stoveProductJsonObject.optString("product_desc")
        val productLocalPrice = stoveProductJsonObject.optString("price")
        val productLocalCurrency = stoveProductJsonObject.optString("currency")
        // optDouble yields NaN when "price" is absent or not numeric, so the micros value is then
        // NaN; a price of "1.99" gives about 1990000.0.
        val productPriceMicros = stoveProductJsonObject.optDouble("price") * 1000000
        val productState = ProductState.Available
        val giftYn = stoveProductJsonObject.optString("gift_yn", "N")
        // Any value other than exactly "N" counts as a gift, so a lowercase "n" makes isGift true;
        // the same rule applies to limit_yn below.
        val isGift = giftYn != "N"
        val limitYn = stoveProductJsonObject.optString("limit_yn", "N")
        val isLimit = limitYn != "N"
        val customBillingGuid = ""
        val skuDetails = listOf<String>()
        return Product(
            productType,
            marketCode,
            productId,
            productName,
            productDesc,
            productLocalPrice,
            productLocalCurrency,
            productPriceMicros,
            productState,
            isGift,
            isLimit,
            false,
            customBillingGuid,
            skuDetails
        )
    }

    @Keep
    fun IAP.getCountryCode(): String {
        val language: String? = Locale.getDefault().language
        val country = Locale.getDefault().country

        // Numeric (UN M.49) region codes fall back to the configured nation
        return if(Regex("[0-9]{3}").findAll(country).count() > 0 || language == null ) {
            Constants.get("nation", "KR")
        } else {
            country
        }
    }

    @Keep
    fun IAP.getLanguageCode(): String {
        val language: String? = Locale.getDefault().language
        val country: String? = Locale.getDefault().country

        // When the locale gives no language or country, the "lang" constant is used, defaulting to
        // "ko".
        return if(language == null || country == null) {
            Constants.get("lang", "ko")
        } else {
            language
        }
    }

    @Keep
    fun IAP.getDefaultBody(marketCode: String, cashGuid: String, deliveryMethod: DeliveryMethod, languageCode: String = getLanguageCode(), countryCode: String = getCountryCode()): JSONObject {
        val body = JSONObject()
        body.putIgnoreException( "market_code", marketCode)
        body.putIgnoreException( "guid", cashGuid)
        body.putIgnoreException( "delivery_method", deliveryMethod.name)
        body.putIgnoreException( "language", languageCode)
        body.putIgnoreException( "nation", countryCode)
        // The !! throws a NullPointerException when there is no access token, so this must only
        // run after login.
        val user = Auth.getAccessToken()!!.user
        body.putIgnoreException( "user_id", user.userId)

        val gameProfile = user.gameProfile
        if (gameProfile != null) {
            val world = gameProfile.world
            if (world != null) {
                body.putIgnoreException( "world_id", world)
            }

            val characterNumber = gameProfile.characterNumber
            if (characterNumber != null) {
                // Sent as a Long so the JSON holds a number rather than text.
                body.putIgnoreException( "character_no", characterNumber.toLong())
            }
        }

        return body
    }

    @Keep
    fun IAP.getDefaultHeader(activity: Activity): Map<String, String> {
        // With no access token, string interpolation puts the text "Bearer null" in Authorization.
        // Accept-Language joins the two locale helpers, e.g. "ko-KR", and gds-info is empty when
        // the "gds" constant is unset.
        val header = mapOf(
            "Authorization" to "Bearer ${Auth.getAccessToken()?.token}",
            "Accept-Language" to "${getLanguageCode()}-${getCountryCode()}",
            "OS-Version" to "${Build.VERSION.SDK_INT}",
            "SDK-Version" to "2.6.1",
            "gds-info" to Constants.get("gds", ""),
            "SDK-Language" to Localization.getLanguageString(activity)
        )
        return header
    }

    @Keep
    fun IAP.isKongError(result: Result, response: Response?): Boolean {
        // KongError는 401, 403, 500의 응답을 준다.
        return result.isServerError && (response?.statusCode == 401 || response?.statusCode == 403 || response?.statusCode == 500 || result.errorCode == -1)
    }
}
