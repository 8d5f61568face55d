/*
 * Checks the Naver provider against the login SDK's account and refusal fields. With client id,
 * secret and name in the metadata, the account the SDK yields is sent to sign-in. Missing
 * metadata, a user cancel and a server error each end the login with their own result.
 */
package com.fenvozo.auth.naver

import com.fenvozo.auth.login
import com.fenvozo.auth.metaData
import com.fenvozo.auth.providerDataSent
import com.fenvozo.auth.registered
import com.fenvozo.auth.signedOut
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthErrorCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NaverProviderTest {
    private fun configured() = signedOut().also {
        metaData(it, NaverProvider.ClientIdKey to "naver-client", NaverProvider.ClientSecretKey to "naver-secret",
            NaverProvider.ClientNameKey to "Security")
    }

    @Test
    fun loginSendsTheNaverMemberAndTokenToSignIn() {
        val activity = configured()
        registered(activity, "NAVER", 6, "naver-7")
        // The SDK yields member naver-7 with token naver-token. The test expects that id as the
        // provider user and that token in the provider data.
        NaverIdLoginSDK.account = "naver-7" to "naver-token"
        val (result, token) = login(activity, NaverProvider())
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals("naver-7", token!!.user.providerUsers.single().userId)
        assertEquals("naver-token", providerDataSent().getString("token"))
    }

    @Test
    fun configErrorCancelAndRefusalAreReported() {
        assertEquals(NaverProvider.NaverConfigError, login(signedOut(), NaverProvider()).first.errorCode)

        val activity = configured()
        // With no account, the SDK's refusal decides the result. A user cancel maps to a canceled
        // result, and a server error maps to NaverServerError with the SDK's code kept as
        // "server_error" in userInfo.
        NaverIdLoginSDK.account = null
        NaverIdLoginSDK.refusal = NidOAuthErrorCode.CLIENT_USER_CANCEL
        assertTrue(login(activity, NaverProvider()).first.isCanceled)
        NaverIdLoginSDK.refusal = NidOAuthErrorCode.SERVER_ERROR_SERVER_ERROR
        val refused = login(activity, NaverProvider()).first
        assertEquals(NaverProvider.NaverServerError, refused.errorCode)
        assertEquals("server_error", refused.userInfo!!["errorCode"])
    }
}
