/*
 * Drives ViewUI end to end under Robolectric. Each call starts a ViewActivity from a plain game
 * activity; the test takes that start intent, builds the activity from it and works its pages,
 * buttons, web client and JavaScript bridge. The listener stores the final result and user info in
 * answer, which is filled only when the finished activity is destroyed, so end() runs the
 * remaining lifecycle before reading it. boot() resets the gateway, reruns Constants.init, seeds
 * popups 2 and 1 with one disallowed day and logs out, so each test starts signed out. Bridge
 * answers are read back from the last javascript: URL the WebView was told to load.
 */
package com.fenvozo.view

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put
import com.fenvozo.iap.google.Google
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.gateway.Gateway
import stubs.gateway.IapRoutes
import stubs.gateway.ViewRoutes
import stubs.play.PlayStore

@RunWith(RobolectricTestRunner::class)
class ViewUITest {
    private lateinit var app: Application
    private lateinit var game: Activity
    /**
     * Set only by the listener; a test that opens a second view clears it before the next call.
     */
    private var answer: Pair<Result, Map<String, String>>? = null
    private val listener: (Result, Map<String, String>) -> Unit = { result, userInfo -> answer = result to userInfo }

    @Before
    fun boot() {
        app = AppBoot.providers()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device1")
        Gateway.reset()
        Gateway.settings.put("service_id", "game1")
        await<Result> { done -> Constants.init(app, app.packageName, "live", "1.0", done) }
        ViewRoutes.popups.clear()
        ViewRoutes.popups.addAll(listOf(2, 1))
        ViewRoutes.disallowedDay = 1
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each test starts signed out, which the customer-support test relies on for its online
        // token.
        Auth.logout(game)
    }

    /** The ViewActivity that the game's activity was asked to start. */
    private fun started(): Intent {
        // The start happens asynchronously, so this waits until the activity shadow has recorded
        // it, then takes it off the list.
        waitUntil { shadowOf(game).peekNextStartedActivity() != null }
        return shadowOf(game).nextStartedActivity
    }

    /**
     * ViewActivity receives its pages as a parcelable array under viewRequests.
     */
    private fun requests(intent: Intent) = intent.getParcelableArrayExtra("viewRequests")!!.map { it as ViewRequest }

    /**
     * idle() runs the posted main-looper work, so the first page's fragment exists before the test
     * reads it.
     */
    private fun open(intent: Intent = started()): ActivityController<ViewActivity> =
        Robolectric.buildActivity(ViewActivity::class.java, intent).setup().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The last StoveWebFragment is the page currently shown.
     */
    private fun page(view: ViewActivity) = view.supportFragmentManager.fragments.filterIsInstance<StoveWebFragment>().last()

    /**
     * Flattens the view tree depth first, root before children, so first {} finds the earliest
     * matching view in layout order.
     */
    private fun views(root: android.view.View): List<android.view.View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** Android destroys the finished activity; the listener then gets its answer. */
    private fun end(controller: ActivityController<ViewActivity>): Pair<Result, Map<String, String>> {
        assertTrue(controller.get().isFinishing)
        // Finishing only marks the activity; the answer comes with destroy, so the lifecycle is
        // run down to it here.
        controller.pause().stop().destroy()
        waitUntil { answer != null }
        return answer!!
    }

    @Test
    fun popupShowsOnePageAtATimeAndHidesWhatTheUserDismissedToday() {
        ViewUI.popup(game, listener)
        val controller = open()
        val view = controller.get()
        // Sequence 1 is shown first, although the gateway lists 2 before it.
        assertEquals("${Gateway.url}/page/OPENING/1", page(view).url)
        // Tapping the text view on page 1 hides that page for its disallowed day and moves on to
        // page 2.
        views(page(view).requireView()).first { it is AppCompatTextView }.performClick() // do not show
        idle()
        assertEquals("${Gateway.url}/page/OPENING/2", page(view).url)
        views(page(view).requireView()).first { it is ImageView }.performClick() // close
        assertTrue(end(controller).first.isSuccessful)
        // exposures records each page shown, in the order shown.
        assertEquals(listOf(1, 2), (0 until view.exposures.length()).map { view.exposures.getJSONObject(it).getInt("sequence") })

        answer = null
        ViewUI.popup(game, listener)
        // Only page 1 was hidden for today, so the next popup asks for page 2 alone.
        assertEquals(listOf(2), requests(started()).map { it.sequence })
    }

    @Test
    fun theNavigationBarShowsItsButtonsOnlyWhenThePageHasOne() {
        // Both layouts, each with and without the navigation bar, give four loads, and each is
        // checked in its own ViewActivity.
        for (config in listOf(ViewConfiguration.partial(), ViewConfiguration.full())) {
            for (bar in listOf(true, false)) {
                ViewUI.load(game, ViewRequest("${Gateway.url}/own", viewConfiguration = config.copy(enableNavigation = bar)), listener)
                // the Groups hide their buttons when the screen lays out
                val shown = views(page(open().get()).requireView()).filter { it is Button && it.isShown }.map { (it as Button).text.toString() }
                // isShown leaves out the buttons the page hides, so the set holds either all four
                // buttons or none.
                assertEquals(if (bar) setOf("Back", "Forward", "Home", "Reload") else emptySet(), shown.toSet())
            }
        }
    }

    @Test
    fun doNotShowDatesDecideWhatPopupsShow() {
        val prefs = app.getSharedPreferences("com.fenvozo.view", Context.MODE_PRIVATE)
        // getDayStartMillis(null) is taken as the start of today and compared against the stored
        // values below.
        val today = ViewUI.getDayStartMillis(null)
        // handleResult stores a value for each request under null: and its sequence. Page 6, with
        // disallowedDay 3, gets getDayStartMillis(2); page 7, with no disallowed days, gets 0.
        ViewUI.handleResult(app, Result.successResult, emptyMap(),
            listOf(ViewRequest("u", 6, viewConfiguration = ViewConfiguration(disallowedDay = 3)), ViewRequest("u", 7)), JSONArray())
        assertEquals(ViewUI.getDayStartMillis(2).toString(), prefs.get(app, "null:6", null))
        assertEquals("0", prefs.get(app, "null:7", null))

        prefs.put(app, "null:1", (today - 1).toString()) // the day has passed
        prefs.put(app, "null:2", today.toString()) // hidden until tomorrow
        prefs.put(app, "null:3", "x") // unreadable: shown
        val shown = ViewUI.filterUnseenRequests(app, (1..7).map { ViewRequest("u", it) })
        // Page 2 is left out, and so are 6 and 7, whose values handleResult stored above; 1, 3, 4
        // and 5 remain.
        assertEquals(listOf(1, 3, 4, 5), shown.map { it.sequence })
    }

    @Test
    fun newsShowsEveryPageAndTheBackKeyMovesOn() {
        ViewUI.news(game, listener)
        val controller = open()
        // News takes every popup in the gateway's order, 2 then 1, without filtering by the
        // do-not-show dates.
        assertEquals(listOf(2, 1), requests(controller.get().intent).map { it.sequence })
        // After one back press the page shown is sequence 2. The second press finishes the
        // activity, and both pages count as exposed.
        controller.get().onBackPressed()
        idle()
        assertEquals("${Gateway.url}/page/EVENT_NEWS/2", page(controller.get()).url)
        controller.get().onBackPressed()
        assertTrue(end(controller).first.isSuccessful)
        assertEquals(2, controller.get().exposures.length())
    }

    @Test
    fun exitAnswersExitAppWhenTheUserLeaves() {
        ViewUI.exit(game, listener)
        val intent = started()
        // The exit view is requested with type exit and shows an ExitViewFragment instead of a web
        // page.
        assertEquals("exit", intent.getStringExtra("type"))
        val controller = open(intent)
        val fragment = controller.get().supportFragmentManager.fragments.last() as ExitViewFragment
        assertTrue(views(fragment.requireView()).any { it is Button && it.text.startsWith("Home (") }) // the server's text
        views(fragment.requireView()).first { it is Button && it.text == "Exit" }.performClick()
        // Pressing Exit answers with exitApp set to true in the user info.
        assertEquals(mapOf("exitApp" to "true"), end(controller).second)
    }

    @Test
    fun couponOpensTheCouponPageAndThePageClosesIt() {
        ViewUI.coupon(game, listener)
        val controller = open()
        val request = requests(controller.get().intent).single()
        assertEquals(View.getCouponUrl(), request.url)
        assertEquals("game1", request.headers["GameID"])
        // The page's closeWebview call closes the view, and its JSON argument comes back to the
        // listener as received_data; 3 is the callback id.
        bridge(controller.get()).invoke("closeWebview", "{\"a\":1}", "3")
        idle()
        assertEquals(mapOf("received_data" to "{\"a\":1}"), end(controller).second)
    }

    @Test
    fun communityAndLoadOpenTheirPage() {
        ViewUI.community(game, listener)
        assertEquals(View.getCommunityUrl(), requests(started()).single().url)
        val own = ViewRequest("${Gateway.url}/own", 9)
        ViewUI.load(game, own, listener)
        assertEquals(own, requests(started()).single())
    }

    @Test
    fun customerSupportOpensWithAnOnlineToken() {
        ViewUI.customerSupport(game, listener)
        val url = Uri.parse(requests(started()).single().url)
        // Because boot() logged out, the support URL carries an online token fetched from the
        // online-token route.
        assertEquals("online.game1.", url.getQueryParameter("authorization"))
        assertTrue(Gateway.calls.any { it.path == "/auth/v3/online/token" })
    }

    /**
     * The page's bridge object is registered on its WebView under the name _StoveJSBridge.
     */
    private fun bridge(view: ViewActivity) =
        shadowOf(page(view).getWebView()).getJavascriptInterface("_StoveJSBridge") as StoveJavaScriptInterface

    /** Calls the bridge as the page would and reads the result it hands back to the page. */
    private fun call(view: ViewActivity, action: String, args: String?, id: String = "7"): JSONObject {
        bridge(view).invoke(action, args, id)
        return answered(view, id)
    }

    private fun answered(view: ViewActivity, id: String): JSONObject {
        // The bridge answers by loading a javascript: URL that calls StoveJSBridge.callback with
        // the id, null and the result as a JSON string literal.
        val prefix = "javascript:StoveJSBridge.callback(\"$id\", null, "
        waitUntil { shadowOf(page(view).getWebView()).lastLoadedUrl.startsWith(prefix) }
        val script = shadowOf(page(view).getWebView()).lastLoadedUrl
        // JSONTokener turns the quoted literal back into a string, which is then parsed as the
        // result object.
        return JSONObject(JSONTokener(script.removePrefix(prefix).removeSuffix(")")).nextValue() as String)
    }

    @Test
    fun theBridgeAnswersThePage() {
        ViewUI.load(game, ViewRequest("${Gateway.url}/own"), listener)
        val view = open().get()
        assertEquals("2.6.1", call(view, "getVersion", null).getString("SDK-Version"))
        val device = call(view, "getDeviceInfo", null).getJSONObject("device_info")
        assertEquals("android", device.getString("os_name"))
        assertEquals("device1", device.getString("device_id"))
        // These two calls only need to answer; their content is not checked.
        call(view, "getAllStoveValue", null)
        call(view, "getStoveValue", "market_game_id")
        // getValue reads the game profile, else the default, else reports the key missing
        assertEquals(3, call(view, "getValue", "{\"key\":\"level\",\"default\":3}").getInt("value"))
        assertEquals(39403, call(view, "getValue", "{\"key\":\"level\"}").getInt("return_code"))
        assertEquals(39002, call(view, "getValue", "{}").getInt("return_code"))
    }

    /**
     * A main-frame GET request that carries only the URL, for calling the web client directly.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun pageLinksFollowTheirScheme() {
        ViewUI.load(game, ViewRequest("${Gateway.url}/own"), listener)
        val view = open().get()
        val webView = page(view).getWebView()!!
        val client = shadowOf(webView).webViewClient
        // https loads stay in the WebView; each of the other schemes below is taken over and
        // returns true.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://example.com/a")))

        assertTrue(client.shouldOverrideUrlLoading(webView, request("stovewebs://example.com/b")))
        // stovewebs opens the same address over https outside the page.
        assertEquals("https://example.com/b", shadowOf(view).nextStartedActivity.dataString)

        // An intent: URL opens as a browsable intent of its own scheme, here zxing, with its
        // component dropped.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("intent://scan/#Intent;scheme=zxing;component=com.x/.Y;end")))
        val intent = shadowOf(view).nextStartedActivity
        assertEquals("zxing://scan/", intent.dataString)
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertNull(intent.component)

        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:a@example.com")))
        // mailto goes out as a plain ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(view).nextStartedActivity.action)

        // stovecommunitys loads the https address inside the page itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("stovecommunitys://example.com/c")))
        idle()
        assertEquals("https://example.com/c", page(view).url)
    }

    @Test
    fun thePageBuysThroughTheIapSetWithSetIAP() {
        Gateway.settings.put("enable_guid", true)
        // Constants.init runs again so that enable_guid takes effect for this test.
        await<Result> { done -> Constants.init(app, app.packageName, "live", "1.0", done) }
        // The gateway maps market product gem.100 to Stove product P100; the page asks for P100,
        // and the Play side sees gem.100.
        IapRoutes.items = JSONArray().put(JSONObject().put("market_product_id", "gem.100").put("product_id", "P100")
            .put("product_name", "gem").put("price", "1.2").put("subscript_yn", "N"))
        IapRoutes.itemListCode = 0
        PlayStore.reset()
        PlayStore.list("inapp", "gem.100", "100 gems", 1_200_000, "USD")
        // The package-manager and bind-service shadows route the billing client's connection to
        // PlayStore.
        val store = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
        shadowOf(app.packageManager).addServiceIfNotPresent(store)
        shadowOf(app.packageManager).addIntentFilterForService(store, IntentFilter("com.android.vending.billing.InAppBillingService.BIND"))
        shadowOf(app).setComponentNameAndServiceForBindService(store, PlayStore)
        // The purchase runs for a signed-in member, so a token is set directly.
        Auth.setAccessToken(game, AccessToken(JSONObject(
            """{"token":"tk","refresh_token":"rt","expires_in":86400000,
               "user":{"userId":"u1","memberNumber":1001,"nationality":"KR","verifiedIdentity":false}}""")))
        val google = Google(game)
        assertTrue(await<Result> { google.initialize(it) }.isSuccessful)
        ViewUI.setIAP(google)
        ViewUI.load(game, ViewRequest("${Gateway.url}/shop"), listener)
        val view = open().get()

        val products = call(view, "getProducts", "[\"P100\"]", "1")
        assertEquals(0, products.getJSONObject("result").getInt("errorCode"))
        assertEquals("gem.100", products.getJSONObject("products").getJSONObject("P100").getString("productIdentifier"))
        // invoke starts the purchase and returns before it ends; the answer for id 2 is read after
        // the purchase update.
        bridge(view).invoke("purchase", "P100", "2")
        waitUntil { PlayStore.launched.isNotEmpty() }
        assertEquals("gem.100", PlayStore.launched.single().first)
        val purchase = PlayStore.purchase(app.packageName, "gem.100", false).let { Purchase(it.first, it.second) }
        // The test reports the purchase to google itself, as Play would after the flow, and that
        // completes the page's call 2.
        google.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), mutableListOf(purchase))
        val bought = answered(view, "2")
        assertEquals("P100", bought.getJSONObject("product").getString("stoveProductId"))
        assertEquals(purchase.orderId, bought.getJSONObject("purchaseDetail").getString("marketOrderId"))
        // refreshToken only needs to answer with a result.
        assertTrue(call(view, "refreshToken", null, "3").has("result"))
        PlayStore.reset() // the store no longer sells it: the page hears the refusal and the user is told
        assertEquals(40002, call(view, "purchase", "P100", "4").getJSONObject("result").getInt("errorCode"))
        // The refusal is also shown to the user in a ViewDialogFragment.
        assertTrue(view.supportFragmentManager.fragments.any { it is ViewDialogFragment })
    }
}
