/*
 * Checks View's server-backed calls against the stub gateway: the popup, news and exit-popup
 * fetches, coupon use, the URL builders, and the downloaded localized strings that ViewUI takes
 * up. boot() resets the gateway and configures market_game_id, service_id and community_id. It
 * then reruns Constants.init so View reads those values, and seeds two popups with sequences 4
 * then 2, so each test starts from the same configuration.
 */
package com.fenvozo.view

import android.app.Application
import android.net.Uri
import android.provider.Settings
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Language
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.gateway.Gateway
import stubs.gateway.ViewRoutes
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ViewTest {
    private lateinit var app: Application

    @Before
    fun boot() {
        app = AppBoot.providers()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device1")
        Gateway.reset()
        Gateway.settings.put("market_game_id", "77").put("service_id", "game1").put("community_id", "c9")
        await<Result> { done -> Constants.init(app, app.packageName, "live", "1.0", done) }
        ViewRoutes.popups.clear()
        // The fetches are expected to return the popups in this order, 4 before 2.
        ViewRoutes.popups.addAll(listOf(4, 2))
    }

    /**
     * Blocks until the fetch answers, fails the test unless the fetch succeeded, and returns the
     * list.
     */
    private fun popups(call: ((Result, List<ViewRequest>) -> Unit) -> Unit): List<ViewRequest> {
        val (result, list) = await<Pair<Result, List<ViewRequest>>> { done -> call { r, l -> done(r to l) } }
        assertTrue(result.toString(), result.isSuccessful)
        return list
    }

    @Test
    fun fetchPopupAsksForOpeningOrManualPopups() {
        // A null key asks for opening popups, whose URLs end in OPENING and the sequence. A number
        // asks for manual popups, whose URLs carry the key before the sequence and whose request
        // sends the key as resource_key.
        val opening = popups { View.fetchPopup(app, null, it) }
        assertEquals(listOf(4, 2), opening.map { it.sequence })
        assertEquals("${Gateway.url}/page/OPENING/4", opening[0].url)
        // The first popup's configuration comes back with a Text close button and one disallowed
        // day.
        assertEquals(BottomCloseButtonType.Text, opening[0].viewConfiguration.bottomCloseButtonType)
        assertEquals(1, opening[0].viewConfiguration.disallowedDay)

        val manual = popups { View.fetchPopup(app, 5, it) }
        assertEquals("${Gateway.url}/page/MANUAL/5/2", manual[1].url)
        assertEquals("5", Gateway.calls.last { it.path.endsWith("mashup-popups") }.query["resource_key"])
    }

    @Test
    fun fetchNewsAsksForNewsPopups() {
        val news = popups { View.fetchNews(app, it) }
        assertEquals("${Gateway.url}/page/EVENT_NEWS/2", news[1].url)
        // Each news request carries the SDK version among its headers.
        assertEquals("2.6.1", news[1].headers["SDK-Version"])
    }

    @Test
    fun fetchExitPopupParsesThePromotion() {
        val (result, data) = await<Pair<Result, ExitViewData?>> { done -> View.fetchExitPopup(app) { r, d -> done(r to d) } }
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals("${Gateway.url}/home", data!!.linkUrl)
        // Only the start of the button text is compared, because the server's text continues after
        // Home (.
        assertTrue(data.linkButtonText.startsWith("Home ("))
    }

    @Test
    fun useCouponUsesEachCouponOnce() {
        ViewRoutes.usedCoupons.clear()
        assertTrue(await<Result> { done -> View.useCoupon(app, "ABC", done) }.isSuccessful)
        // The stub remembers used coupons, so a second use of ABC fails with 40301. The request
        // sends the configured service_id as game_id.
        val again = await<Result> { done -> View.useCoupon(app, "ABC", done) }
        assertEquals(40301, again.errorCode)
        assertEquals("game1", Gateway.calls.last().json().getString("game_id"))
    }

    @Test
    @Config(qualifiers = "land")
    fun urlBuildersUseTheConfig() {
        // The land qualifier on this test makes the news URL end in screen/hori; the other
        // builders read the configured ids and the gateway URL.
        assertEquals("${Gateway.url}/event/list/market_game_id/77/screen/hori", View.getNewsUrl(app))
        assertEquals("${Gateway.url}/G-Coupon/RegCouponInGame.aspx", View.getCouponUrl())
        assertEquals("${Gateway.url}/c9", View.getCommunityUrl())
        val support = Uri.parse(View.getCustomerSupportUrl(app, "a t", "r"))
        assertEquals("/sdk/main/authorization", support.path)
        assertEquals("a t", support.getQueryParameter("authorization"))
        assertEquals("game1", support.getQueryParameter("game_id"))
    }

    @Test
    fun theInitializerTakesTheModulesDownloadedStringsWhenTheLanguageChanges() {
        Gateway.settings.put("enable_loading_resources", true)
        await<Result> { done -> Constants.init(app, app.packageName, "live", "1.0", done) }
        // Choosing a language other than the current one makes setLanguage a real change, and that
        // change is what sets the initializer going.
        val language = if (Localization.getLanguage(app) == Language.German) Language.French else Language.German
        // The strings file is written into the cache under View and a lowercase values folder for
        // the chosen language.
        File(app.cacheDir, "View/values-${language.languageString.lowercase()}/strings.xml").apply { parentFile!!.mkdirs() }
            .writeText("""<resources><string name="stove_view_exit">Leave</string></resources>""")
        Localization.setLanguage(app, language)
        waitUntil { ViewUI.getViewUIResourceMap().isNotEmpty() }
        assertEquals("Leave", ViewUI.getViewUIResourceMap()["stove_view_exit"])
        // Emptying the map keeps the downloaded string from affecting later reads.
        ViewUI.setViewUIResourceMap(mapOf())
    }
}
