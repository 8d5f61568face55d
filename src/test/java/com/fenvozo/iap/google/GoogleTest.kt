/*
 * Drives the Google billing class against the Gateway, the IapRoutes item and verify routes, and
 * PlayStore. It covers initialization, product listing, starting and verifying purchases,
 * consumption, flush, out-of-app purchases, the ONLY delivery method and the custom billing guid.
 * setUp resets both sides and publishes an in-app gem.100 and a monthly subscription pass.month on
 * the Gateway and in the store. It then builds an activity, runs Constants.init and signs out, so
 * each test begins signed out with no store bound. ready() signs in, binds the store and asserts
 * that initialize succeeds; listener results collect in heard, which deliver clears and then waits
 * on.
 */
package com.fenvozo.iap.google

import android.app.Activity
import android.content.ComponentName
import android.content.IntentFilter
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import com.fenvozo.iap.Optional
import com.fenvozo.iap.Product
import com.fenvozo.iap.ProductState
import com.fenvozo.iap.PurchaseDetail
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.R
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.gateway.Gateway
import stubs.gateway.IapRoutes
import stubs.play.PlayStore
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class GoogleTest {
    private lateinit var activity: Activity
    /**
     * A list that tolerates concurrent writes, since callbacks add to it while the test polls it
     * with waitUntil.
     */
    private val heard = CopyOnWriteArrayList<Triple<Result, Product?, PurchaseDetail?>>()
    private val listener: (Result, Product?, PurchaseDetail?) -> Unit = { r, p, d -> heard.add(Triple(r, p, d)) }

    @Before
    fun setUp() {
        val app = AppBoot.providers()
        Gateway.reset()
        PlayStore.reset()
        IapRoutes.items = JSONArray().put(item("gem.100", "P100", "N")).put(item("pass.month", "P200", "Y"))
        // Code 0 lets both routes answer normally; tests set other values to make the Gateway
        // refuse the item list or answer verify with that code.
        IapRoutes.itemListCode = 0
        IapRoutes.verifyCode = 0
        listProducts()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        configure()
        Auth.logout(activity)
    }

    private fun listProducts() {
        // Prices are in micros, so 1_200_000 comes back as priceAmountMicros; the subscription
        // also carries its P1M period.
        PlayStore.list("inapp", "gem.100", "100 gems", 1_200_000, "USD")
        PlayStore.list("subs", "pass.month", "Monthly pass", 4_990_000, "USD", "P1M")
    }

    /**
     * subscript_yn is Y for the subscription item and N for the in-app one; product_id is the
     * Gateway's own id, checked as stoveProductId.
     */
    private fun item(sku: String, productId: String, subs: String) = JSONObject().put("market_product_id", sku)
        .put("product_id", productId).put("product_name", sku).put("price", "1.2").put("subscript_yn", subs)

    private fun configure(vararg settings: Pair<String, Any>) {
        // SVC becomes the service segment of the Gateway paths checked below, such as
        // /billing-iap/v3.0/init/SVC.
        Gateway.settings.put("service_id", "SVC").put("enable_guid", true)
        settings.forEach { Gateway.settings.put(it.first, it.second) }
        val app = activity.application
        // Rerunning init lets a test change settings after setUp, as use_custom_billing_guid and
        // iap_ooap_mode do.
        await<Result> { done -> Constants.init(app, app.packageName, "live", "1.0", done) }
    }

    /**
     * memberNumber 1001 is the value the init request sends as guid, and the source of the hash
     * the store receives at launch.
     */
    private fun signIn() = Auth.setAccessToken(activity, AccessToken(JSONObject(
        """{"token":"tk","refresh_token":"rt","expires_in":86400000,
           "user":{"userId":"u1","memberNumber":1001,"nationality":"KR","verifiedIdentity":false}}""")))

    /** The device gets the Play Store's billing service (the stand-in). */
    private fun installPlayStore() {
        val component = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
        shadowOf(activity.packageManager).addServiceIfNotPresent(component)
        shadowOf(activity.packageManager).addIntentFilterForService(component, IntentFilter("com.android.vending.billing.InAppBillingService.BIND"))
        // Binding requests for this component reach PlayStore, so the billing client talks to it.
        shadowOf(activity.application).setComponentNameAndServiceForBindService(component, PlayStore)
    }

    private fun ready(): Google {
        signIn()
        installPlayStore()
        val google = Google(activity)
        assertTrue(await<Result> { google.initialize(it) }.isSuccessful)
        return google
    }

    private fun products(google: Google) = await<Pair<Result, List<Product>>> { done ->
        google.fetchProducts { r, l -> done(r to l) }
    }

    private fun buy(sku: String, pending: Boolean = false) =
        PlayStore.purchase(activity.packageName, sku, pending).let { Purchase(it.first, it.second) }

    private fun deliver(google: Google, vararg purchases: Purchase, code: Int = BillingResponseCode.OK) {
        heard.clear()
        google.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), purchases.toMutableList())
        // A delivery with no purchases, such as a cancel, still gives one listener call, hence
        // maxOf(size, 1).
        waitUntil { heard.size == maxOf(purchases.size, 1) }
    }

    private fun owned(google: Google): List<Purchase> = await { done ->
        google.billingClient.queryPurchasesAsync("inapp") { _, list -> done(list) }
    }

    @Test
    fun initializeNeedsASignedInUserAndAWorkingStore() {
        // Signed out, initialize fails with 30002; signed in with no billing service bound, it
        // fails with 40003 and BILLING_UNAVAILABLE as responseCode in userInfo.
        assertEquals(30002, await<Result> { Google(activity).initialize(it) }.errorCode)
        signIn()
        val noStore = await<Result> { Google(activity).initialize(it) }
        assertEquals(40003, noStore.errorCode)
        assertEquals("${BillingResponseCode.BILLING_UNAVAILABLE}", noStore.userInfo!!["responseCode"])
        ready()
        // Initializing fetches the item list for GOOGLE_PLAY and service SVC.
        assertTrue(Gateway.calls.any { it.path == "/billing-iapitem/v3.0/item/iap/GOOGLE_PLAY/SVC/list" })
    }

    @Test
    fun fetchProductsJoinsTheGatewayListWithTheStoreAndItsPurchases() {
        val google = ready()
        val (result, list) = products(google)
        assertTrue(result.isSuccessful)
        // Products keep the Gateway's order and pair each store SKU with the Gateway's product_id,
        // while the titles come from the store listing rather than product_name.
        assertEquals(listOf("gem.100" to "P100", "pass.month" to "P200"), list.map { it.productIdentifier to it.stoveProductId })
        assertEquals(listOf("100 gems", "Monthly pass"), list.map { it.localizedTitle })
        assertEquals(1_200_000.0, list[0].priceAmountMicros, 0.0)
        assertTrue(list.all { it.state == ProductState.Available })
        buy("gem.100")
        // An owned purchase marks the product Purchased; after a reset, a pending purchase marks
        // it Waiting instead.
        assertEquals(ProductState.Purchased, products(google).second[0].state)
        PlayStore.reset()
        listProducts()
        buy("gem.100", pending = true)
        assertEquals(ProductState.Waiting, products(google).second[0].state)
    }

    @Test
    fun theItemListFallsBackToItsCacheWhenTheGatewayRefuses() {
        val google = ready()
        IapRoutes.itemListCode = 1
        val prefs = activity.getSharedPreferences("com.fenvozo.iap.GOOGLE_PLAY.products", 0)
        // With the product cache cleared, a refused list gives a server error. One good fetch then
        // fills the cache, and the next refusal is answered from it as a success.
        prefs.edit().clear().commit()
        assertEquals(Result.ServerErrorDomain, products(google).first.domain)
        IapRoutes.itemListCode = 0
        products(google)
        IapRoutes.itemListCode = 1
        val (cached, list) = products(google)
        assertTrue(cached.isSuccessful)
        assertEquals(listOf("P100", "P200"), list.map { it.stoveProductId })
    }

    @Test
    fun startPurchaseChecksItsPreconditions() {
        val google = Google(activity)
        // The product comes from another, initialized instance and is rebuilt from JSON, so google
        // itself stays uninitialized.
        val gem = Product.from(products(ready()).second[0].toJSONObject().toString())!!
        fun start(g: Google = google, p: Product = gem) = await<Result> { g.startPurchase(activity, p, it) }.errorCode
        // Each step below meets one more condition, so the next check shows: 30002 signed out,
        // 40007 not initialized, 40008 no listener, 40004 a SKU missing from the list, 40006
        // already owned, 40009 a custom guid required but unset. None of these sends the init
        // request.
        Auth.logout(activity)
        assertEquals(30002, start())
        signIn()
        assertEquals(40007, start())
        val initialized = ready()
        assertEquals(40008, start(initialized))
        initialized.addListener(listener)
        assertEquals(40004, start(initialized, gem.copy(productIdentifier = "gem.999")))
        products(initialized)
        buy("gem.100")
        assertEquals(40006, start(initialized))
        configure("use_custom_billing_guid" to true)
        assertEquals(40009, start(initialized))
        assertTrue(Gateway.calls.none { it.path.startsWith("/billing-iap/v3.0/init") })
    }

    @Test
    fun startPurchaseRegistersTheOrderAndLaunchesTheStoreFlow() {
        // With checkActivities on, Robolectric fails when it cannot resolve a started activity, so
        // the billing activity launch must resolve.
        shadowOf(activity.application).checkActivities(true)
        val google = ready()
        google.addListener(listener)
        val gem = products(google).second[0]
        // ORDER-1 becomes service_order_id and the Optional's first value price_limit_code in the
        // init body.
        val result = await<Result> { google.startPurchase(activity, gem, "ORDER-1", Optional("L1", "R1"), it) }
        assertTrue(result.toString(), result.isSuccessful)
        val init = Gateway.calls.last { it.path == "/billing-iap/v3.0/init/SVC" }.json()
        assertEquals("P100", init.getString("product_id"))
        assertEquals("INAPP", init.getString("pay_type_code"))
        assertEquals("1001", init.getString("guid"))
        assertEquals("ORDER-1", init.getString("service_order_id"))
        assertEquals("L1", init.getString("price_limit_code"))
        // The store records the SKU with the first 16 hex characters of the SHA-512 of the member
        // number.
        val memberHash = MessageDigest.getInstance("SHA-512").digest("1001".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(listOf("gem.100" to memberHash.take(16)), PlayStore.launched)
        assertEquals("com.android.billingclient.api.ProxyBillingActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        // Launching the flow buys nothing by itself.
        assertTrue(owned(google).isEmpty())
        PlayStore.reset()
        val refused = await<Result> { google.startPurchase(activity, gem, it) }
        // After the reset the store lists no products, so the launch is refused with 40002 and
        // ITEM_UNAVAILABLE.
        assertEquals(40002, refused.errorCode)
        assertEquals("${BillingResponseCode.ITEM_UNAVAILABLE}", refused.userInfo!!["responseCode"])
    }

    @Test
    fun aPurchaseIsVerifiedThenConsumedAndTheListenersHearIt() {
        val google = ready()
        google.addListener(listener)
        val gem = products(google).second[0]
        await<Result> { google.startPurchase(activity, gem, "ORDER-1", null, it) }
        val purchase = buy("gem.100")
        deliver(google, purchase)
        // single() also checks that one delivery produced exactly one listener call.
        val (result, product, detail) = heard.single()
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals("P100", product!!.stoveProductId)
        assertEquals(purchase.orderId, detail!!.marketOrderId)
        assertEquals("ORDER-1", detail.serviceOrderId)
        val verify = Gateway.calls.last { it.path == "/billing-iap/v3.0/verify/active/SVC" }.json()
        // The tid sent to verify is the transactionId the listener reports.
        assertEquals(detail.transactionId, verify.getJSONObject("purchase_data").getString("tid"))
        assertTrue(owned(google).isEmpty())
        google.removeListener(listener)
        heard.clear()
        // After removeListener, a cancel delivery must reach no one.
        google.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build(), null)
        waitUntil { true }
        assertTrue(heard.isEmpty())
    }

    @Test
    fun verifyCodesMapToResultsAndKeepTheLivePurchase() {
        val google = ready()
        google.addListener(listener)
        products(google)
        // Verify route codes map to listener error codes, so 3 and 4 give 40000, 10 gives 40006,
        // and 11 and 12 give 40001; the unmapped 99 passes through unchanged.
        val expected = mapOf(3 to 40000, 4 to 40000, 10 to 40006, 11 to 40001, 12 to 40001, 99 to 99)
        for ((code, errorCode) in expected) {
            IapRoutes.verifyCode = code
            PlayStore.reset()
            listProducts()
            deliver(google, buy("gem.100"))
            assertEquals("$code", errorCode, heard.single().first.errorCode)
            // Code 10 carries the app's stove_iap_10 string as its message.
            if (code == 10) assertEquals(activity.getString(R.string.stove_iap_10), heard.single().first.errorMessage)
            // A failed verify leaves the purchase unconsumed; the store is reset each round, so
            // exactly one is owned.
            assertEquals(1, owned(google).size)
        }
        // a forged receipt (an order the store never sold, so not its signature) is refused whatever the test set
        IapRoutes.verifyCode = 0
        val (json, signature) = PlayStore.purchase(activity.packageName, "gem.100")
        deliver(google, Purchase(json.replace("\"GPA.", "\"GPA.9"), signature))
        assertEquals(IapRoutes.INVALID_RECEIPT, heard.single().first.errorCode)
        // A pending purchase fails with 40001 even though verify is set to succeed.
        deliver(google, buy("gem.100", pending = true))
        assertEquals(40001, heard.single().first.errorCode)
        // A cancel with no purchases still reaches the listener once, marked isCanceled.
        deliver(google, code = BillingResponseCode.USER_CANCELED)
        assertTrue(heard.single().first.isCanceled)
    }

    @Test
    fun aConsumeTheStoreRefusesReachesTheListeners() {
        val google = ready()
        google.addListener(listener)
        products(google)
        val purchase = buy("gem.100")
        // Resetting the store after the buy leaves the purchase unknown to it, so the consume
        // fails with 40002 and ITEM_NOT_OWNED.
        PlayStore.reset()
        deliver(google, purchase)
        assertEquals(40002, heard.single().first.errorCode)
        assertEquals("${BillingResponseCode.ITEM_NOT_OWNED}", heard.single().first.userInfo!!["responseCode"])
    }

    @Test
    fun flushVerifiesOwnedPurchasesAsDelayed() {
        val google = ready()
        // With nothing owned and no listener, flush returns false.
        assertFalse(google.flush())
        google.addListener(listener)
        products(google)
        buy("gem.100")
        // With an owned purchase, flush returns true, verifies it through the delay route and then
        // consumes it.
        assertTrue(google.flush())
        waitUntil { heard.isNotEmpty() }
        assertTrue(heard.single().first.isSuccessful)
        assertTrue(Gateway.calls.any { it.path == "/billing-iap/v3.0/verify/delay/SVC" })
        assertTrue(owned(google).isEmpty())
    }

    @Test
    fun outOfAppPurchasesAreCheckedWhenTheListenerIsSet() {
        // With iap_ooap_mode A, setting the listener checks a purchase made before it; that
        // purchase is verified through the delay route with ooap_type NO.
        configure("iap_ooap_mode" to "A")
        val google = ready()
        products(google)
        buy("gem.100")
        val heardByGame = CopyOnWriteArrayList<Result>()
        google.setListener { result, _, _ -> heardByGame.add(result) }
        waitUntil { heardByGame.isNotEmpty() }
        assertTrue(heardByGame.single().isSuccessful)
        val verify = Gateway.calls.last { it.path == "/billing-iap/v3.0/verify/delay/SVC" }.json()
        assertEquals("NO", verify.getJSONObject("purchase_data").getString("ooap_type"))
    }

    @Test
    fun consumeIsOnlyForTheOnlyDeliveryMethod() {
        val gem = products(ready()).second[0]
        val all = ready().apply { addListener(listener) }
        // Without delivery_method meta-data, consume is refused with 40005.
        assertEquals(40005, await<Result> { all.consume(gem, it) }.errorCode)
        val info = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
        // The meta-data takes effect for the instance built after it is set; the earlier instance
        // still refuses.
        info.applicationInfo!!.metaData.putString("com.fenvozo.iap.delivery_method", "ONLY")
        val only = ready().apply { addListener(listener) }
        products(only)
        // With nothing owned, consume gives 40004; a verified delivery then leaves the gem owned
        // until consume removes it.
        assertEquals(40004, await<Result> { only.consume(gem, it) }.errorCode)
        deliver(only, buy("gem.100"))
        assertTrue(heard.single().first.isSuccessful)
        assertEquals(1, owned(only).size)
        assertTrue(await<Result> { only.consume(gem, it) }.isSuccessful)
        assertTrue(owned(only).isEmpty())
    }

    @Test
    fun theCustomBillingGuidReplacesTheMemberAsBuyer() {
        val google = ready()
        try {
            // Without use_custom_billing_guid this throws UnsupportedOperationException, and the
            // AssertionError fires only if the call returns.
            google.setCustomBillingGUID("G-1")
            throw AssertionError("set without use_custom_billing_guid")
        } catch (expected: UnsupportedOperationException) { }
        configure("use_custom_billing_guid" to true)
        google.addListener(listener)
        val gem = products(google).second[0]
        google.setCustomBillingGUID("G-1")
        assertTrue(await<Result> { google.startPurchase(activity, gem, it) }.isSuccessful)
        // The custom guid replaces the member number 1001 as the guid in the init body.
        assertEquals("G-1", Gateway.calls.last { it.path == "/billing-iap/v3.0/init/SVC" }.json().getString("guid"))
    }
}
