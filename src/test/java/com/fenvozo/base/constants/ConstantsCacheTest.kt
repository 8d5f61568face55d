/*
 * Checks that Constants.init flattens the settings exchange and can run from its stored copy. Its
 * game_update and game_notice objects come back as the update_config and maintenance_config
 * strings, next to plain values such as ip and environment. After that, init still succeeds when
 * the server cannot be reached, using the copy kept in shared preferences. The test first
 * initializes online. It then points the stored constants_url at a local address that fails,
 * empties the in-memory constants and initializes again.
 */
package com.fenvozo.base.constants

import android.content.Context
import com.fenvozo.base.result.Result
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.await
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.Gateway

@RunWith(RobolectricTestRunner::class)
class ConstantsCacheTest {
    @Test
    fun noticeExchangeIsFlattenedAndTheEncryptedCacheCoversAFailure() {
        val app = AppBoot.providers()
        Gateway.reset()
        Gateway.settings.put("game_update", JSONObject().put("update_type", "ENFORCE_UPDATE"))
            .put("game_notice", JSONObject().put("maintain", false))
        // Kept as a lambda so the same call, with an empty version, can run both before and after
        // the server is cut off; await blocks until the callback fires.
        val init = { await<Result> { done -> Constants.init(app, app.packageName, "qa", "", done) } }
        assertTrue(init().isSuccessful)
        assertEquals("ENFORCE_UPDATE", JSONObject(Constants["update_config", ""]).getString("update_type"))
        assertEquals("{\"maintain\":false}", Constants["maintenance_config", ""])
        assertEquals("127.0.0.1", Constants["ip", ""])
        assertTrue(Constants["enable_action_view", false])
        assertEquals("qa", Constants["environment", ""])
        // an empty version asks for the installed one
        assertTrue(Gateway.calls.last().path.startsWith("/ssg/access/clients/sdk/1.0/"))

        val prefs = app.getSharedPreferences("com.fenvozo.base.constants", Context.MODE_PRIVATE)
        // The raw stored string must not show update_config as plain text; the get extension that
        // takes the context is what reads it back as JSON.
        assertFalse(prefs.getString("constants", "")!!.contains("update_config"))
        // the server goes away: the cached constants answer, as a success
        val cached = JSONObject(prefs.get(app, "constants", null)!!).put("constants_url", "http://127.0.0.1:1")
        prefs.put(app, "constants", cached.toString())
        // Emptying the in-memory constants means the second init can only answer from the stored
        // copy.
        Constants.constants = JSONObject()
        assertTrue(init().isSuccessful)
        assertEquals(Gateway.url, Constants["gateway_url", ""])
        assertEquals("qa", Constants["environment", ""])
    }
}
