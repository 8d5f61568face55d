package com.fenvozo.auth

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.gateway.Gateway
import java.util.concurrent.atomic.AtomicReference

/** Auth.login with a provider whose login goes through its own activity; the result comes later. */
internal class PendingLogin(private val activity: Activity, provider: Provider) {
    private val answer = AtomicReference<Pair<Result, AccessToken?>>()

    init {
        Auth.login(activity, provider) { r, t -> answer.set(r to t) }
    }

    /** The provider's activity it started (what the SDKs and browsers were sent meanwhile is passed over). */
    fun started(): Intent {
        val intent = AtomicReference<Intent>()
        waitUntil {
            shadowOf(activity.application).nextStartedActivity?.also {
                if (it.component?.className.orEmpty().startsWith("com.fenvozo.auth.")) intent.set(it)
            }
            intent.get() != null
        }
        return intent.get()
    }

    fun result(): Pair<Result, AccessToken?> {
        waitUntil { answer.get() != null }
        return answer.get()
    }
}

/** Sets up the activity [intent] names, lets [answer] act on it, then destroys it as Android does after it finishes. */
internal fun <T : Activity> runActivity(type: Class<T>, intent: Intent, answer: (T) -> Unit = {}): T {
    val controller = Robolectric.buildActivity(type, intent).setup()
    answer(controller.get())
    shadowOf(android.os.Looper.getMainLooper()).idle()
    return controller.get().also { controller.pause().stop().destroy() }
}

/** A user the gateway knows, signed in before through a provider that answered with [userId]; signed out again. */
internal fun registered(activity: Activity, code: String, type: Int, userId: String) {
    val result = register(activity, MapProvider(code, type, mapOf(Provider.UserIdKey to userId, Provider.PasswordKey to userId))).first
    assertTrue(result.toString(), result.isSuccessful)
    Auth.logout(activity)
}

/** The provider_data of the last sign-in request. */
internal fun providerDataSent(): JSONObject =
    Gateway.calls.last { it.path == "/sign/v1.0/game/signin" }.json().getJSONObject("provider_data")

/** The app's manifest meta-data, as the game would set it. */
internal fun metaData(activity: Activity, vararg entries: Pair<String, String>) {
    val info = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo!!
    entries.forEach { (key, value) -> info.metaData.putString(key, value) }
}

/** A browser that offers custom tabs. */
internal fun customTabsBrowser(activity: Activity) {
    val browser = ComponentName("com.android.chrome", "com.example.CustomTabsService")
    shadowOf(activity.packageManager).addServiceIfNotPresent(browser)
    shadowOf(activity.packageManager).addIntentFilterForService(browser, IntentFilter("android.support.customtabs.action.CustomTabsService"))
}

/** The activity of this app that answers [intent], as Android resolves it from the manifest. */
internal fun resolve(activity: Activity, intent: Intent): Intent =
    Intent(intent).setComponent(activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo
        .let { ComponentName(it.packageName, it.name) })
