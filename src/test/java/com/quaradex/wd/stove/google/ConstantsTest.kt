/*
 * Checks that Constants.init fetches its config from the Gateway and serves those values through
 * Constants[key, default].
 */
package com.quaradex.wd.stove.google

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.Gateway

@RunWith(RobolectricTestRunner::class)
class ConstantsTest {
    @Test
    fun initFetchesTheConfigFromTheGateway() {
        val app = AppBoot.providers()
        // Seven differs from the default of 50 given below, so reading 7 shows that the value came
        // from the gateway.
        Gateway.settings.put("minimum_log_fire_count", 7)
        // await runs the main looper until init's callback hands back a Result.
        val result = await<Result> { done -> Constants.init(app, app.packageName, "live", "1.0", done) }
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals(Gateway.url, Constants["gateway_url", ""])
        assertEquals(7, Constants["minimum_log_fire_count", 50])
        // The request path is built from the "1.0" version and the package name.
        assertTrue(Gateway.calls.any { it.path == "/ssg/access/clients/sdk/1.0/${app.packageName}" })
    }
}
