package com.fenvozo.auth

import android.app.Activity
import android.provider.Settings
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.await
import org.junit.Assert.assertTrue
import stubs.gateway.Gateway
import java.util.UUID

/**
 * The app started on the stand-in gateway with the config the auth jobs read and enable_guid as
 * given, signed out on both back ends.
 */
internal fun signedOut(guid: Boolean = true): Activity {
    val activity = AppBoot.launcher()
    val app = activity.application
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    Gateway.reset()
    Gateway.settings.put("client_id", "client").put("service_id", "77").put("market_game_id", "game")
        .put("enable_guid", guid)
    assertTrue(await<Result> { Constants.init(app, app.packageName, "live", "1.0", it) }.isSuccessful)
    Auth.clearSession(app)
    com.fenvozo.member.auth.Auth.logout(app)
    return activity
}

/** A provider as the game hands one in: its login answers with the map it holds. */
internal class MapProvider(
    override val providerCode: String,
    override val providerType: Int,
    override var map: Map<String, String>
) : Provider {
    override fun login(activity: Activity, listener: (Result, Map<String, String>) -> Unit) =
        listener(Result.successResult, map)
}

/** A provider user the gateway does not know yet. */
internal fun newProvider(code: String = "FB", type: Int = 2): MapProvider {
    val id = "user-${UUID.randomUUID()}"
    return MapProvider(code, type, mapOf(Provider.UserIdKey to id, Provider.PasswordKey to "pw-$id"))
}

internal fun register(activity: Activity, provider: Provider): Pair<Result, AccessToken?> =
    await { done -> Auth.register(activity, provider, emptyList()) { r, t -> done(r to t) } }

internal fun login(activity: Activity, provider: Provider): Pair<Result, AccessToken?> =
    await { done -> Auth.login(activity, provider) { r, t -> done(r to t) } }
