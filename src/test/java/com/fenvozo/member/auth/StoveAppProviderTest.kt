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
    private fun answer(activity: Activity, app: Intent?): Pair<Result, AccessToken?> = await { done ->
        Auth.login(activity, StoveAppProvider()) { r, t -> done(r to t) }
        // the started list also holds the deep link of an earlier call: wait for this call's AuthActivity
        waitUntil { shadowOf(activity).peekNextStartedActivity()?.component?.className == AuthActivity::class.java.name }
        val auth = Robolectric.buildActivity(AuthActivity::class.java, shadowOf(activity).nextStartedActivity).create()
        val opened = shadowOf(auth.get()).nextStartedActivityForResult
        assertTrue(opened.intent.data.toString().startsWith("mstove://slogin?authorization="))
        shadowOf(auth.get()).receiveResult(opened.intent, Activity.RESULT_OK, app)
        auth.destroy()
    }

    @Test
    fun theAppsAuthCodeSignsInItsUser() {
        val activity = MemberBoot.activity()
        MemberBoot.initialize(activity)
        val app = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "platform.app"; name = "Login" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("mstove://slogin?authorization=")), app)
        MemberRoutes.appCodes["code-1"] = "fay@mail.test"
        val (result, token) = answer(activity, Intent().putExtra("return_code", 0).putExtra("authcode", "code-1"))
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
