/*
 * Drives AppleLoginActivity, which PendingLogin sees started, with runActivity. Answers reach the
 * activity through the web view's JavaScript interface. answer plays the callback page's load
 * before the bridge call, bridge calls the interface directly, request reads state and nonce from
 * the authorize URL, and idToken builds a three-part token around a payload of sub and nonce. One
 * test shows that answers with another state or nonce are ignored and that the accepted id token
 * is what sign-in receives. The other test maps an error, a user cancel, the close button and a
 * destroy without an answer to their results.
 */
package com.fenvozo.auth.apple

import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.fenvozo.auth.PendingLogin
import com.fenvozo.auth.providerDataSent
import com.fenvozo.auth.registered
import com.fenvozo.auth.runActivity
import com.fenvozo.auth.signedOut
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class AppleProviderTest {
    /** The Apple sign-in page answers through the JS bridge once the redirect page has loaded and its script runs. */
    private fun answer(page: AppleLoginActivity, result: JSONObject) {
        val web = page.findViewById<WebView>(AppleViewIds.webView)
        val callback = page.intent.getStringExtra("login_callback_url_key")!!
        // Starting the callback page alone must not run the result script, so
        // lastEvaluatedJavascript is still null here.
        shadowOf(web).webViewClient.onPageStarted(web, callback, null)
        assertNull("the result script waits for the page", shadowOf(web).lastEvaluatedJavascript)
        shadowOf(web).webViewClient.onPageFinished(web, callback)
        assertEquals("javascript:getAppleIdResult()", shadowOf(web).lastEvaluatedJavascript)
        // The JSON only arrives after the activity has asked for it with that script.
        bridge(page, result)
    }

    /**
     * Calls the registered JavaScriptInterface as the page script would, skipping page events, so
     * an answer can be pushed at any point.
     */
    private fun bridge(page: AppleLoginActivity, result: JSONObject) =
        (shadowOf(page.findViewById<WebView>(AppleViewIds.webView)).getJavascriptInterface(JavaScriptInterface.InterfaceName) as JavaScriptInterface)
            .invoke("getAppleIdResult", result.toString(), "1")

    /** The state and nonce that the authorize request carries, which Apple returns in its answer and id token. */
    private fun request(page: AppleLoginActivity) = Uri.parse(page.intent.getStringExtra("login_url_key")).let {
        // Both are required; the test fails if the authorize URL lacks either parameter.
        it.getQueryParameter("state")!! to it.getQueryParameter("nonce")!!
    }

    private fun idToken(sub: String, nonce: String): String {
        // the payload's base64url text holds a '_'
        val payload = Base64.getUrlEncoder().withoutPadding().encodeToString(JSONObject().put("sub", sub).put("nonce", nonce).toString().toByteArray())
        // The header and last segment are fixed text; only the middle payload varies with sub and
        // nonce.
        return "eyJhbGciOiJub25lIn0.$payload.c2ln"
    }

    @Test
    fun loginSendsTheAppleUserAndIdTokenToSignIn() {
        val activity = signedOut()
        // The sub contains '.' and '?', and it must come back unchanged as the provider user id at
        // the end.
        val sub = "001234.apple?user"
        registered(activity, "APPLE", 12, sub)

        val login = PendingLogin(activity, AppleProvider())
        // lateinit lets the lambda set the accepted token so it can be compared with what was sent
        // after runActivity returns.
        lateinit var idToken: String
        runActivity(AppleLoginActivity::class.java, login.started()) {
            val (state, nonce) = request(it)
            // an answer to another request, by its state or its token's nonce, is not taken
            bridge(it, JSONObject().put("code", "c0").put("state", "other").put("id_token", idToken("forged", nonce)))
            bridge(it, JSONObject().put("code", "c0").put("state", state).put("id_token", idToken("forged", "other")))
            // Idling the main looper lets any finish the two bridge calls queued take effect
            // before isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(it.isFinishing)
            idToken = idToken(sub, nonce)
            answer(it, JSONObject().put("code", "c1").put("state", state).put("id_token", idToken))
        }
        val (result, token) = login.result()
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals(sub, token!!.user.providerUsers.single().userId)
        // The id token goes to sign-in as provider_data's token exactly as built.
        assertEquals(idToken, providerDataSent().getString("token"))
    }

    @Test
    fun errorAnswerCancelAndCloseAreReported() {
        val activity = signedOut()
        val refused = PendingLogin(activity, AppleProvider())
        runActivity(AppleLoginActivity::class.java, refused.started()) { answer(it, JSONObject().put("error", "invalid_request")) }
        // An error answer becomes AppleServerError, with the error string copied into userInfo
        // under "error".
        assertEquals(AppleProvider.AppleServerError, refused.result().first.errorCode)
        assertEquals("invalid_request", refused.result().first.userInfo!!["error"])

        val canceled = PendingLogin(activity, AppleProvider())
        // This error value is reported as a cancel, not as a server error.
        runActivity(AppleLoginActivity::class.java, canceled.started()) { answer(it, JSONObject().put("error", "user_cancelled_authorize")) }
        assertTrue(canceled.result().first.isCanceled)

        val closed = PendingLogin(activity, AppleProvider())
        runActivity(AppleLoginActivity::class.java, closed.started()) { it.findViewById<android.view.View>(AppleViewIds.button)!!.performClick() }
        assertTrue(closed.result().first.isCanceled)

        // destroyed without finishing, as when the system ends it
        val destroyed = PendingLogin(activity, AppleProvider())
        // No answer is given, so runActivity only sets it up and destroys it, and the pending
        // login must still end canceled.
        runActivity(AppleLoginActivity::class.java, destroyed.started())
        assertTrue(destroyed.result().first.isCanceled)
    }
}
