/*
 * Checks IapMessages.fetchMessage, which turns an IAP error code into a message. Entries in
 * IAP.iapResourceMap keyed stove_iap_<code> win over the app's string resources, and a code with
 * neither source, or with an empty map entry, gives null. The second test fills the map through
 * the initializer: after Constants.init with enable_loading_resources, a strings.xml placed in the
 * cache under IAP/values-<language> is picked up once Localization.setLanguage switches to Korean.
 * tearDown empties the map so one test's strings cannot reach another.
 */
package com.fenvozo.iap

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Language
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result
import com.fenvozo.iap.internal.IAP
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.R
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.gateway.Gateway
import java.io.File

@RunWith(RobolectricTestRunner::class)
class IapMessagesTest {
    @After
    fun tearDown() {
        IAP.iapResourceMap = mapOf()
    }

    @Test
    fun theResourceMapWinsOverTheAppsStringsAndUnknownCodesHaveNoMessage() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(context.getString(R.string.stove_iap_10), IapMessages.fetchMessage(context, 10))
        assertNull(IapMessages.fetchMessage(context, 77))
        IAP.iapResourceMap = mapOf("stove_iap_10" to "Checking", "stove_iap_77" to "")
        assertEquals("Checking", IapMessages.fetchMessage(context, 10))
        // An empty string in the map counts as no message; it does not fall back to anything.
        assertNull(IapMessages.fetchMessage(context, 77))
    }

    @Test
    fun theInitializerTakesTheModulesDownloadedStringsWhenTheLanguageChanges() {
        val app = AppBoot.providers()
        Gateway.reset()
        Gateway.settings.put("enable_loading_resources", true)
        await<Result> { done -> Constants.init(app, app.packageName, "live", "1.0", done) }
        File(app.cacheDir, "IAP/values-${Language.Korean.languageString.lowercase()}/strings.xml").apply { parentFile!!.mkdirs() }
            .writeText("""<resources><string name="stove_iap_10">Checking</string></resources>""")
        Localization.setLanguage(app, Language.Korean)
        // The map is filled asynchronously after the language change, so the test polls until it
        // has entries.
        waitUntil { IAP.iapResourceMap.isNotEmpty() }
        assertEquals("Checking", IapMessages.fetchMessage(app, 10))
    }
}
