/*
 * Connects Google Play Billing to a game-facing purchase API. It opens the billing connection and
 * merges product definitions fetched from a server with Google's SKU details. It then launches
 * purchases, verifies completed purchases through Gateway, and consumes or acknowledges them. One
 * class acts as both the BillingClient's purchase listener and its connection listener, so setup
 * and purchase results arrive through those callbacks. initialize must succeed and at least one
 * listener must be registered before purchase, flush or consume can proceed. Purchases from a live
 * flow and purchases found by a flush both pass through handlePurchase, which reports outcomes to
 * the registered listeners.
 */
package com.fenvozo.iap.google

import android.app.Activity
import android.content.Context
import android.util.Base64
import androidx.annotation.Keep
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.fenvozo.iap.Optional
import com.fenvozo.iap.Product
import com.fenvozo.iap.ProductState
import com.fenvozo.iap.ProductType
import com.fenvozo.iap.PurchaseDetail
import com.fenvozo.iap.internal.DeliveryMethod
import com.fenvozo.iap.internal.Gateway
import com.fenvozo.iap.internal.IAP
import com.fenvozo.iap.internal.Ooap
import com.fenvozo.iap.internal.Receipt
import com.fenvozo.iap.internal.TransactionManager
import com.fenvozo.iap.internal.VerifyType
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Locale

/**
 * Built with the game Activity, whose application context is used for the billing client,
 * transaction storage and event logging. The activity passed to startPurchase is used only for the
 * Gateway calls of that purchase.
 */
class Google @Keep constructor(private val gameActivity: Activity) :
    IAP, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Holds transaction ids keyed by sku under the "GOOGLE_PLAY" label. Ids are read when a
     * purchase comes back and removed only after a consume or acknowledge returns OK.
     */
    internal val transactionManager = TransactionManager(gameActivity, "GOOGLE_PLAY")

    /**
     * Assigned once in init with this object as its purchase listener, so every purchase update
     * lands in onPurchasesUpdated.
     */
    internal val billingClient : BillingClient

    /**
     * Parks the initialize callback until onBillingSetupFinished runs. A second initialize before
     * setup finishes overwrites it, so only the latest caller is answered. It is cleared before
     * being called, so it fires at most once.
     */
    private var pendingInitListener: ((Result) -> Unit)? = null
    /**
     * Set to true only when billing setup returns OK. Until then getPreconditionResult answers
     * NotInitialized.
     */
    private var initialized = false

    /**
     * Read only when useCustomBillingGUID() is true. In that mode it replaces the account member
     * number as the user id sent to the server.
     */
    private var customBillingGuid: String? = null

    /**
     * Decides, after verification in handlePurchase, whether a purchase is consumed at once or
     * left for consume(). consume() itself is allowed only when this is ONLY.
     */
    private var deliveryMethod = DeliveryMethod.ALL

    /**
     * Purchase result callbacks. Being a set, adding the same function object twice keeps one
     * entry. Every entry is invoked for each purchase outcome, pending notice, cancel and market
     * error.
     */
    internal val listeners = mutableSetOf<(Result, Product?, PurchaseDetail?) -> Unit>()

    /**
     * Server-side product JSON keyed by sku, replaced whenever the server fetch in fetchProducts
     * succeeds. Entries supply product_id, gift_yn and limit_yn. Membership in subsJsonMap also
     * makes consumePurchase acknowledge instead of consume.
     */
    internal var inAppJsonMap: Map<String, JSONObject> = mapOf()
    internal var subsJsonMap: Map<String, JSONObject> = mapOf()

    /**
     * Google SKU details from the last successful query, keyed by sku. requestPurchase needs the
     * product's entry here, so a product can be bought only after fetchProducts has queried it.
     */
    private var inAppSkuDetailsMap: Map<String, SkuDetails> = mapOf()
    private var subsSkuDetailsMap: Map<String, SkuDetails> = mapOf()

    /**
     * Merged in-app and subscription products, set only when every step of fetchProducts succeeds.
     * findProductForPurchase searches it.
     */
    internal var products: List<Product> = listOf()

    init {
        // enablePendingPurchases lets Google deliver purchases in PENDING state, which
        // onPurchasesUpdated reports as Waiting and getProductState maps to Waiting.
        billingClient = BillingClient.newBuilder(gameActivity.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        // Manifest meta-data wins over Constants. The Constants key is consulted only when the
        // meta-data entry is absent (null), because the let block returns Unit otherwise. An empty
        // meta-data value therefore keeps ALL without falling back. A value DeliveryMethod.from
        // does not recognise also yields ALL.
        Utils.getStringFromMetaData(gameActivity.applicationContext, "com.fenvozo.iap.delivery_method")?.let { delivery ->
            if (delivery.isNotEmpty()) {
                deliveryMethod = DeliveryMethod.from(delivery) ?: DeliveryMethod.ALL
            }
        } ?: run {
            Constants.get("iap_delivery_method", "").let { delivery ->
                if (delivery.isNotEmpty()) {
                    deliveryMethod = DeliveryMethod.from(delivery) ?: DeliveryMethod.ALL
                }
            }
        }
    }

    /**
     * Requires an access token, otherwise answers with the unauthorized result. If the client is
     * not ready, it parks the callback and starts a connection; onBillingSetupFinished then runs
     * fetchProducts before answering success. If the client is already ready, it answers success
     * at once without refetching products.
     */
    @Keep
    override fun initialize(listener: (Result) -> Unit) {
        Logger.d("listener($listener)")

        // Every outcome is logged as an "IAP.initialize" event and then delivered on the UI
        // thread.
        fun returnResult(result: Result) {
            logEvent(gameActivity.applicationContext, "IAP.initialize", result, null, null)

            Logger.d("result($result)")

            ThreadHelper.runOnUiThread {
                listener(result)
            }
        }

        Auth.getAccessToken() ?: run {
            // returnResult posts to the UI thread again, so the listener runs after two posts on
            // this path.
            ThreadHelper.runOnUiThread {
                returnResult(Auth.unauthorizedErrorResult)
            }
            return
        }

        if (!billingClient.isReady) {
            pendingInitListener = { result ->
                returnResult(result)
            }

            // Passing this routes the setup result to onBillingSetupFinished, which consumes
            // pendingInitListener.
            billingClient.startConnection(this)
        } else {
            ThreadHelper.runOnUiThread {
                returnResult(Result.successResult)
            }
        }
    }

    /**
     * Any response code other than OK counts as unsupported. queryPurchases then skips the
     * subscription query and logs the debug message.
     */
    private fun isSubscriptionSupported2(): Boolean {
        val subscriptionSupportStatus = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        val result = subscriptionSupportStatus.responseCode == BillingClient.BillingResponseCode.OK
        if (!result) {
            Logger.d("isSubscriptionSupported() error: " + subscriptionSupportStatus.debugMessage)
        }
        return result
    }

    /**
     * An empty sku list is answered synchronously with an empty list without contacting Google.
     * Callers treat that as "no products of this type", not as InvalidProduct.
     */
    private fun querySkuDetails(skuType : String, skuList: List<String>, listener: (List<SkuDetails>) -> Unit) {
        Logger.d("querySkuDetailsAsync skuList($skuList)")

        if (skuList.isEmpty()) {
            listener(listOf())
        } else {
            billingClient.querySkuDetailsAsync(
                SkuDetailsParams
                    .newBuilder()
                    .setSkusList(skuList)
                    .setType(skuType)
                    .build(),
                ) { billingResult, skuDetails ->
                    onSkuDetailsQueried(skuType, listener, billingResult, skuDetails)
                }
        }
    }

    /**
     * The tid comes from the JSON entry's product_id and falls back to the sku only when the sku
     * has no JSON entry. optString returns an empty string for an entry lacking product_id.
     * Example: sku "gem_100" with entry {"product_id":"P1"} gives "P1", and with no entry gives
     * "gem_100". priceAmountMicros is passed as-is, so 1.99 arrives as 1990000.0.
     */
    private fun createProduct(type : ProductType, state: ProductState, skuDetails : SkuDetails, infoJson: JSONObject  ) : Product {
        val stoveProductId = skuDetails.sku

        val tid = if (type.name == "inapp") {
            inAppJsonMap[skuDetails.sku]?.optString("product_id")
        } else {
            subsJsonMap[skuDetails.sku]?.optString("product_id")
        } ?: skuDetails.sku

        return Product(
            type,
            stoveProductId,
            tid,
            skuDetails.title,
            skuDetails.description,
            skuDetails.price,
            skuDetails.priceCurrencyCode,
            skuDetails.priceAmountMicros.toDouble(),
            state,
            (infoJson.optString("gift_yn", "N") != "N"),
            (infoJson.optString("limit_yn", "N") != "N"),
            false,
            skuDetails.subscriptionPeriod,
            if (skuDetails.freeTrialPeriod.isEmpty()) listOf() else listOf(skuDetails.freeTrialPeriod)
        )
    }

    /**
     * Matches only the purchase's first sku against products. It returns null when the purchase
     * has no sku or the sku is not in the last fetched list, for example before fetchProducts. The
     * copy carries a state recomputed from this purchase.
     */
    private fun findProductForPurchase(purchase: Purchase): Product? {
        val sku = purchase.skus.firstOrNull() ?: run {
            return null
        }

        return products.firstOrNull { it.productIdentifier == sku }?.let { product ->
            product.copy(state = getProductState(product.type, purchase))
        }
    }

    /**
     * PENDING gives Waiting. Any other purchase state gives Purchased for in-app products and for
     * subscriptions that are not auto-renewing. Auto-renewing subscriptions and a null purchase
     * give Available, so an active subscription stays offered.
     */
    private fun getProductState(type: ProductType, purchase: Purchase?) : ProductState {
        purchase?.let {
            if (it.purchaseState == Purchase.PurchaseState.PENDING) {
                return ProductState.Waiting
            } else if (type != ProductType.subs || !it.isAutoRenewing) {
                return ProductState.Purchased
            }
        }

        return ProductState.Available
    }

    /**
     * A null or empty orderId gives PC. Otherwise a tid ending in ".rew", compared without case,
     * gives GP, and anything else gives NO. Example: "coin.REW" with an order id gives GP. Callers
     * pass the first sku as tid.
     */
    private fun getOoapType(orderId: String?, tid: String) : Ooap.OoapType {
        return if (orderId.isNullOrEmpty()) {
            // PC
            Ooap.OoapType.PC
        } else {
            if (!tid.endsWith(".rew", true)) {
                Ooap.OoapType.NO
            } else {
                Ooap.OoapType.GP
            }
        }
    }

    /**
     * Acts only on PURCHASED purchases; other states return with no callback. Without a user id it
     * also returns without notifying listeners. The purchase then stays unconsumed and can be
     * found by a later flush.
     */
    private fun handlePurchase(purchase: Purchase, tid: String?, type: Ooap.OoapType, ooap: Boolean) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val userUniqueId = getUserUniqueId() ?: run {
                Logger.w("handlePurchase. userUniqueId is null")
                return
            }

            Logger.d("handlePurchase | purchase($purchase) userUniqueId($userUniqueId) tid($tid)")

            val product = findProductForPurchase(purchase)

            // Missing values are replaced by defaults: tid "0", type inapp, empty strings and
            // price 0.0, so a purchase whose product was never fetched can still be verified.
            // originalJson is Base64-encoded with NO_WRAP so the value has no line breaks.
            val receipt = Receipt(
                purchase.packageName, tid ?: "0", purchase.skus.firstOrNull() ?: "", product?.type?.name ?: ProductType.inapp.name,
                product?.priceCurrencyCode  ?: "", product?.priceAmountMicros ?: 0.0, purchase.orderId ?: "", Base64.encodeToString(purchase.originalJson.toByteArray(), Base64.NO_WRAP),
                purchase.signature, product?.price  ?: "" )

            val purchaseData = receipt.toPurchaseData()

            purchaseData.putIgnoreException("ooap_type", type.name)

            val header = getDefaultHeader(gameActivity)
            val body = getDefaultBody(
                "GOOGLE_PLAY",
                userUniqueId,
                deliveryMethod)

            body.putIgnoreException("market_service_id", receipt.serviceId)
            body.putIgnoreException("purchase_data", purchaseData)

            // Shadows the Ooap type parameter; from here on, type means the VerifyType. Flushed,
            // out-of-app purchases (ooap true) use delay verification, and live purchase-flow
            // results use active verification.
            val type = if (ooap) VerifyType.delay else VerifyType.active
            Gateway.verify(gameActivity, type, receipt, header, body) { result, response, transactionId, paymentSeq ->
                val kongError = isKongError(result, response)
                var retryPending = false

                // A purchase that is not consumed stays owned on Google Play, so a later flush
                // finds it and verifies it again. With ONLY, consumption happens here only for an
                // out-of-app purchase whose verify failed with a server error; every other outcome
                // goes to the listeners and is left for consume(). With other methods, the
                // purchase is consumed unless verify failed and the failure was a Kong error, a
                // live in-app purchase, or a "com.fenvozo.base.network" error. A failed out-of-app
                // verify with any other error is still consumed.
                when (deliveryMethod) {
                    DeliveryMethod.ONLY -> {
                        if (!ooap || !result.isServerError) {
                            retryPending = true
                        }
                    }
                    else -> {
                        if (!result.isSuccessful && (kongError || !ooap || result.domain == "com.fenvozo.base.network")) {
                            retryPending = true
                        }
                    }
                }

                // OnPurchaseResult receives the product, this instance, the verify result, the ids
                // and the purchase, and is invoked with the consume or acknowledge outcome.
                if (!retryPending) {
                    consumePurchase(purchase,
                        OnPurchaseResult(product, this, result, transactionId, tid, purchase, paymentSeq))
                } else {
                    // The server's transactionId is preferred, with the stored tid as a fallback.
                    // Listeners receive the verify result directly because nothing was consumed.
                    val purchaseDetail = PurchaseDetail(transactionId ?: tid, purchase.orderId, paymentSeq)

                    for (listener in listeners) {
                        listener(result, product, purchaseDetail)
                    }
                }
            }
        }
    }

    /**
     * A subscription is recognised by its first sku appearing in either subscription map. So a
     * subscription whose sku is in neither map, for example before fetchProducts, goes through
     * consumeAsync. Both paths pass the BillingResult to listener whatever the response code.
     */
    private fun consumePurchase(purchase: Purchase, listener: (BillingResult) -> Unit) {
        val sku = purchase.skus.firstOrNull() ?: ""

        // 구독 상품은 acknowledge, 그 외 상품은 consume 합니다.
        if (subsSkuDetailsMap.containsKey(sku) || subsJsonMap.containsKey(sku)) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()


            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                onAcknowledgeResult(sku, listener, billingResult)
            }
        } else {
            // Consume the purchase async
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            billingClient.consumeAsync(consumeParams) { billingResult, purchaseToken ->
                onConsumeResult(sku, listener, billingResult, purchaseToken)
            }
        }
    }

    /**
     * On OK the stored transaction info for the sku is removed, so later lookups no longer return
     * that id. On failure it is kept for a retry. The listener is called in every case.
     */
    private fun onAcknowledgeResult(sku: String, listener: (BillingResult) -> Unit, billingResult: BillingResult) {
        Logger.d("acknowledgePurchase | ${billingResult.responseCode} : ${billingResult.debugMessage}")

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            transactionManager.removeTransactionInfo(gameActivity.applicationContext, sku)
        }

        listener(billingResult)
    }

    /**
     * Same rule as onAcknowledgeResult for consumed purchases; the purchase token is only logged.
     */
    private fun onConsumeResult(sku: String, listener: (BillingResult) -> Unit, billingResult: BillingResult, purchaseToken: String) {
        Logger.d("consumeAsync | ${billingResult.responseCode} : ${billingResult.debugMessage}\n$purchaseToken")

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            transactionManager.removeTransactionInfo(gameActivity.applicationContext, sku)
        }

        listener(billingResult)
    }

    /**
     * Steps run in order: preconditions, SKU details, user id, duplicate-ownership check, then
     * Gateway.initialize. The first failure answers the listener and stops. StartPurchase receives
     * the SkuDetails, because the Play flow needs them rather than the Product.
     */
    private fun requestPurchase(activity: Activity, product: Product, serviceOrderId: String?, optional: Optional?, listener: (Result) -> Unit) {
        val preconditionResult = getPreconditionResult()
        if (!preconditionResult.isSuccessful) {
            listener(preconditionResult)
            return
        }

        // The map is chosen by the enum name, so a subs product is looked up only among
        // subscription details and vice versa.
        val skuDetails = if (product.type.name == "inapp") {
            inAppSkuDetailsMap
        } else {
            subsSkuDetailsMap
        }[product.productIdentifier] ?: run {
            listener(Result("com.fenvozo.iap", 40004, "InvalidProduct"))
            return
        }

        val userUniqueId = getUserUniqueId() ?: run {
            // Preconditions already reject an empty custom GUID, so in custom mode this mainly
            // guards a null GUID. In normal mode null means the token has no user.
            listener(if (useCustomBillingGUID()) Result("com.fenvozo.iap", 40009, "InvalidUser") else Auth.unauthorizedErrorResult)
            return
        }

        // The callback runs after one or two purchase queries complete asynchronously. A product
        // already owned answers PurchasedNeedFlush instead of opening a new order.
        checkAlreadyPurchased(product) { checkResult ->
            if (checkResult.isSuccessful) {
                Logger.d("startPurchase : product_id(${product.stoveProductId},${product.productIdentifier})")

                val header = getDefaultHeader(activity)

                val body = getDefaultBody(
                    "GOOGLE_PLAY",
                    userUniqueId,
                    deliveryMethod)

                body.putIgnoreException("product_id", product.stoveProductId)
                // Locale.US keeps the upper-casing independent of the device locale, so "inapp"
                // always becomes "INAPP" and never gets a dotted capital I.
                body.putIgnoreException("pay_type_code", product.type.name.uppercase(Locale.US))

                body.putIgnoreException("currency_on_market", product.priceCurrencyCode)
                // Sent in micros, unchanged from SkuDetails.
                body.putIgnoreException("price_on_market", product.priceAmountMicros)
                body.putIgnoreException("title_on_market", product.localizedTitle)
                body.putIgnoreException("market_price", product.price)

                // The service order id and the optional price limit code and reserved value are
                // added only when present; absent keys are omitted rather than sent as null.
                serviceOrderId?.let {
                    body.putIgnoreException("service_order_id", it)
                }

                optional?.let {
                    it.userLimitCode?.let {
                        body.putIgnoreException("price_limit_code", it)
                    }
                    it.reserved?.let {
                        body.putIgnoreException("reserved", it)
                    }
                }

                Gateway.initialize(activity, header, body,
                    StartPurchase(product, this@Google, activity, userUniqueId, listener, skuDetails))
            } else {
                listener(checkResult)
            }
        }
    }

    /**
     * Checks owned in-app purchases first; only when none matches does onInAppPurchaseCheck go on
     * to query subscriptions.
     */
    private fun checkAlreadyPurchased(product: Product, listener: (Result) -> Unit) {
        billingClient.queryPurchasesAsync(
            BillingClient.SkuType.INAPP,
        ) { billingResultInApp, purchaseHistoryList -> onInAppPurchaseCheck(product, listener, billingResultInApp, purchaseHistoryList) }
    }

    /**
     * Any owned in-app purchase with the product's sku blocks the new order, whether it is pending
     * or purchased, since the state is not checked. A failed in-app query is not fatal and falls
     * through to the subscription check.
     */
    private fun onInAppPurchaseCheck(product: Product, listener: (Result) -> Unit, billingResultInApp: BillingResult, purchaseHistoryListDupe: MutableList<Purchase>) {
        if (billingResultInApp.responseCode == BillingClient.BillingResponseCode.OK) {
            // Keying by first sku collapses duplicates, so the last purchase with a given sku
            // wins; purchases without a sku are stored under "".
            val purchaseHistoryList = LinkedHashMap<String, Purchase>()
            for (purchase in purchaseHistoryListDupe) {
                val sku = purchase.skus.firstOrNull() ?: ""
                purchaseHistoryList[sku] = purchase
            }

            if (purchaseHistoryList.containsKey(product.productIdentifier)) {
                listener(Result("com.fenvozo.iap", 40006, "PurchasedNeedFlush"))
                return
            }
        }

        billingClient.queryPurchasesAsync(
            BillingClient.SkuType.SUBS,
        ) { billingResultSubs, purchaseHistoryList -> onSubsPurchaseCheck(product, listener, billingResultSubs, purchaseHistoryList) }
    }

    /**
     * An owned subscription blocks the order only when it is not auto-renewing, so a renewing
     * subscription can be bought again through this path. A failed subscription query answers
     * success.
     */
    private fun onSubsPurchaseCheck(product: Product, listener: (Result) -> Unit, billingResultSubs: BillingResult, purchaseHistoryListDupe: MutableList<Purchase>) {
        val result = if (billingResultSubs.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchaseHistoryList = LinkedHashMap<String, Purchase>()
            for (purchase in purchaseHistoryListDupe) {
                val sku = purchase.skus.firstOrNull() ?: ""
                purchaseHistoryList[sku] = purchase
            }

            // The entry is read only after containsKey, so the lookup cannot be null here.
            if (purchaseHistoryList.containsKey(product.productIdentifier) && !purchaseHistoryList[product.productIdentifier]!!.isAutoRenewing) {
                Result("com.fenvozo.iap", 40006, "PurchasedNeedFlush")
            } else {
                Result.successResult
            }
        } else {
            Result.successResult
        }

        listener(result)
    }

    /**
     * Owned purchases are queried first so each fetched product gets a state, then SKU details
     * follow in onInAppSkuDetailsQueried.
     */
    internal fun queryInAppProducts(productsFromStove: List<Product>, listener: (Result, List<Product>) -> Unit) {
        billingClient.queryPurchasesAsync(
            BillingClient.SkuType.INAPP,
        ) { billingResultInApp, purchaseHistoryList ->  onInAppSkuDetailsQueried(productsFromStove, listener, billingResultInApp, purchaseHistoryList) }
    }

    /**
     * A failed purchase query gives MarketError with an empty list. If ids were requested but
     * Google returned no details, the whole fetch fails with InvalidProduct. Ids Google omits
     * while returning others are dropped without error.
     */
    private fun onInAppSkuDetailsQueried(productsFromStove: List<Product>, listener: (Result, List<Product>) -> Unit, billingResultInApp: BillingResult, purchaseHistoryListDupe: MutableList<Purchase>) {
        if (billingResultInApp.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchaseHistoryList = LinkedHashMap<String, Purchase>()
            for (purchase in purchaseHistoryListDupe) {
                val sku = purchase.skus.firstOrNull() ?: ""
                purchaseHistoryList[sku] = purchase
            }

            val inAppFromStove = productsFromStove.filter { it.type == ProductType.inapp }
            val inAppIds = inAppFromStove.map { it.productIdentifier }
            querySkuDetails(BillingClient.SkuType.INAPP, inAppIds) { skuDetailsResult ->
                if (inAppIds.isNotEmpty() && skuDetailsResult.isEmpty()) {
                    listener(Result("com.fenvozo.iap", 40004, "InvalidProduct"), listOf())
                } else {
                    val inAppFromMarketMap = LinkedHashMap<String, SkuDetails>()
                    for (skuDetails in skuDetailsResult) {
                        inAppFromMarketMap[skuDetails.sku] = skuDetails
                    }
                    // Replaced only on the success path, so a failed fetch keeps the previous
                    // details and earlier products stay purchasable.
                    inAppSkuDetailsMap = inAppFromMarketMap


                    val products = mutableListOf<Product>()
                    skuDetailsResult.forEach { skuDetails ->
                        val productId = skuDetails.sku
                        val state = getProductState(ProductType.inapp, purchaseHistoryList[productId])
                        // getValue requires every sku Google returns to have an entry in
                        // inAppJsonMap; a missing entry throws NoSuchElementException.
                        val infoJson = inAppJsonMap.getValue(productId)
                        Logger.d("inAppFromMarket($inAppSkuDetailsMap)")
                        products.add(createProduct(ProductType.inapp, state, skuDetails, infoJson))
                    }

                    listener(Result.successResult, products)
                }
            }
        } else {
            listener(Result("com.fenvozo.iap", 40002, "MarketError"), listOf())
        }
    }

    /**
     * Same two-step flow as queryInAppProducts, for subscriptions.
     */
    internal fun querySubsProducts(productsFromStove: List<Product>, listener: (Result, List<Product>) -> Unit) {
        billingClient.queryPurchasesAsync(
            BillingClient.SkuType.SUBS,
        ) { billingResultSubs, purchaseHistoryList ->  onSubsSkuDetailsQueried(productsFromStove, listener, billingResultSubs, purchaseHistoryList) }
    }

    /**
     * Mirrors onInAppSkuDetailsQueried with subscription maps and ProductType.subs: MarketError on
     * a failed query, InvalidProduct when requested ids return nothing, and getValue on
     * subsJsonMap throwing for a missing entry.
     */
    private fun onSubsSkuDetailsQueried(productsFromStove: List<Product>, listener: (Result, List<Product>) -> Unit, billingResultSubs: BillingResult, purchaseHistoryListDupe: MutableList<Purchase>) {
        if (billingResultSubs.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchaseHistoryList = LinkedHashMap<String, Purchase>()
            for (purchase in purchaseHistoryListDupe) {
                val sku = purchase.skus.firstOrNull() ?: ""
                purchaseHistoryList[sku] = purchase
            }

            val subsFromStove = productsFromStove.filter { it.type == ProductType.subs }
            val subsIds = subsFromStove.map { it.productIdentifier }
            querySkuDetails(BillingClient.SkuType.SUBS, subsIds) { skuDetailsResult ->
                if (subsIds.isNotEmpty() && skuDetailsResult.isEmpty()) {
                    listener(Result("com.fenvozo.iap", 40004, "InvalidProduct"), listOf())
                } else {
                    val subsFromMarketMap = LinkedHashMap<String, SkuDetails>()
                    for (skuDetails in skuDetailsResult) {
                        subsFromMarketMap[skuDetails.sku] = skuDetails
                    }
                    subsSkuDetailsMap = subsFromMarketMap
                    Logger.d("subsFromMarket($subsSkuDetailsMap)")

                    val products = mutableListOf<Product>()
                    skuDetailsResult.forEach { skuDetails ->
                        val productId = skuDetails.sku
                        val state = getProductState(ProductType.subs, purchaseHistoryList[productId])
                        val infoJson = subsJsonMap.getValue(productId)
                        products.add(createProduct(ProductType.subs, state, skuDetails, infoJson))
                    }

                    listener(Result.successResult, products)
                }
            }
        } else {
            listener(Result("com.fenvozo.iap", 40002, "MarketError"), listOf())
        }
    }

    /**
     * Returns false only when the client is not ready; true means the queries were started, not
     * that anything was found. One HashSet collects in-app and then subscription purchases, and
     * handlePurchasesSet processes them once at the end.
     */
    private fun queryPurchases(): Boolean {
        if (!billingClient.isReady) {
            return false
        }

        Logger.d("queryPurchases called")

        val purchases = HashSet<Purchase>()

        billingClient.queryPurchasesAsync(
                BillingClient.SkuType.INAPP
        ) { billingResultInApp, purchasesList ->  onInAppPurchasesQueried(purchases, billingResultInApp, purchasesList) }

        return true
    }

    /**
     * Only PURCHASED purchases are kept; the others are counted for the log and then discarded. A
     * failed in-app query contributes nothing, and the subscription step still runs.
     */
    private fun onInAppPurchasesQueried(purchases: HashSet<Purchase>, billingResultInApp: BillingResult, inAppPurchasesList: MutableList<Purchase>) {
        if (billingResultInApp.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchasedList = arrayListOf<Purchase>()
            val waitingList = arrayListOf<Purchase>()

            for (purchase in inAppPurchasesList) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    purchasedList.add(purchase)
                } else {
                    waitingList.add(purchase)
                }
            }

            Logger.d("inapp queryPurchasesAsync purchased(${purchasedList.size}) waiting(${waitingList.size})")

            purchases.addAll(purchasedList)
        }

        // If subscriptions are unsupported, processing starts right after the in-app results.
        // Either way handlePurchasesSet runs on the default thread rather than the billing
        // callback thread.
        if (isSubscriptionSupported2()) {
            billingClient.queryPurchasesAsync(
                BillingClient.SkuType.SUBS
            ) { billingResultSubs, purchasesList ->  onSubsPurchasesQueried(purchases, billingResultSubs, purchasesList) }
        } else {
            ThreadHelper.runOnDefaultThread {
                handlePurchasesSet(purchases)
            }
        }
    }

    /**
     * A failed subscription query still proceeds, so in-app purchases collected earlier are
     * handled.
     */
    private fun onSubsPurchasesQueried(purchases: HashSet<Purchase>, billingResultSubs: BillingResult, subsPurchasesList: MutableList<Purchase>) {
        if (billingResultSubs.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchasedList = arrayListOf<Purchase>()
            val waitingList = arrayListOf<Purchase>()

            for (purchase in subsPurchasesList) {
                // 자동 갱신 중인 구독은 처리 대상에서 제외합니다.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAutoRenewing) {
                    purchasedList.add(purchase)
                } else {
                    waitingList.add(purchase)
                }
            }

            Logger.d("subs queryPurchasesAsync purchased(${purchasedList.size}) waiting(${waitingList.size})")

            purchases.addAll(purchasedList)
        }

        ThreadHelper.runOnDefaultThread {
            handlePurchasesSet(purchases)
        }
    }

    /**
     * Every purchase here goes through handlePurchase with ooap true, so it uses delay
     * verification. tid is the first sku, used both to look up the stored transaction id, which
     * may be null, and to pick the Ooap type.
     */
    private fun handlePurchasesSet(purchases: HashSet<Purchase>) {
        for (purchase in purchases) {
            val tid = purchase.skus.firstOrNull() ?: ""
            val transactionId = transactionManager.getTransactionId(gameActivity.applicationContext, tid)
            handlePurchase(purchase, transactionId, getOoapType(purchase.orderId, tid), true)
        }
    }

    /**
     * The response code is only logged. A null list becomes an empty list, and callers that asked
     * for ids turn that into InvalidProduct.
     */
    private fun onSkuDetailsQueried(skuType : String, listener: (List<SkuDetails>) -> Unit, billingResult: BillingResult, skuDetailsResult: MutableList<SkuDetails>?) {
        Logger.d("querySkuDetailsAsync($skuType) : ${billingResult.responseCode} ${billingResult.debugMessage}")

        skuDetailsResult?.let {
            listener(it)
        } ?: listener(listOf())
    }

    // == IAP ==

    @Keep
    override fun fetchProducts(listener: (Result, List<Product>) -> Unit) {
        Logger.d("listener($listener)")

        fun returnResult(result: Result, products: List<Product>) {
            logEvent(gameActivity.applicationContext, "IAP.fetchProducts", result, null, null)

            Logger.d("result($result) list($products)")

            ThreadHelper.runOnUiThread {
                listener(result, products)
            }
        }

        // The callback delivers the result, the server's product list and the in-app and
        // subscription JSON maps.
        fetchStoveProducts(gameActivity, "GOOGLE_PLAY") { result, stoveProducts, inAppMap, subsMap ->
            if (!result.isSuccessful) {
                returnResult(result, listOf())
                return@fetchStoveProducts
            }

            inAppJsonMap = inAppMap
            subsJsonMap = subsMap

            queryInAppProducts(stoveProducts) { inAppResult, inAppProducts ->
                if (!inAppResult.isSuccessful) {
                    returnResult(inAppResult, listOf())
                    return@queryInAppProducts
                }

                querySubsProducts(stoveProducts) { subsResult, subsProducts ->
                    if (!subsResult.isSuccessful) {
                        returnResult(subsResult, listOf())
                        return@querySubsProducts
                    }

                    products = inAppProducts + subsProducts
                    // subsResult is successful at this point, so the caller receives success with
                    // the merged list, in-app products first.
                    returnResult(subsResult, products)
                }
            }
        }
    }

    /**
     * enableCustomBillingGUID 사용 시 결제에 사용할 사용자 식별자를 설정하는 메서드입니다.
     */
    @Keep
    override fun setCustomBillingGUID(guid: String) {
        Logger.d("guid($guid)")
        logEvent(gameActivity.applicationContext, "IAP.setCustomBillingGUID", null, null, null)

        if (!useCustomBillingGUID()) {
            throw UnsupportedOperationException("Custom billing guid is not enabled!! check api [enableCustomBillingGUID]")
        }

        customBillingGuid = guid

        if (useCustomBillingGUID()) {
            checkOoap()
        }
    }

    /**
     * IAP 상품 구매 결과를 전달 받기 위해 호출해야 하는 메서드입니다.
     * 작업 진행 시 최소 1개 이상의 setListener 등록이 필요하며, 결과는 UI Thread로 동작됩니다.
     */
    @Keep
    override fun setListener(listener: (Result, Product?, PurchaseDetail?) -> Unit) {
        Logger.d("listener($listener)")

        fun returnResult(result: Result, productObj: Product?, purchaseDetailObj: PurchaseDetail?) {
            logEvent(gameActivity.applicationContext, "IAP.setListener", result, productObj, purchaseDetailObj)

            Logger.d("result($result) product($productObj) purchaseDetail($purchaseDetailObj)")

            ThreadHelper.runOnUiThread {
                listener(result, productObj, purchaseDetailObj)
            }
        }

        listeners.add(::returnResult)

        if (!useCustomBillingGUID()) {
            checkOoap()
        }
    }

    @Keep
    override fun addListener(listener: (Result, Product?, PurchaseDetail?) -> Unit) {
        listeners.add(listener)
    }

    @Keep
    override fun removeListener(listener: (Result, Product?, PurchaseDetail?) -> Unit) {
        listeners.remove(listener)
    }

    /**
     * Queries owned purchases only when preconditions pass, the Constants mode is A (the default
     * is N), and a non-empty user id exists. Whether the query actually started is ignored.
     */
    private fun checkOoap() {
        val result = getPreconditionResult()
        if (result.isSuccessful) {
            if (Constants.get("iap_ooap_mode", Ooap.OoapMode.N.name) == Ooap.OoapMode.A.name) {
                val uid = getUserUniqueId()
                if (!uid.isNullOrEmpty()) {
                    Logger.d("ooap checking...")
                    queryPurchases()
                } else {
                    Logger.d("ooap status not allowed. useCustomBillingGUID(${useCustomBillingGUID()}), userUniqueId($uid)")
                }
            }
        }
    }

    /**
     * Custom mode returns the stored GUID, which may be null. Otherwise it returns the member
     * number of the token's user as a string, or null without a token or user.
     */
    private fun getUserUniqueId(): String? {
        return if (useCustomBillingGUID()) {
            customBillingGuid
        } else {
            Auth.getAccessToken()?.user?.run {
                memberNumber.toString()
            }
        }
    }

    /**
     * Null input gives null. Adding 0x100 before hex conversion and dropping the first character
     * yields exactly two lowercase digits per byte. Example: byte 0x0a gives "10a", then "0a". The
     * result is always 128 characters for the 64-byte digest.
     */
    internal fun getSha512Hash(value: String?): String? {
        return value?.let {
            val digest = MessageDigest.getInstance("SHA-512").digest(it.toByteArray())
            val builder = StringBuilder()
            for (byte in digest) {
                builder.append(((byte.toInt() and 0xff) + 0x100).toString(16).substring(1))
            }
            builder.toString()
        }
    }

    /**
     * Checks run in a fixed order, and the first failure wins: token, then initialized, then at
     * least one listener, then a non-empty custom GUID when that mode is on. Example:
     * uninitialized with no listeners reports NotInitialized.
     */
    private fun getPreconditionResult(): Result {
        Auth.getAccessToken() ?: run {
            return Auth.unauthorizedErrorResult
        }

        if (!initialized) {
            return Result("com.fenvozo.iap", 40007, "NotInitialized")
        }

        if (listeners.size == 0) {
            return Result("com.fenvozo.iap", 40008, "ListenerError")
        }

        if (useCustomBillingGUID() && (customBillingGuid.isNullOrEmpty())) {
            return Result("com.fenvozo.iap", 40009, "InvalidUser")
        }

        return Result.successResult
    }

    /**
     * IAP 상품 구매를 요청하기 위해 호출해야 하는 메서드입니다.
     * 결과는 UI Thread로 동작됩니다.
     * @param activity startPurchase를 호출한 Activity
     * @param product 구매를 요청할 상품
     */
    @Keep
    override fun startPurchase(activity: Activity, product: Product, listener: (Result) -> Unit) {
        Logger.d("activity($activity) product($product) listener($listener)")

        fun returnResult(result: Result) {
            logEvent(gameActivity.applicationContext, "IAP.startPurchase", result, null, null)

            Logger.d("result($result)")

            ThreadHelper.runOnUiThread {
                listener(result)
            }
        }

        requestPurchase(activity, product, null, null, ::returnResult)
    }

    /**
     * IAP 상품 구매를 요청하기 위해 호출해야 하는 메서드입니다.
     * serviceOrderId 및 Optional 값이 추가 된 형이며 나머지 값들은 동일합니다.
     * 결과는 UI Thread로 동작됩니다.
     * @param activity startPurchase를 호출한 Activity
     * @param product 구매를 요청할 상품
     * @param serviceOrderId 서비스 주문 ID
     * @param optional 가격 제한 코드 및 예약어 정보
     */
    @Keep
    override fun startPurchase(activity: Activity, product: Product, serviceOrderId: String?, optional: Optional?, listener: (Result) -> Unit) {
        Logger.d("activity($activity) product($product) serviceOrderId($serviceOrderId) optional($optional) listener($listener)")

        fun returnResult(result: Result) {
            logEvent(gameActivity.applicationContext, "IAP.startPurchase", result, null, null)

            Logger.d("result($result)")

            ThreadHelper.runOnUiThread {
                listener(result)
            }
        }

        requestPurchase(activity, product, serviceOrderId, optional, ::returnResult)
    }

    /**
     * 미수신 상품 수신 및 OOAP (Out-Of-App Purchase) 처리를 위해 호출해야 하는 메서드입니다.
     * 내부에서 Google의 queryPurchasesAsync를 호출 하여 정보를 얻습니다.
     */
    @Keep
    override fun flush() : Boolean {
        val result = getPreconditionResult()
        if (!result.isSuccessful) {
            return false
        }

        val flushResult = queryPurchases()

        Logger.d("flushResult($flushResult)")

        logEvent(gameActivity.applicationContext, "IAP.flush", null, null, null)

        return flushResult
    }

    /**
     * DeliveryMethod.ONLY 인 경우 구매 확인 후 상품을 consume 하기 위해 호출합니다.
     * 결과는 UI Thread로 동작됩니다.
     * @param product consume 할 상품
     */
    @Keep
    override fun consume(product: Product, listener :(Result) -> Unit) {
        Logger.d("product($product) listener($listener)")

        fun returnResult(result: Result) {
            logEvent(gameActivity.applicationContext, "IAP.consume", result, null, null)

            Logger.d("result($result)")

            ThreadHelper.runOnUiThread {
                listener(result)
            }
        }

        validateInAppProduct(product, ::returnResult)
    }

    private fun validateInAppProduct(product: Product, listener: (Result) -> Unit) {
        val preconditionResult = getPreconditionResult()
        if (!preconditionResult.isSuccessful) {
            listener(preconditionResult)
            return
        }

        if (deliveryMethod == DeliveryMethod.ONLY) {
            billingClient.queryPurchasesAsync(
                BillingClient.SkuType.INAPP,
            ) { billingResult, purchaseHistoryList ->  onInAppProductCheck(listener, product, billingResult, purchaseHistoryList) }
        } else {
            listener(Result("com.fenvozo.iap", 40005, "NotSupportedAPI"))
        }
    }

    /**
     * Builds an in-app map by first sku, then queries subscriptions. A failed in-app query answers
     * InvalidProduct, not MarketError.
     */
    private fun onInAppProductCheck(listener: (Result) -> Unit, product: Product, billingResultInApp: BillingResult, purchaseHistoryListDupe: MutableList<Purchase>) {
        if (billingResultInApp.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchaseHistoryList = LinkedHashMap<String, Purchase>()
            for (purchase in purchaseHistoryListDupe) {
                val sku = purchase.skus.firstOrNull() ?: ""
                purchaseHistoryList[sku] = purchase
            }

            billingClient.queryPurchasesAsync(
                BillingClient.SkuType.SUBS,
            ) { billingResultSubs, subsPurchasesList -> onSubsPurchaseForProduct(purchaseHistoryList, product, listener, billingResultSubs, subsPurchasesList) }
        } else {
            listener(Result("com.fenvozo.iap", 40004, "InvalidProduct"))
        }
    }

    private fun onSubsPurchaseForProduct(purchaseHistoryList: LinkedHashMap<String, Purchase>, product: Product, listener: (Result) -> Unit, billingResultSubs: BillingResult, purchaseHistoryListDupe: MutableList<Purchase>) {
        if (billingResultSubs.responseCode == BillingClient.BillingResponseCode.OK) {
            val subsPurchaseHistoryList = LinkedHashMap<String, Purchase>()
            for (purchase in purchaseHistoryListDupe) {
                val sku = purchase.skus.firstOrNull() ?: ""
                subsPurchaseHistoryList[sku] = purchase
            }

            // An in-app purchase with the sku takes priority over a subscription with the same
            // sku.
            val purchase = if (purchaseHistoryList.containsKey(product.productIdentifier))
                purchaseHistoryList[product.productIdentifier]
            else
                subsPurchaseHistoryList[product.productIdentifier]

            if (purchase == null) {
                listener(Result("com.fenvozo.iap", 40004, "InvalidProduct"))
            } else {
                // consumePurchase acknowledges subscriptions rather than consuming them, and both
                // outcomes are reported here the same way. A non-OK code becomes MarketError
                // carrying the response code and debug message.
                consumePurchase(purchase) { consumeResult ->
                    if (consumeResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        listener(Result.successResult)
                    } else {
                        val consumePurchaseResult = Result("com.fenvozo.iap", 40002, "MarketError", mapOf(
                            "responseCode" to consumeResult.responseCode.toString(),
                            "debugMessage" to consumeResult.debugMessage)
                        )

                        listener(consumePurchaseResult)
                    }
                }
            }
        } else {
            listener(Result("com.fenvozo.iap", 40004, "InvalidProduct"))
        }
    }

    /**
     * The payload exists only when a result is given. Product and purchase detail are attached
     * only alongside a result, so a call without a result logs the bare action. An event is added
     * in every case.
     */
    private fun logEvent(context: Context, action: String, result: Result?, productObj: Product?, purchaseDetailObj: PurchaseDetail?) {
        var payload : JSONObject? = null
        result?.let {
            payload = JSONObject()

            payload?.putIgnoreException("result", result.toJSONObject())

            productObj?.let {
                payload?.putIgnoreException("product", productObj.toJSONObject())
            }

            purchaseDetailObj?.let {
                payload?.putIgnoreException("purchaseDetail", purchaseDetailObj.toJSONObject())
            }
        }
        Log.add(context, LogEvent(action, parameters = payload, isCustomAction = false))
    }

    // Google BillingClient Listener
    override fun onBillingServiceDisconnected() {
        Logger.d("onBillingServiceDisconnected")
    }

    /**
     * On OK, initialized is set even with no pending initialize. A pending caller is answered only
     * after fetchProducts finishes, and it gets success whatever the fetch returned. On failure, a
     * pending caller receives InitializeError on the UI thread with the response code and debug
     * message.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Logger.d("onBillingSetupFinished ${billingResult.responseCode}")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            initialized = true
            pendingInitListener?.let {
                val listener = it
                pendingInitListener = null

                fetchProducts { _, _ -> listener(Result.successResult) }
            }
        } else {
            pendingInitListener?.let {
                val listener = it
                pendingInitListener = null

                ThreadHelper.runOnUiThread {
                    val result = Result("com.fenvozo.iap", 40003, "InitializeError", mapOf(
                        "responseCode" to billingResult.responseCode.toString(),
                        "debugMessage" to billingResult.debugMessage)
                    )

                    listener(result)
                }
            }
        }
    }

    /**
     * OK with a null list does nothing. PURCHASED items go to handlePurchase with ooap false, so
     * they use active verification. Items in any other state are reported as Waiting with no
     * payment sequence. USER_CANCELED sends the canceled result, and every other code sends
     * MarketError with the response code and debug message, all with no product.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        Logger.d("onPurchasesUpdated ${billingResult.responseCode} ${billingResult.debugMessage}\n$purchases")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK ->
            {
                purchases?.let {
                    for (purchase in it) {
                        val tid = purchase.skus.firstOrNull() ?: ""
                        val transactionId = transactionManager.getTransactionId(gameActivity.applicationContext, tid)

                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            handlePurchase(purchase, transactionId, getOoapType(purchase.orderId, tid), false)
                        } else {
                            val product = findProductForPurchase(purchase)
                            val purchaseDetail = PurchaseDetail(transactionId, purchase.orderId, null)
                            // Listeners are called on the billing callback thread; wrappers from
                            // setListener post to the UI thread themselves.
                            listeners.forEach {
                                it(Result("com.fenvozo.iap", 40001, "Waiting"), product, purchaseDetail)
                            }
                        }
                    }
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                listeners.forEach {
                    it(Result.canceledResult, null, null)
                }
            }
            else -> {
                val result = Result("com.fenvozo.iap", 40002, "MarketError", mapOf(
                    "responseCode" to billingResult.responseCode.toString(),
                    "debugMessage" to billingResult.debugMessage)
                )

                listeners.forEach {
                    it(result, null, null)
                }
            }
        }
    }
}
