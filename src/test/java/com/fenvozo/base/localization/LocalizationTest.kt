/*
 * Checks that Localization.setLanguage stores the choice, changes the locale of a configuration
 * context and notifies LocalizationObserver observers. The first observer is registered inside
 * await, so it reads the language string exactly when observers are told. The stored value is also
 * checked in its raw form, which must not show the language name as plain text. Switching to
 * Language.System then removes the key.
 */
package com.fenvozo.base.localization

import android.content.Context
import android.provider.Settings
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.log.Log
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.await
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.Gateway

@RunWith(RobolectricTestRunner::class)
class LocalizationTest {
    @Test
    fun setLanguageStoresItAndNotifiesObservers() {
        val app = AppBoot.providers()
        // the log observer (LogInitializer) logs each change, with the device id; a batch goes to the gateway
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        Constants.constants.put("log_url", Gateway.url)
        val observed = await<String> { done ->
            LocalizationObserver.observe { done(Localization.getLanguageString(app)) }
            Localization.setLanguage(app, Language.TraditionalChinese)
        }
        assertEquals("zh-TW", observed)
        assertEquals(Language.TraditionalChinese.locale, Localization.createConfigurationContext(app).resources.configuration.locales[0])
        val prefs = app.getSharedPreferences("com.fenvozo.base.localization", Context.MODE_PRIVATE)
        assertEquals("TraditionalChinese", prefs.get(app, "language", null))
        // Read raw, the value must not contain the enum name; only the get extension with the
        // context decodes it.
        assertFalse(prefs.getString("language", "")!!.contains("Chinese"))
        // System is stored as no value; this observer, the last, waits for the records the change logs
        await<Unit> { done -> LocalizationObserver.observe { Log.scope.launch { done(Unit) } }; Localization.setLanguage(app, Language.System) }
        assertFalse(prefs.contains("language"))
    }
}
