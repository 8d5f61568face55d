/*
 * Opens web-based views (community, customer support, news, popups, exit popup, coupon and
 * arbitrary requests) and reports each outcome back to the caller. Each public entry wraps the
 * caller's two-argument listener in a three-argument listener that first logs a `LogEvent` with
 * the view logs and then hands the result to `ThreadHelper.runOnUiThread`. The community, coupon
 * and load paths store that wrapper in the shared `callback` slot before starting `ViewActivity`,
 * and `handleResult` later consumes it once. `handleResult` and `filterUnseenRequests` share
 * per-user, per-sequence SharedPreferences entries that record how long a dismissed request stays
 * hidden.
 */
package com.fenvozo.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import com.fenvozo.auth.Auth
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put
import com.fenvozo.iap.internal.IAP
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

object ViewUI {

    /**
     * There is a single pending slot for all views. Assigning it from `community`, `coupon`,
     * `load` or `setCallback` replaces any listener that has not fired yet, and `handleResult`
     * empties it before calling it.
     */
    internal var callback: ((Result, Map<String, String>, JSONArray) -> Unit)? = null

    private var iap: IAP? = null

    @Keep
    internal var viewUIResourceMap: Map<String, String> = mapOf()

    @Keep
    @JvmStatic
    fun community(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        Logger.d("activity($activity) listener($listener)")

        // The wrapper logs first, so the event is recorded even if the caller's listener
        // misbehaves on the UI thread.
        val subListener: (Result, Map<String, String>, JSONArray) -> Unit = { result, userInfo, viewLogs ->
            logViewEvent(activity.applicationContext, "ViewUI.community", result, viewLogs)
            Logger.d("result($result) userInfo($userInfo)")
            ThreadHelper.runOnUiThread(DeliverParamsTask(listener, result, userInfo))
        }

        // A null URL makes `openCommunity` fall back to `View.getCommunityUrl()`.
        openCommunity(activity, null, subListener)
    }

    @Keep
    @JvmStatic
    fun community(activity: Activity, url: String?, listener: (Result, Map<String, String>) -> Unit) {
        Logger.d("activity($activity) listener($listener)")

        val subListener: (Result, Map<String, String>, JSONArray) -> Unit = { result, userInfo, viewLogs ->
            logViewEvent(activity.applicationContext, "ViewUI.community", result, viewLogs, url = url)
            Logger.d("result($result) userInfo($userInfo)")
            ThreadHelper.runOnUiThread(ResultMapDispatcher(listener, result, userInfo))
        }

        openCommunity(activity, url, subListener)
    }

    @Keep
    @JvmStatic
    fun customerSupport(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        Logger.d("activity($activity) listener($listener)")

        val subListener: (Result, Map<String, String>, JSONArray) -> Unit = { result, userInfo, viewLogs ->
            logViewEvent(activity.applicationContext, "ViewUI.customerSupport", result, viewLogs)
            Logger.d("result($result) userInfo($userInfo)")
            ThreadHelper.runOnUiThread(ResultMapNotifier(listener, result, userInfo))
        }

        val context = activity.applicationContext

        // This path does not touch the shared `callback` here. The wrapper is given to
        // `CustomerSupportLauncher`, which is passed as the completion of the online-token request
        // together with the application context and the activity.
        View.requestOnlineToken(context, CustomerSupportLauncher(subListener, context, activity))
    }

    @Keep
    @JvmStatic
    fun news(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        Logger.d("activity($activity) listener($listener)")

        val subListener: (Result, Map<String, String>, JSONArray) -> Unit = { result, userInfo, viewLogs ->
            logViewEvent(activity.applicationContext, "ViewUI.news", result, viewLogs)
            Logger.d("result($result) userInfo($userInfo)")
            ThreadHelper.runOnUiThread(ResultMapNotifier2(listener, result, userInfo))
        }

        // As with customer support, the wrapper goes into the launcher object passed to
        // `View.fetchNews` instead of into `callback`.
        View.fetchNews(activity.applicationContext, ViewRequestsLauncher(subListener, activity))
    }

    @Keep
    @JvmStatic
    fun popup(activity: Activity, location: Int? = null, listener: (Result, Map<String, String>) -> Unit) {
        Logger.d("activity($activity) location($location) listener($listener)")

        val subListener: (Result, Map<String, String>, JSONArray) -> Unit = { result, userInfo, viewLogs ->
            logViewEvent(activity.applicationContext, "ViewUI.popup", result, viewLogs, location)
            Logger.d("result($result) userInfo($userInfo)")
            ThreadHelper.runOnUiThread(ResultMapCompletion(listener, result, userInfo))
        }

        val context = activity.applicationContext

        // The location is passed both to the fetch and to `ViewListHandler`. A null location is
        // also omitted from the logged event.
        val popupListener = ViewListHandler(subListener, activity, location)

        View.fetchPopup(context, location, popupListener)
    }

    @Keep
    @JvmStatic
    fun popup(activity: Activity, listener: (Result, Map<String, String>) -> Unit) =
        popup(activity, null, listener)

    @Keep
    @JvmStatic
    fun exit(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        Logger.d("activity($activity) listener($listener)")

        val subListener: (Result, Map<String, String>, JSONArray) -> Unit = { result, userInfo, viewLogs ->
            logViewEvent(activity.applicationContext, "ViewUI.exit", result, viewLogs)
            Logger.d("result($result) userInfo($userInfo)")
            ThreadHelper.runOnUiThread(ResultMapAction(listener, result, userInfo))
        }

        // The exit flow likewise routes its wrapper through `ExitViewLauncher`, leaving the shared
        // slot unchanged.
        val launcher = ExitViewLauncher(subListener, activity)

        View.fetchExitPopup(activity.applicationContext, launcher)
    }

    @Keep
    @JvmStatic
    fun coupon(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        Logger.d("activity($activity) listener($listener)")

        // Assigning the slot directly means an earlier pending community or load listener is
        // dropped without being called.
        callback = { result, userInfo, viewLogs ->
            logViewEvent(activity.applicationContext, "ViewUI.coupon", result, viewLogs)
            Logger.d("result($result) userInfo($userInfo)")
            ThreadHelper.runOnUiThread(ResultMapForwarder(listener, result, userInfo))
        }

        val context = activity.applicationContext
        val couponUrl = View.getCouponUrl()
        // A missing "coupon_view_config" resource falls back to a default `ViewConfiguration`,
        // whereas community enables the top close button.
        val viewConfig = ViewResources.getViewConfiguration("coupon_view_config") ?: ViewConfiguration()

        // Unlike the community request, the coupon request carries gateway headers built from the
        // application context.
        val couponRequest = ViewRequest(
            url = couponUrl,
            headers = View.getGatewayHeaders(context),
            viewConfiguration = viewConfig
        )

        val intent = Intent(context, ViewActivity::class.java).apply {
            // `ViewActivity` reads its work from the "viewRequests" extra as an array, here with
            // exactly one request.
            putExtra("viewRequests", arrayOf(couponRequest))
        }

        activity.startActivity(intent)
    }

    @Keep
    @JvmStatic
    fun load(activity: Activity, viewRequest: ViewRequest, listener: (Result, Map<String, String>) -> Unit) {
        Logger.d("activity($activity) viewRequest($viewRequest) listener($listener)")

        // The whole request is serialized into the logged event so that the event records what was
        // loaded.
        callback = { result, userInfo, viewLogs ->
            logViewEvent(activity.applicationContext, "ViewUI.load", result, viewLogs, viewRequest = viewRequest)
            Logger.d("result($result) userInfo($userInfo)")
            ThreadHelper.runOnUiThread(ResultMapDispatch(listener, result, userInfo))
        }

        val intent = Intent(activity.applicationContext, ViewActivity::class.java).apply {
            putExtra("viewRequests", arrayOf(viewRequest))
        }

        activity.startActivity(intent)
    }

    private fun openCommunity(
        activity: Activity,
        overrideUrl: String?,
        subListener: (Result, Map<String, String>, JSONArray) -> Unit
    ) {
        // The slot is filled before the activity starts, so it is already set when the result
        // comes back through `handleResult`.
        callback = subListener

        val config = ViewResources.getViewConfiguration("community_view_config")
        val viewConfig = config ?: ViewConfiguration(enableTopCloseButton = true)

        val communityRequest = ViewRequest(
            url = overrideUrl ?: View.getCommunityUrl(),
            viewConfiguration = viewConfig
        )

        val intent = Intent(activity.applicationContext, ViewActivity::class.java).apply {
            putExtra("viewRequests", arrayOf(communityRequest))
        }

        activity.startActivity(intent)
    }

    fun setCallback(callback: ((Result, Map<String, String>, JSONArray) -> Unit)?) {
        this.callback = callback
    }

    fun getViewUIResourceMap(): Map<String, String> = viewUIResourceMap

    fun setViewUIResourceMap(viewUIResourceMap: Map<String, String>) {
        this.viewUIResourceMap = viewUIResourceMap
    }

    /**
     * Builds the event parameters. "result" and "views" are always present, while "location",
     * "url" and "viewRequest" appear only when non-null. `putIgnoreException` keeps a JSON error
     * from aborting the log.
     */
    private fun logViewEvent(context: Context, eventName: String, viewResult: Result, viewLogs: JSONArray, location: Int? = null, url: String? = null, viewRequest: ViewRequest? = null) {
        val eventDetail = JSONObject().apply {
            putIgnoreException("result", viewResult.toJSONObject())
            putIgnoreException("views", viewLogs)
            location?.let { putIgnoreException("location", it) }
            url?.let { putIgnoreException("url", it) }
            viewRequest?.let { putIgnoreException("viewRequest", it.toJSONObject()) }
        }

        LogEvent(eventName, parameters = eventDetail).let { Log.add(context, it) }
    }

    /**
     * Called with the final outcome of a view session. It first records the requests the user
     * chose to hide, then fires and clears the pending listener.
     */
    fun handleResult(context: Context, result: Result, userInfo: Map<String, String>, ignoredViewRequestList: List<ViewRequest>, viewLogs: JSONArray) {
        Logger.d("result($result) userInfo($userInfo) ignoredViewRequestList($ignoredViewRequestList)")

        if (ignoredViewRequestList.isNotEmpty()) {
            // A missing token gives a null user id, which string interpolation turns into keys
            // such as "null:7".
            val userId = com.fenvozo.auth.Auth.getAccessToken()?.user?.userId
            val spec = "com.fenvozo.view"
            val accessor = context.getSharedPreferences(spec, Context.MODE_PRIVATE)
            ignoredViewRequestList.forEach { viewRequest ->
                val day = viewRequest.viewConfiguration.disallowedDay ?: -1
                // For example, with `disallowedDay` = 3 the stored value is midnight two days from
                // today, so `filterUnseenRequests` keeps the request hidden for today and the next
                // two days. A null or non-positive `disallowedDay` stores 0, which means hidden
                // permanently.
                val disallowedMillis = if (day > 0) getDayStartMillis(day - 1) else 0L
                // Requests without a sequence have no key and are not recorded.
                viewRequest.sequence?.let { sequence ->
                    accessor.put(context, "$userId:$sequence", disallowedMillis.toString())
                }
            }
        }

        callback?.let {
            // The slot is cleared before the call, so a repeated `handleResult` cannot fire the
            // same listener twice. A listener that installs a new callback during the call keeps
            // it.
            callback = null
            it(result, userInfo, viewLogs)
        }
    }

    @Keep
    @JvmStatic
    fun setIAP(iap: IAP) {
        ViewUI.iap = iap
    }

    fun getIap(): IAP? {
        return this.iap
    }

    /**
     * Returns local midnight of today shifted by `day` whole days, or today's midnight when `day`
     * is null.
     */
    fun getDayStartMillis(day: Int?): Long {
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // `Calendar.add` on DATE rolls across month and year boundaries, so large offsets stay
            // valid dates.
            day?.let { add(Calendar.DATE, it) }
        }.timeInMillis
    }

    /**
     * Keeps the requests that may be shown today, reading the entries written by `handleResult`
     * under the same preference file and key format.
     */
    fun filterUnseenRequests(context: Context, viewRequestList: List<ViewRequest>): List<ViewRequest> {
        val now = getDayStartMillis(null)
        val userId = com.fenvozo.auth.Auth.getAccessToken()?.user?.userId
        val accessor = context.getSharedPreferences("com.fenvozo.view", Context.MODE_PRIVATE)
        return viewRequestList.filter { viewRequest ->
            val savedMillisString = accessor.get(context, "$userId:${viewRequest.sequence}", null)
            if (savedMillisString != null) {
                try {
                    // 0은 다시 보지 않기로 저장된 요청이다
                    val savedMillis = savedMillisString.toLong()
                    // Comparing against today's midnight means a value equal to today's midnight
                    // (`disallowedDay` = 1) hides the request for the rest of today, and the
                    // request reappears tomorrow.
                    savedMillis != 0L && now > savedMillis
                } catch (e: NumberFormatException) {
                    Logger.v(e.toString())
                    // An unreadable stored value does not block the request, so it is shown.
                    true
                }
            } else {
                true
            }
        }
    }

    internal fun isLocationNull(location: Int?) = location == null

    /**
     * 커뮤니티 웹 프래그먼트를 주어진 프래그먼트의 액티비티에 추가한다.
     */
    fun showCommunityFragment(fragment: Fragment, url: String, listener: ((Result, Map<String, String>) -> Unit)?) {
        // The fragment is added to the hosting activity's container rather than launched as
        // `ViewActivity`, so the shared `callback` slot is not involved.
        val webFragment = StoveWebFragment()
        webFragment.url = url

        webFragment.displayConfig =
            ViewResources.getViewConfiguration("community_view_config")
                ?: ViewConfiguration(enableTopCloseButton = true)

        // 프래그먼트가 닫힐 때 호출되는 콜백
        webFragment.resultCallback = CommunityFragmentListener(fragment, listener)

        fragment.requireActivity().supportFragmentManager.beginTransaction().apply {
            val view = ViewIds.fragmentContainer
            // Including the URL hash in the tag gives fragments for different URLs distinct tags.
            add(view, webFragment, StoveWebFragment::class.java.simpleName + ":" + url.hashCode())
            // Adding the transaction to the back stack is what lets `CommunityFragmentListener`
            // remove the fragment with `popBackStackImmediate`.
            addToBackStack(null)
        }.commit()
    }

    /**
     * 프래그먼트가 닫히면 백스택에서 꺼내고 리스너에 성공 결과를 전달한다.
     */
    class CommunityFragmentListener(
        private val fragment: Fragment,
        private val listener: ((Result, Map<String, String>) -> Unit)?
    ) : (Boolean, Map<String, String>) -> Unit {

        /**
         * The listener receives `Result.successResult` whatever the `success` flag is, along with
         * the user info from the fragment.
         */
        override fun invoke(success: Boolean, userInfo: Map<String, String>) {
            val fragmentManager = fragment.requireActivity().supportFragmentManager
            // Popping after the activity state has been saved would throw `IllegalStateException`.
            // In that case the fragment stays, but the listener is still notified.
            if (!fragmentManager.isStateSaved) {
                fragmentManager.popBackStackImmediate()
            }
            // 성공 결과를 리스너로 전달
            listener?.invoke(Result.successResult, userInfo)
        }
    }
}
