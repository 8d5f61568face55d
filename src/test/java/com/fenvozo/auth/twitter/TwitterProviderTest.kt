/*
 * Exercises the Twitter OAuth 1 provider after the consumer key and secret metadata and the
 * gateway's redirect route are set. The login starts in a custom tab when one is available,
 * otherwise in the in-app login activity. A redirect to the app's scheme brings the request token
 * and verifier back, and the test checks the access token, its secret and the consumer key sent to
 * sign-in. Missing metadata, the in-app cancel and a denied redirect are each checked to end as
 * reported.
 */
package com.fenvozo.auth.twitter

import android.content.Intent
import android.net.Uri
import com.fenvozo.auth.PendingLogin
import com.fenvozo.auth.customTabsBrowser
import com.fenvozo.auth.login
import com.fenvozo.auth.metaData
import com.fenvozo.auth.providerDataSent
import com.fenvozo.auth.registered
import com.fenvozo.auth.resolve
import com.fenvozo.auth.runActivity
import com.fenvozo.auth.signedOut
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.ProviderRoutes

@RunWith(RobolectricTestRunner::class)
class TwitterProviderTest {
    private fun configured() = signedOut().also {
        metaData(it, TwitterProvider.ClientIdKey to "consumer", TwitterProvider.ClientSecretKey to "consumer-secret")
        ProviderRoutes.redirect(it)
    }

    /** Twitter's page sends the browser back to the app's scheme, which the manifest routes to the activity. */
    private fun redirect(activity: android.app.Activity, query: String) = runActivity(CustomTabActivity::class.java,
        resolve(activity, Intent(Intent.ACTION_VIEW, Uri.parse("quaradextwitter://?$query")).addCategory(Intent.CATEGORY_BROWSABLE)))

    @Test
    fun customTabSignInExchangesTheVerifierAndSendsTheUserToSignIn() {
        val activity = configured()
        customTabsBrowser(activity)
        registered(activity, "TW", 3, "tw-42")
        val login = PendingLogin(activity, TwitterProvider())
        // The custom tab's intent carries the request token the gateway issued, and the redirect
        // must echo it back alongside the verifier.
        val requestToken = runActivity(CustomTabActivity::class.java, login.started()).intent.getStringExtra("oauth_token")!!
        // The verifier tw-42 is also the registered user id, and the asserts below expect
        // access-tw-42 and secret-tw-42 derived from it.
        redirect(activity, "oauth_token=$requestToken&oauth_verifier=tw-42")
        val (result, token) = login.result()
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals("tw-42", token!!.user.providerUsers.single().userId)
        val sent = providerDataSent()
        assertEquals("access-tw-42", sent.getString("oauth_token"))
        assertEquals("secret-tw-42", sent.getString("oauth_token_secret"))
        assertEquals("consumer", sent.getString("oauth_consumer_key"))
    }

    @Test
    fun configErrorDeniedRedirectAndCancelAreReported() {
        assertEquals(TwitterProvider.TwitterConfigError, login(signedOut(), TwitterProvider()).first.errorCode)

        // without custom tabs the sign-in page opens in the app's web view
        val activity = configured()
        val canceled = PendingLogin(activity, TwitterProvider())
        // Clicking the in-app activity's cancel view ends the pending login as canceled.
        runActivity(TwitterLoginActivity::class.java, canceled.started()) { it.findViewById<android.view.View>(R.id.twitter_cancel)!!.performClick() }
        assertTrue(canceled.result().first.isCanceled)

        customTabsBrowser(activity)
        val denied = PendingLogin(activity, TwitterProvider())
        runActivity(CustomTabActivity::class.java, denied.started())
        // A denied parameter in place of a verifier is read as the player refusing, so the login
        // reports a cancel.
        redirect(activity, "denied=token")
        assertTrue(denied.result().first.isCanceled)
    }
}
