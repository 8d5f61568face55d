package com.fenvozo.iap

import com.fenvozo.iap.internal.IAP
import com.quaradex.wd.stove.google.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
        assertNull(IapMessages.fetchMessage(context, 77))
    }
}
