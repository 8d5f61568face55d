package com.fenvozo.auth.apple

import android.webkit.WebView
import com.fenvozo.auth.PendingLogin
import com.fenvozo.auth.providerDataSent
import com.fenvozo.auth.registered
import com.fenvozo.auth.runActivity
import com.fenvozo.auth.signedOut
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class AppleProviderTest {
    /** The Apple sign-in page answers through the JS bridge once it reaches the redirect page. */
    private fun answer(page: AppleLoginActivity, result: JSONObject) {
        val web = page.findViewById<WebView>(AppleViewIds.webView)
        shadowOf(web).webViewClient.onPageStarted(web, page.intent.getStringExtra("login_callback_url_key")!!, null)
        (shadowOf(web).getJavascriptInterface(JavaScriptInterface.InterfaceName) as JavaScriptInterface)
            .invoke("getAppleIdResult", result.toString(), "1")
    }

    @Test
    fun loginSendsTheAppleUserAndIdTokenToSignIn() {
        val activity = signedOut()
        // the payload's base64url text holds a '_'
        val sub = "001234.apple?user"
        val payload = Base64.getUrlEncoder().withoutPadding().encodeToString(JSONObject().put("sub", sub).toString().toByteArray())
        val idToken = "eyJhbGciOiJub25lIn0.$payload.c2ln"
        registered(activity, "APPLE", 12, sub)

        val login = PendingLogin(activity, AppleProvider())
        runActivity(AppleLoginActivity::class.java, login.started()) {
            answer(it, JSONObject().put("code", "c1").put("state", "s1").put("id_token", idToken))
        }
        val (result, token) = login.result()
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals(sub, token!!.user.providerUsers.single().userId)
        assertEquals(idToken, providerDataSent().getString("token"))
    }

    @Test
    fun errorAnswerCancelAndCloseAreReported() {
        val activity = signedOut()
        val refused = PendingLogin(activity, AppleProvider())
        runActivity(AppleLoginActivity::class.java, refused.started()) { answer(it, JSONObject().put("error", "invalid_request")) }
        assertEquals(AppleProvider.AppleServerError, refused.result().first.errorCode)
        assertEquals("invalid_request", refused.result().first.userInfo!!["error"])

        val canceled = PendingLogin(activity, AppleProvider())
        runActivity(AppleLoginActivity::class.java, canceled.started()) { answer(it, JSONObject().put("error", "user_cancelled_authorize")) }
        assertTrue(canceled.result().first.isCanceled)

        val closed = PendingLogin(activity, AppleProvider())
        runActivity(AppleLoginActivity::class.java, closed.started()) { it.findViewById<android.view.View>(AppleViewIds.button)!!.performClick() }
        assertTrue(closed.result().first.isCanceled)

        // destroyed without finishing, as when the system ends it
        val destroyed = PendingLogin(activity, AppleProvider())
        runActivity(AppleLoginActivity::class.java, destroyed.started())
        assertTrue(destroyed.result().first.isCanceled)
    }
}
