/*
 * Drives the Google provider through PendingLogin against the gateway's provider routes. A
 * configured activity gets the web client id and secret as metadata plus a redirect route. The
 * started intent runs in the web sign-in or custom-tab activity, and a redirect finishes the
 * login. The success case checks that the code is exchanged at /token with the client secret and
 * that the account reaches sign-in. The failure case covers missing metadata, the cancel button
 * and a refused custom-tab redirect.
 */
package com.fenvozo.auth.google

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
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
import org.robolectric.Shadows.shadowOf
import stubs.gateway.Gateway
import stubs.gateway.ProviderRoutes

@RunWith(RobolectricTestRunner::class)
class GoogleProviderTest {
    private fun configured() = signedOut().also {
        metaData(it, GoogleProvider.WebClientIdKey to "web-client", GoogleProvider.WebClientSecretKey to "web-secret")
        ProviderRoutes.redirect(it)
    }

    /** Google's page in the web view goes on to the redirect page with [query]. */
    private fun redirect(page: GoogleWebSignInActivity, query: String) {
        val web = page.findViewById<WebView>(R.id.google_webview)
        shadowOf(web).webViewClient.onPageStarted(web, page.intent.getStringExtra("callbackUrl") + query, null)
    }

    @Test
    fun webSignInExchangesTheCodeAndSendsTheAccountToSignIn() {
        val activity = configured()
        registered(activity, "GP", 9, "player@example.com")
        val login = PendingLogin(activity, GoogleProvider())
        val started = login.started()
        // With no custom tabs set up, the started intent targets the in-app web sign-in activity.
        assertEquals(GoogleWebSignInActivity::class.java.name, started.component!!.className)
        runActivity(GoogleWebSignInActivity::class.java, started) { redirect(it, "?code=player@example.com&state=s") }
        val (result, token) = login.result()
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals("player@example.com", token!!.user.providerUsers.single().userId)
        // The test expects the exchanged token to be "access-" plus the code, which shows the code
        // went through the exchange before sign-in.
        assertEquals("access-player@example.com", providerDataSent().getString("token"))
        assertEquals("web-secret", Gateway.calls.single { it.path == "/token" }.form()["client_secret"])
    }

    @Test
    fun configErrorCancelAndRefusedRedirectAreReported() {
        assertEquals(GoogleProvider.GoogleConfigError, login(signedOut(), GoogleProvider()).first.errorCode)

        val activity = configured()
        val canceled = PendingLogin(activity, GoogleProvider())
        runActivity(GoogleWebSignInActivity::class.java, canceled.started()) { it.findViewById<android.view.View>(R.id.google_cancel)!!.performClick() }
        assertTrue(canceled.result().first.isCanceled)

        // with custom tabs the redirect comes back to the app through the manifest's filter
        customTabsBrowser(activity)
        val refused = PendingLogin(activity, GoogleProvider())
        // The started intent now opens CustomTabActivity, which waits for the redirect.
        runActivity(CustomTabActivity::class.java, refused.started())
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("stove-${activity.packageName}://redirect?error=access_denied"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // resolve picks the activity whose manifest filter matches the browsable intent, so the
        // redirect runs a second CustomTabActivity. There, error=access_denied is reported as a
        // cancel rather than an error.
        runActivity(CustomTabActivity::class.java, resolve(activity, back))
        assertTrue(refused.result().first.isCanceled)
    }
}
