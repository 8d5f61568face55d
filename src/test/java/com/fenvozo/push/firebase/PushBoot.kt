package com.fenvozo.push.firebase

import android.app.Application
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import com.fenvozo.push.Push
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertTrue
import stubs.gateway.Gateway
import kotlin.random.Random

internal const val RECIPIENTS = "/mobile-push/v1.0/recipients"

/** The app started on the gateway (enable_guid on), PushInitializer making its provider anew. */
internal fun started(): Application {
    Push.removeProvider()
    val app = AppBoot.providers()
    Gateway.reset()
    Gateway.settings.put("client_id", "client").put("service_id", "77").put("market_game_id", "game").put("enable_guid", true)
    assertTrue(await<Result> { Constants.init(app, app.packageName, "live", "1.0", it) }.isSuccessful)
    Constants.constants.put("enable_guid", true)
    return app
}

/** The given member signed in through Auth.setAccessToken; the calls that sign-in starts are let finish and forgotten. */
internal fun signIn(app: Application, memberNumber: Long = Random.nextLong(1, 1_000_000)): Application {
    val user = JSONObject().put("userId", "user-$memberNumber").put("memberNumber", memberNumber)
        .put("nationality", "KR").put("verifiedIdentity", false)
    Auth.setAccessToken(app, AccessToken(JSONObject().put("token", "token-$memberNumber")
        .put("refresh_token", "refresh").put("expires_in", 3_600_000L).put("user", user)))
    settle()
    return app
}

/**
 * Runs the main looper until the gateway has had no new call for a second, then forgets the calls:
 * what a sign-in or a language change sets going (here, and through the observers of earlier
 * tests' providers, which stay in the process) is over.
 */
internal fun settle() {
    var seen = -1
    while (seen != Gateway.calls.size) {
        seen = Gateway.calls.size
        val end = System.currentTimeMillis() + 1000
        waitUntil { System.currentTimeMillis() > end }
    }
    Gateway.calls.clear()
}

internal fun calls(method: String, path: String) = Gateway.calls.filter { it.method == method && it.path == path }

internal fun fetchToken(app: Application) = await<Pair<Result, String?>> { done -> Push.fetchToken(app) { r, t -> done(r to t) } }
