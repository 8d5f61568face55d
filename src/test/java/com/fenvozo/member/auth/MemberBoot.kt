package com.fenvozo.member.auth

import android.app.Activity
import android.provider.Settings
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.await
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import stubs.gateway.Gateway
import stubs.gateway.MemberRoutes

/** Boots the app against the gateway as a game would, with the member back end (enable_guid off). */
object MemberBoot {
    const val Device = "device-1"

    /** A fresh start: the config the game is registered with, no session, an activity of the game. */
    fun activity(vararg settings: Pair<String, Any>): Activity {
        val app = AppBoot.providers()
        Gateway.reset()
        MemberRoutes.members.clear()
        MemberRoutes.whitelist.clear()
        MemberRoutes.expiresInMs = 3_600_000L
        Gateway.settings.put("client_id", "client-1").put("service_id", "100").put("market_game_id", "game-1")
        settings.forEach { Gateway.settings.put(it.first, it.second) }
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, Device)
        Auth.tokenRefreshing = false
        Auth.logout(app)
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    fun initialize(activity: Activity): Result = await { done -> Auth.initialize(activity, done) }

    /** Boots, initializes and signs in with [provider]; other than a guest, its member has joined before. */
    fun login(provider: Provider = GuestProvider()): Pair<Activity, AccessToken> {
        val activity = activity()
        assertTrue(initialize(activity).isSuccessful)
        if (provider.providerType != 0) MemberRoutes.join(provider.providerType, provider.map.getValue("user_id"), provider.map.getValue("password"))
        val (result, token) = await<Pair<Result, AccessToken?>> { done -> Auth.login(activity, provider) { r, t -> done(r to t) } }
        assertTrue(result.toString(), result.isSuccessful)
        return activity to token!!
    }

    /** A provider whose own sign-in step hands over [map], as an e-mail or social provider does. */
    fun provider(map: Map<String, String>, type: Int = 1) = object : Provider {
        override val providerCode = "SE"
        override val providerType = type
        override var map = map
        override fun login(activity: Activity, listener: (Result, Map<String, String>) -> Unit) = listener(Result.successResult, this.map)
    }
}
