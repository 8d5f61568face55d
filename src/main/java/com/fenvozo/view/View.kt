/*
 * Public entry point for popup, news, exit-popup and coupon features, plus URL and header
 * builders. Each public fetch method wraps the caller's listener so the outcome is first logged
 * through logResult and then posted to the UI thread, while the work itself runs on the default
 * thread inside a task object. The internal request methods build popup gateway GETs with headers
 * taken from the current access token and game profile, and send the responses to handlers that
 * feed result listeners. Session data is read from Auth at call time, so every request reflects
 * whichever session is active at that moment.
 */
package com.fenvozo.view

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import androidx.annotation.Keep
import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject

/**
 * View
 */
object View {

    /**
     * Domain
     */
    @Keep
    const val Domain = "com.fenvozo.view"

    /**
     * fetchPopup
     * @param context Context
     * @param location Int
     * @param listener (Result, List<ViewRequest>) -> Unit
     */
    @JvmStatic
    @JvmOverloads
    @Keep
    fun fetchPopup(context: Context, location: Int? = null, listener: (Result, List<ViewRequest>) -> Unit) {

        Logger.d("context($context) location($location) listener($listener)")

        // The wrapper logs the result under View.fetchPopup with the requested location, then
        // posts the list through ResultListAction on the UI thread, so the caller's listener is
        // reached via the UI thread rather than directly from the worker that produced the result.
        val l: (Result, List<ViewRequest>) -> Unit = object : (Result, List<ViewRequest>) -> Unit {
            override fun invoke(result: Result, viewList: List<ViewRequest>) {
                logResult(context, "View.fetchPopup", location, result)
                Logger.d("result($result) list($viewList)")
                ThreadHelper.runOnUiThread(ResultListAction(listener, result, viewList))
            }
        }

        // ViewOpener receives a null location when the caller omits it, since that is the default;
        // JvmOverloads also gives Java callers a form without the location argument.
        ThreadHelper.runOnDefaultThread(ViewOpener(location, context, l))
    }

    /**
     * fetchNews
     * @param context Context
     * @param listener (Result, List<ViewRequest>) -> Unit
     */
    @JvmStatic
    @Keep
    fun fetchNews(context: Context, listener: (Result, List<ViewRequest>) -> Unit) {

        Logger.d("context($context) listener($listener)")

        val l: (Result, List<ViewRequest>) -> Unit = object : (Result, List<ViewRequest>) -> Unit {
            override fun invoke(result: Result, viewList: List<ViewRequest>) {
                // News has no location, so 0 is recorded in its place in the log entry.
                logResult(context, "View.fetchNews", 0, result)
                Logger.d("result($result) list($viewList)")
                ThreadHelper.runOnUiThread(DeliverViewListTask(listener, result, viewList))
            }
        }

        // ViewRequestLoader is given the wrapped listener, not the caller's, so logging and the
        // UI-thread hop always happen first.
        ThreadHelper.runOnDefaultThread(ViewRequestLoader(context, l))
    }

    /**
     * fetchExitPopup
     * @param context Context
     * @param listener (Result, ExitViewData?) -> Unit
     */
    @JvmStatic
    @Keep
    fun fetchExitPopup(context: Context, listener: (Result, ExitViewData?) -> Unit) {

        Logger.d("context($context) listener($listener)")

        val l: (Result, ExitViewData?) -> Unit = object : (Result, ExitViewData?) -> Unit {
            override fun invoke(result: Result, exitViewData: ExitViewData?) {
                // Exit popups have no location, so null is logged, and the nullable exit data is
                // handed to ExitPopupCallback as received.
                logResult(context, "View.fetchExitPopup", null, result)
                Logger.d("result($result) exitViewData($exitViewData)")
                ThreadHelper.runOnUiThread(ExitPopupCallback(listener, result, exitViewData))
            }
        }

        ThreadHelper.runOnDefaultThread(FetchExitInfoTask(context, l))
    }

    /**
     * getNewsUrl
     * @param context Context
     * @return String
     */
    @JvmStatic
    @Keep
    fun getNewsUrl(context: Context): String {
        val marketGameId = Constants.get("market_game_id", "")
        val url = Constants.get("web_url", "https://sdkweb.gameportal.example")
        // Orientation picks the last segment: landscape gives hori, and any other value, including
        // portrait, gives vert. For example, an id of 42 in portrait yields
        // /event/list/market_game_id/42/screen/vert, appended to the web base.
        val format = String.format(
            "/event/list/market_game_id/%s/screen/%s",
            marketGameId,
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "hori" else "vert"
        )
        return url + format
    }

    /**
     * getCouponUrl
     * @return String
     */
    @JvmStatic
    @Keep
    fun getCouponUrl(): String {
        val couponUrl = Constants.get("coupon_url", "https://bill.gameservice.example")
        return "$couponUrl/G-Coupon/RegCouponInGame.aspx"
    }

    /**
     * getCommunityUrl
     * @return String
     */
    @JvmStatic
    @Keep
    fun getCommunityUrl(): String {
        val communityId = Constants.get("community_id", "")
        val communityUrl = Constants.get("community_url", "https://sdk-page.gameservice.example")
        // The community id becomes the final path segment after the configured base.
        return "$communityUrl/$communityId"
    }

    /**
     * getSdkHeaders
     * @param context Context
     * @param auth Boolean
     * @return Map<String,String>
     */
    fun getSdkHeaders(context: Context, auth: Boolean = false): Map<String, String> {
        // A LinkedHashMap keeps the headers in insertion order, and the character and server
        // headers are added only when the profile supplies them.
        val token = Auth.getAccessToken()
        val gameProfile = token?.user?.gameProfile
        val characterNo = gameProfile?.characterNumber
        val serverId = gameProfile?.world
        val headers = LinkedHashMap<String, String>()
        // With auth true the token gets a bearer prefix, so token abc becomes bearer abc; with
        // false it is sent raw. With no token the value is the bare prefix or empty.
        headers["authorization"] = if (auth) "bearer ${token?.token ?: ""}" else token?.token ?: ""
        characterNo?.let {
            // The character number goes through toLong before being turned into a string, so it is
            // sent as a whole number.
            headers["characterno"] = it.toLong().toString()
        }
        serverId?.let {
            headers["ServerID"] = it
        }
        headers["SDK-Version"] = "2.6.1"
        headers["Accept-Language"] = Localization.getLanguageString(context)
        return headers
    }

    /**
     * getGatewayHeaders
     * @param context Context
     * @return Map<String,String>
     */
    fun getGatewayHeaders(context: Context): Map<String, String> {
        val token = Auth.getAccessToken()
        val gameProfile = token?.user?.gameProfile
        val headers = LinkedHashMap<String, String>()
        // Unlike getSdkHeaders, this sends the raw token without a bearer prefix, adds GameID from
        // the service id setting, and capitalises its header names differently.
        headers["Authorization"] = token?.token ?: ""
        headers["GameID"] = Constants.get("service_id", "")
        gameProfile?.characterNumber?.let {
            headers["CharacterNo"] = it.toLong().toString()
        }
        gameProfile?.world?.let {
            headers["ServerID"] = it
        }
        headers["Accept-Language"] = Localization.getLanguageString(context)
        return headers
    }

    /**
     * requestOnlineToken
     * @param context Context
     * @param listener (Result, String?, String?) -> Unit
     */
    internal fun requestOnlineToken(context: Context, listener: (Result, String?, String?) -> Unit) {

        // This only schedules the fetcher; the outcome reaches the listener through
        // OnlineTokenFetcher's handler chain, with no logging or UI-thread hop added here.
        ThreadHelper.runOnDefaultThread(OnlineTokenFetcher(context, listener))
    }

    /**
     * useCoupon
     * @param context Context
     * @param code String
     * @param listener (Result) -> Unit
     */
    @JvmStatic
    @Keep
    fun useCoupon(context: Context, code: String, listener: (Result) -> Unit) {
        // The coupon code is kept out of the log, and only the literal ignored marker is written.
        Logger.d("context($context) code(ignored) listener($listener)")

        val l: (Result) -> Unit = object : (Result) -> Unit {
            override fun invoke(result: Result) {
                logResult(context, "View.useCoupon", null, result)
                Logger.d("result($result)")
                ThreadHelper.runOnUiThread(DeliverResultTask(listener, result))
            }
        }

        ThreadHelper.runOnDefaultThread(CouponUseRequest(context, code, l))
    }

    /**
     * Builds the help page address with Uri.Builder, which encodes each query value, so tokens
     * containing reserved characters survive intact. The access and refresh tokens come from the
     * caller, but world_id is read from the stored session and is empty when there is no profile
     * or world.
     */
    @JvmStatic
    @Keep
    fun getCustomerSupportUrl(context: Context, accessToken: String, refreshToken: String): String {
        val url = Constants.get("inquiry_url", "https://help.gameservice.example")
        val gameId = Constants.get("service_id", "")
        val gameProfile = Auth.getAccessToken()?.user?.gameProfile
        return Uri.parse("$url/sdk/main/authorization").buildUpon()
            .appendQueryParameter("game_id", gameId)
            .appendQueryParameter("language_cd", Localization.getLanguageString(context))
            .appendQueryParameter("authorization", accessToken)
            .appendQueryParameter("authorizationr", refreshToken)
            .appendQueryParameter("sdk_version", "2.6.1")
            .appendQueryParameter("world_id", gameProfile?.world ?: "")
            .toString()
    }

    /**
     * Requests the news popups (EVENT_NEWS trigger) from the popup gateway.
     * @param context Context
     * @param listener (Result, List<ViewRequest>) -> Unit
     */
    internal fun requestNews(context: Context, listener: (Result, List<ViewRequest>) -> Unit) {
        // All three popup requests build the same header set and differ only in trigger type,
        // resource key and handler. Authorization always carries the bearer prefix, even with no
        // stored token.
        val serverUrl = Constants.get("mega_gateway_url", "https://api.gameservice.example")
        val token = Auth.getAccessToken()?.token ?: ""
        val world = Auth.getAccessToken()?.user?.gameProfile?.world
        val characterNumber = Auth.getAccessToken()?.user?.gameProfile?.characterNumber
        // A missing profile, missing properties or missing level key all yield an empty string,
        // which leaves the Level header out.
        val level = Auth.getAccessToken()?.user?.gameProfile?.properties?.optString("level", "") ?: ""
        // This is a plain HashMap, so unlike the SDK and gateway header builders it keeps no
        // header order.
        val headers = HashMap<String, String>()
        headers["Authorization"] = "bearer $token"
        headers["Accept-Language"] = Localization.getLanguageString(context)
        headers["OS-Type"] = "A"
        world?.let {
            headers["World-Id"] = it
        }
        characterNumber?.let {
            headers["Character-No"] = it.toLong().toString()
        }
        if (level.isNotEmpty()) {
            headers["Level"] = level
        }
        val resultListener = NewsResultListener(listener)
        val url = "$serverUrl/popup-gw/v2.0/mashup-popups?mashup_trigger_type=EVENT_NEWS&device_type=MSDK"
        val request = Request(url, HttpMethod.GET, headers = headers).setModule("View").setVersion("2.6.1")
        Network.performRequest(request, NewsResponseHandler(context, resultListener))
    }

    /**
     * Requests the popups registered for a location (MANUAL trigger) from the popup gateway.
     * @param context Context
     * @param location Int
     * @param listener (Result, List<ViewRequest>) -> Unit
     */
    internal fun requestManualPopup(context: Context, location: Int, listener: (Result, List<ViewRequest>) -> Unit) {
        val serverUrl = Constants.get("mega_gateway_url", "https://api.gameservice.example")
        val token = Auth.getAccessToken()?.token ?: ""
        val world = Auth.getAccessToken()?.user?.gameProfile?.world
        val characterNumber = Auth.getAccessToken()?.user?.gameProfile?.characterNumber
        val level = Auth.getAccessToken()?.user?.gameProfile?.properties?.optString("level", "") ?: ""
        val headers = HashMap<String, String>()
        headers["Authorization"] = "bearer $token"
        headers["Accept-Language"] = Localization.getLanguageString(context)
        headers["OS-Type"] = "A"
        world?.let {
            headers["World-Id"] = it
        }
        characterNumber?.let {
            headers["Character-No"] = it.toLong().toString()
        }
        if (level.isNotEmpty()) {
            headers["Level"] = level
        }
        val resultListener = ManualPopupResultListener(listener)
        // The location is inserted verbatim as resource_key; for example, location 7 gives
        // resource_key=7.
        val url = "$serverUrl/popup-gw/v2.0/mashup-popups?mashup_trigger_type=MANUAL&device_type=MSDK&resource_key=$location"
        val request = Request(url, HttpMethod.GET, headers = headers).setModule("View").setVersion("2.6.1")
        Network.performRequest(request, ManualPopupResponseHandler(context, resultListener))
    }

    /**
     * Requests the opening popups (OPENING trigger) from the popup gateway.
     * @param context Context
     * @param listener (Result, List<ViewRequest>) -> Unit
     */
    internal fun requestOpeningPopup(context: Context, listener: (Result, List<ViewRequest>) -> Unit) {
        val serverUrl = Constants.get("mega_gateway_url", "https://api.gameservice.example")
        val token = Auth.getAccessToken()?.token ?: ""
        val world = Auth.getAccessToken()?.user?.gameProfile?.world
        val characterNumber = Auth.getAccessToken()?.user?.gameProfile?.characterNumber
        val level = Auth.getAccessToken()?.user?.gameProfile?.properties?.optString("level", "") ?: ""
        val headers = HashMap<String, String>()
        headers["Authorization"] = "bearer $token"
        headers["Accept-Language"] = Localization.getLanguageString(context)
        headers["OS-Type"] = "A"
        world?.let {
            headers["World-Id"] = it
        }
        characterNumber?.let {
            headers["Character-No"] = it.toLong().toString()
        }
        if (level.isNotEmpty()) {
            headers["Level"] = level
        }
        val resultListener = OpeningPopupResultListener(listener)
        val url = "$serverUrl/popup-gw/v2.0/mashup-popups?mashup_trigger_type=OPENING&device_type=MSDK"
        val request = Request(url, HttpMethod.GET, headers = headers).setModule("View").setVersion("2.6.1")
        Network.performRequest(request, OpeningPopupResponseHandler(context, resultListener))
    }

    /**
     * Records one analytics entry per public call: the result as JSON plus the location, which
     * callers pass as an Int, 0 or null depending on the feature, logged under the given source
     * name.
     */
    private fun logResult(context: Context, source: String, location: Int?, result: Result) {
        val data = JSONObject()
        data.putIgnoreException("result", result.toJSONObject())
        data.putIgnoreException("location", location)
        Log.add(context, LogEvent(source, parameters = data))
    }
}
