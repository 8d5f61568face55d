package com.fenvozo.member.auth

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.gateway.MemberRoutes

/** Sign-in through the platform's app: AuthActivity opens it and hands its answer to the login. */
@RunWith(RobolectricTestRunner::class)
class StoveAppProviderTest {
    private fun answer(activity: Activity, app: Intent?, provider: StoveAppProvider = StoveAppProvider(), turned: Boolean = false): Pair<Result, AccessToken?> = await { done ->
        Auth.login(activity, provider) { r, t -> done(r to t) }
        // the started list also holds the deep link of an earlier call: wait for this call's AuthActivity
        waitUntil { shadowOf(activity).peekNextStartedActivity()?.component?.className == AuthActivity::class.java.name }
        val auth = Robolectric.buildActivity(AuthActivity::class.java, shadowOf(activity).nextStartedActivity).create()
        val opened = shadowOf(auth.get()).nextStartedActivityForResult
        assertTrue(opened.intent.data.toString().startsWith("mstove://slogin?authorization="))
        // turned while the app is open: the deep link is not opened again, and the app answers the new instance
        if (turned) {
            auth.recreate()
            assertTrue(generateSequence { shadowOf(auth.get()).nextStartedActivityForResult }.none { it.intent.scheme == "mstove" })
        }
        shadowOf(auth.get()).receiveResult(opened.intent, Activity.RESULT_OK, app)
        auth.destroy()
    }

    @Test
    fun theAppsAuthCodeSignsInItsUser() {
        val activity = MemberBoot.activity()
        MemberBoot.initialize(activity)
        val app = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "platform.app"; name = "Login" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("mstove://slogin?authorization=")), app)
        // a code the server refuses signs no one in, and the next login asks the app again
        val provider = StoveAppProvider()
        assertFalse(answer(activity, Intent().putExtra("return_code", 0).putExtra("authcode", "code-0"), provider).first.isSuccessful)
        MemberRoutes.appCodes["code-1"] = "fay@mail.test"
        val (result, token) = answer(activity, Intent().putExtra("return_code", 0).putExtra("authcode", "code-1"), provider, turned = true)
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals(MemberRoutes.member("fay@mail.test")!!.number, token!!.user.memberNumber)
        assertEquals(Result.canceledResult, answer(activity, Intent().putExtra("return_code", 1001)).first)
    }

    @Test
    fun withoutTheAppTheLoginIsCanceled() {
        val activity = MemberBoot.activity()
        MemberBoot.initialize(activity)
        val result = await<Result> { done -> Auth.login(activity, StoveAppProvider()) { r, _ -> done(r) } }
        assertTrue(result.isCanceled)
    }
}
