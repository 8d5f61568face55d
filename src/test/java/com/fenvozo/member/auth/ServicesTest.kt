/*
 * Tests terms of service, captcha and SdkInfo against the gateway stub as MemberBoot sets it up.
 * Terms are fetched open, saved with one optional term declined and fetched again; a captcha key
 * changes on reload; SdkInfo gives constants, token and game language together or one at a time.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.captcha.Captcha
import com.fenvozo.member.auth.termsofservice.TermsOfService
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData
import com.quaradex.wd.stove.google.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Terms, captcha and the values the SDK hands to the game. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private fun openTerms(activity: android.app.Activity) =
        await<List<TermsOfServiceData>> { done -> TermsOfService.fetch(activity) { _, list -> done(list) } }

    @Test
    fun termsStayOpenUntilSavedAndAnOptionalOneCanBeDeclined() {
        val (activity, _) = MemberBoot.login()
        val open = openTerms(activity)
        assertEquals(setOf("10", "100"), open.map { it.serviceId }.toSet())
        assertEquals(4, open.size)
        val declined = open.first { it.serviceId == "100" && !it.isRequired }
        // Agrees to every term but the declined one; after saving, only that one is open again.
        open.forEach { it.isAgreed = it != declined }
        assertTrue(await<Result> { done -> TermsOfService.save(activity, open, done) }.isSuccessful)
        assertEquals(listOf(declined.sequence), openTerms(activity).map { it.sequence })
    }

    @Test
    fun captchaFetchAndReloadGiveAKeyAndItsImage() {
        val activity = MemberBoot.activity()
        MemberBoot.initialize(activity)
        // Key and URL are joined with a space and split again below, which holds only while
        // neither contains one.
        val fetched = await<Pair<Result, String?>> { done -> Captcha.fetch(activity) { r, key, url -> done(r to "$key $url") } }
        assertTrue(fetched.first.isSuccessful)
        val (key, url) = fetched.second!!.split(" ")
        assertTrue(url.endsWith("/captcha/$key.png"))
        val reloaded = await<String?> { done -> Captcha.reload(activity) { _, k, _ -> done(k) } }
        assertNotEquals(key, reloaded)
    }

    @Test
    fun sdkInfoGivesTheConstantsTokenAndLanguage() {
        val (activity, token) = MemberBoot.login()
        val all = SdkInfo.getAllValue(activity)!!
        // service_id 100 is the value MemberBoot puts into the gateway settings.
        assertEquals("100", all.getJSONObject(SdkInfo.StoveValueConstants).getString("service_id"))
        assertEquals(token.token, all.getJSONObject(SdkInfo.StoveValueAccessToken).getString("token"))
        // getValue for one key wraps its value in an object under value, equal to the entry in
        // getAllValue.
        assertEquals(all.getString(SdkInfo.StoveValueGameLanguage), SdkInfo.getValue(activity, SdkInfo.StoveValueGameLanguage)!!.getString("value"))
    }
}
