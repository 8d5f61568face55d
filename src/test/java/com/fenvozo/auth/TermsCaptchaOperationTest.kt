package com.fenvozo.auth

import com.fenvozo.auth.captcha.Captcha
import com.fenvozo.auth.operation.Operation
import com.fenvozo.auth.termsofservice.TermsOfService
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.Gateway
import stubs.gateway.MemberRoutes

@RunWith(RobolectricTestRunner::class)
class TermsCaptchaOperationTest {
    private fun terms(fetch: ((Result, List<TermsOfServiceData>) -> Unit) -> Unit): List<TermsOfServiceData> =
        await<Pair<Result, List<TermsOfServiceData>>> { done -> fetch { r, list -> done(r to list) } }
            .also { assertTrue(it.first.toString(), it.first.isSuccessful) }.second

    @Test
    fun termsLeftToAgreeAreFetchedAndSaved() {
        val activity = signedOut()
        assertEquals(setOf("77"), terms { TermsOfService.fetchForRegisterGame(activity, it) }.map { it.serviceId }.toSet())
        val all = terms { TermsOfService.fetchForRegister(activity, it) }
        assertEquals(setOf("10", "77"), all.map { it.serviceId }.toSet())
        val required = all.onEach { it.isAgreed = it.isRequired }
        assertTrue(await<Result> { done -> Auth.register(activity, GuestProvider(), required) { r, _ -> done(r) } }.isSuccessful)

        // the optional ones are left; saving agrees to them
        val open = terms { TermsOfService.fetch(activity, it) }
        assertEquals(all.filter { !it.isRequired }.map { it.sequence }.toSet(), open.map { it.sequence }.toSet())
        assertTrue(await<Result> { TermsOfService.save(activity, open.onEach { it.isAgreed = true }, it) }.isSuccessful)
        assertEquals(emptyList<TermsOfServiceData>(), terms { TermsOfService.fetch(activity, it) })
    }

    @Test
    fun captchaAndOperationAnswerFromTheGateway() {
        val activity = signedOut()
        for (reload in listOf(false, true)) {
            val (result, key, url) = await<Triple<Result, String?, String?>> { done ->
                val listener = { r: Result, k: String?, u: String? -> done(Triple(r, k, u)) }
                if (reload) Captcha.reload(activity, listener) else Captcha.fetch(activity, listener)
            }
            assertTrue(result.isSuccessful)
            assertEquals("${Gateway.url}/captcha/$key.png", url)
        }
        assertTrue(Gateway.calls.any { it.path == "/blockchecker/v1.0/captcha/reload" })

        val provider = newProvider()
        register(activity, provider)
        assertTrue(await<Result> { Operation.fetch(activity, it) }.isSuccessful)
        MemberRoutes.member(provider.map[Provider.UserIdKey]!!)!!.state = Operation.WithdrawCode_AuthSign
        assertEquals(Operation.WithdrawCode_AuthSign, await<Result> { Operation.fetch(activity, it) }.errorCode)

        val info = SdkInfo.getAllValue(activity)!!
        assertEquals(Auth.getAccessToken()!!.token, info.getJSONObject(SdkInfo.StoveValueAccessToken).getString("token"))
        assertEquals(Gateway.url, info.getJSONObject(SdkInfo.StoveValueConstants).getString("gateway_url"))
        assertNotNull(SdkInfo.getValue(activity, SdkInfo.StoveValueGameLanguage)!!.getString("value"))
    }

    @Test
    fun withGuidOffTheMemberBackEndServesThem() {
        val activity = signedOut(guid = false)
        assertTrue(terms { TermsOfService.fetchForRegister(activity, it) }.isNotEmpty())
        val captcha = await<Result> { done -> Captcha.fetch(activity) { r, _, _ -> done(r) } }
        assertTrue(captcha.isSuccessful)
        assertTrue(Gateway.calls.none { it.path.startsWith("/sign/v1.0/") })
    }
}
