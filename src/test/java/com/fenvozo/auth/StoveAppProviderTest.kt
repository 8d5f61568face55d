/*
 * Checks a login through the platform's own app, reached by a deep link with the mstove scheme.
 * With nothing installed to answer that scheme, the provider reports itself missing and login ends
 * canceled. Once a fake activity with a matching intent filter is registered, Auth.register starts
 * AuthActivity. AuthActivity opens the deep link for result, and the test checks the request it
 * carries and the tempcode call's header. The activity is then recreated to check that the link is
 * not reopened. The app's answer goes to the new instance, and the registration callback is
 * awaited.
 */
package com.fenvozo.auth

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.gateway.Gateway
import stubs.gateway.MemberRoutes
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class StoveAppProviderTest {
    @Test
    fun loginGoesThroughThePlatformAppAndAuthActivity() {
        val activity = signedOut()
        // No activity answers the mstove scheme yet, so isInstalled is false and a login with this
        // provider ends canceled rather than failed.
        assertFalse(StoveAppProvider.isInstalled(activity))
        assertTrue(login(activity, StoveAppProvider()).first.isCanceled)

        // the platform's app is installed: it answers the deep link with an auth code
        val app = ComponentName("com.example.platform", "com.example.platform.SignIn")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(app)
            addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mstove") })
        }
        assertTrue(StoveAppProvider.isInstalled(activity))
        // The gateway stub maps the auth code the app will return, "code-1", to a user id that
        // differs on every run because of nanoTime.
        MemberRoutes.appCodes["code-1"] = "app-user-${System.nanoTime()}"
        val answer = AtomicReference<Pair<Result, AccessToken?>>()
        // The callback comes later, so its answer is kept in an AtomicReference that waitUntil
        // polls.
        Auth.register(activity, StoveAppProvider(), emptyList()) { r, t -> answer.set(r to t) }

        val started = AtomicReference<Intent>()
        waitUntil { shadowOf(activity).nextStartedActivity?.also { started.set(it) } != null }
        assertEquals(AuthActivity::class.java.name, started.get().component!!.className)
        // Only create() is run, and that is enough for AuthActivity to start the deep link for
        // result.
        val auth = Robolectric.buildActivity(AuthActivity::class.java, started.get()).create()
        val deepLink = shadowOf(auth.get()).nextStartedActivityForResult
        // The deep link's data is URL-encoded, so it is decoded before the quoted key tempcode is
        // looked for.
        assertTrue(Uri.decode(deepLink.intent.data.toString()).contains("\"tempcode\""))
        assertEquals("2.6.1", Gateway.calls.last { it.path == "/auth/v4/tempcode" }.header("SDK-Version"))
        // turned while the app is open: the deep link is not opened again, and the app answers the new instance
        auth.recreate()
        // generateSequence drains every activity started for result after recreate, stopping at
        // the first null; none of them may use the mstove scheme.
        assertTrue(generateSequence { shadowOf(auth.get()).nextStartedActivityForResult }.none { it.intent.scheme == "mstove" })
        // The answer is routed to the recreated instance under the original deep-link intent.
        shadowOf(auth.get()).receiveResult(deepLink.intent, Activity.RESULT_OK,
            Intent().putExtra("return_code", 0).putExtra("authcode", "code-1"))
        auth.destroy()

        waitUntil { answer.get() != null }
        assertTrue(answer.get().first.toString(), answer.get().first.isSuccessful)
        assertEquals("SA", answer.get().second!!.user.providerUsers.single().code)
    }
}
