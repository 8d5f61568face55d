/*
 * Tests Auth.initialize through MemberBoot, which seeds the gateway stub's settings before each
 * call. The cases are restoring a saved session and starting its timers, refusing an empty
 * service_id, stopping for maintenance unless the device is whitelisted, and telling a forced
 * update from an optional one.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.MemberRoutes

@RunWith(RobolectricTestRunner::class)
class AuthInitializeTest {
    @Test
    fun initializeRestoresTheStoredTokenAndStartsTheTimers() {
        val (activity, token) = MemberBoot.login()
        Auth.tokenRefreshing = false
        assertTrue(MemberBoot.initialize(activity).isSuccessful)
        assertFalse(Constants.enableGUID())
        val restored = Auth.accessToken!!
        // A new object read back from storage, equal in token and member to the one signed in.
        assertNotSame(token, restored)
        assertEquals(token.token, restored.token)
        assertEquals(token.user.memberNumber, restored.user.memberNumber)
        assertTrue(Auth.heartbeatJob!!.isActive)
        assertTrue(Auth.tokenRefreshJob!!.isActive)
    }

    @Test
    fun initializeNeedsTheClientAndServiceIds() {
        // An empty service_id alone is enough to fail with AuthConfigurationError.
        val result = MemberBoot.initialize(MemberBoot.activity("service_id" to ""))
        assertEquals(Auth.AuthConfigurationError, result.errorCode)
    }

    @Test
    fun maintenanceStopsInitializeUnlessTheDeviceIsWhitelisted() {
        val activity = MemberBoot.activity("maintenance_config" to "{\"title\":\"down\"}")
        val result = MemberBoot.initialize(activity)
        assertEquals(Auth.MaintenanceError, result.errorCode)
        // The maintenance settings are passed back unchanged in userInfo.
        assertEquals("{\"title\":\"down\"}", result.userInfo!!["maintenance_config"])
        // The same activity now initializes, because its ANDROID_ID, set by MemberBoot, is on the
        // whitelist.
        MemberRoutes.whitelist.add(MemberBoot.Device)
        assertTrue(MemberBoot.initialize(activity).isSuccessful)
    }

    @Test
    fun aForcedUpdateStopsInitializeAndAnOptionalOneIsPassedOn() {
        val forced = MemberBoot.initialize(MemberBoot.activity("update_config" to "{\"update_type\":\"ENFORCE_UPDATE\"}"))
        assertEquals(Auth.AppUpdateError, forced.errorCode)
        // A RECOMMEND update lets initialize succeed and hands update_config on in userInfo.
        val optional = MemberBoot.initialize(MemberBoot.activity("update_config" to "{\"update_type\":\"RECOMMEND\"}"))
        assertTrue(optional.isSuccessful)
        assertNotNull(optional.userInfo!!["update_config"])
    }
}
