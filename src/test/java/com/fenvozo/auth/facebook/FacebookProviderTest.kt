/*
 * Drives FacebookLoginActivity with the SDK's network work disabled. The test plays the SDK's
 * login screen and its Graph answer by hand. The activity starts the SDK login for result. answer
 * pulls the SDK's request out of that intent, builds a LoginClient result through reflection and
 * delivers it. The success test then feeds handleIdsResponse the business ids the Graph call would
 * return and checks the token and account list sent to sign-in. The other test maps a cancel and
 * an error message to their results.
 */
package com.fenvozo.auth.facebook

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import com.fenvozo.auth.PendingLogin
import com.fenvozo.auth.registered
import com.fenvozo.auth.runActivity
import com.fenvozo.auth.signedOut
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.gateway.Gateway

@RunWith(RobolectricTestRunner::class)
class FacebookProviderTest {
    /**
     * Runs before each test; the app id "1234" set here is the one the fake token and business ids
     * carry.
     */
    @Before
    fun sdk() {
        // the SDK's own server calls (settings, events, Graph) are kept from running: none reaches its hosts
        FacebookSdk.setExecutor { }
        FacebookSdk.setApplicationId("1234")
        // sdkInitialize is deprecated, so the warning is suppressed for this call only.
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(org.robolectric.RuntimeEnvironment.getApplication())
    }

    /** The SDK's login screen answers the activity with [code] and, on success, a token for [userId]. */
    private fun answer(page: FacebookLoginActivity, resultCode: Int, userId: String? = null, error: String? = null): AccessToken? {
        // The activity must already have started the SDK login for result; its request parcelable
        // sits in a bundle under these keys.
        val started = shadowOf(page).nextStartedActivityForResult
        val request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!
            .getParcelable<Parcelable>("request")!!
        // A token exists only when userId is given; the other fields are left null.
        val token = userId?.let { AccessToken("fb-token-$it", "1234", it, listOf("public_profile"), null, null, null, null, null, null) }
        // A token picks the success factory; otherwise the error factory gets the message, or null
        // when none is given.
        val result = if (token != null) create("createTokenResult", request, token)
        else create("createErrorResult", request, error, null)
        shadowOf(page).receiveResult(started.intent, resultCode, Intent().putExtra("com.facebook.LoginFragment:Result", result))
        return token
    }

    /** The SDK's login result, made as its login screen makes it (its factory is not public). */
    private fun create(name: String, vararg args: Any?): Parcelable =
        Class.forName("com.facebook.login.LoginClient\$Result").declaredMethods.first { it.name == name && it.parameterCount == args.size }
            .apply { isAccessible = true }.invoke(null, *args) as Parcelable

    @Test
    fun loginSendsTheFacebookUserAndBusinessIdsToSignIn() {
        val activity = signedOut()
        registered(activity, "FB", 2, "fb-9")
        val login = PendingLogin(activity, FacebookProvider())
        runActivity(FacebookLoginActivity::class.java, login.started()) {
            // userId is given, so a token is always returned here.
            val token = answer(it, Activity.RESULT_OK, "fb-9")!!
            // the step after the Graph call me/ids_for_business: its answer handed to the activity's listener
            val ids = JSONObject("{\"data\":[{\"id\":\"fb-9\",\"app\":{\"id\":\"1234\"}}]}")
            // The Graph call never runs with the no-op executor, so its response is handed
            // straight to the callback with the token and activity.
            FacebookLoginActivity.handleIdsResponse(AccountListCallback(token, it), GraphResponse(null, null, ids.toString(), ids))
        }
        val (result, token) = login.result()
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals("fb-9", token!!.user.providerUsers.single().userId)
        val sent = Gateway.calls.last { it.path == "/sign/v1.0/game/signin" }.json()
        assertEquals("fb-token-fb-9", sent.getJSONObject("provider_data").getString("token"))
        // Each business id's app id is sent as app_id in fb_account_list.
        assertEquals("1234", sent.getJSONArray("fb_account_list").getJSONObject(0).getString("app_id"))
    }

    @Test
    fun cancelAndErrorAreReported() {
        val activity = signedOut()
        val canceled = PendingLogin(activity, FacebookProvider())
        // A canceled result carrying an error result with no message must be reported as a cancel.
        runActivity(FacebookLoginActivity::class.java, canceled.started()) { answer(it, Activity.RESULT_CANCELED) }
        assertTrue(canceled.result().first.isCanceled)

        val failed = PendingLogin(activity, FacebookProvider())
        // RESULT_OK with an error message becomes FacebookServerError, with the message in
        // userInfo under "message".
        runActivity(FacebookLoginActivity::class.java, failed.started()) { answer(it, Activity.RESULT_OK, error = "blocked") }
        assertEquals(FacebookProvider.FacebookServerError, failed.result().first.errorCode)
        assertEquals("blocked", failed.result().first.userInfo!!["message"])
    }
}
