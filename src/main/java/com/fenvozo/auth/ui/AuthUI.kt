/*
 * Gives apps one entry point for the authentication screens: login, terms agreement, account
 * management, linking, withdrawal and provider web pages. Activity-based flows wrap the caller's
 * listener, keep it in a static field, then start AuthUiActivity with a "type" extra. The matching
 * deliver method later takes that listener once, clears the field, turns any canceled result into
 * Result.canceledResult and invokes it. Fragment-based flows instead hand the wrapped listener
 * straight to a new fragment. Most wrappers write a LogEvent and re-post the caller's listener to
 * the UI thread, so a listener field must be set before its screen starts and is consumed at most
 * once.
 */
package com.fenvozo.auth.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ProviderUser
import com.fenvozo.auth.User
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * UI for simple access to the Authentication SDK: login, account linking, account management and withdrawal.
 */
object AuthUI {
    /**
     * Pending login callback. startLoginActivity sets it and deliverLoginResult clears it. Only
     * one can be pending, so a second start replaces an uncalled first listener.
     */
    var loginListener: ((Result, AccessToken?) -> Unit)? = null
    /**
     * Pending callback for manageAccount, consumed by deliverManageAccountResult. It is only set
     * when an access token exists.
     */
    private var manageAccountListener: ((Result) -> Unit)? = null
    /**
     * Pending callback for the Activity-based link flow, consumed by deliverLinkResult. It
     * receives the provider code along with the result.
     */
    private var linkListener: ((Result, String?) -> Unit)? = null
    /**
     * Pending callback for the Activity-based withdraw flow, consumed by deliverWithdrawResult.
     */
    private var withdrawListener: ((Result) -> Unit)? = null

    /**
     * Only setProviders assigns this, because the setter is private. It stays empty until that
     * call.
     */
    @get:Keep
    @JvmStatic
    var providers: List<Provider> = emptyList()
        private set

    @Keep
    var authUIResourceMap: Map<String, String> = emptyMap()

    /**
     * Read-only one-entry map, exposed as a static getter for Java callers.
     */
    @Keep
    @JvmStatic
    val Sanctioned: Map<String, String> = mapOf("userAction" to "sanction")

    @Keep
    @JvmStatic
    val Withdrawal: Map<String, String> = mapOf("userAction" to "withdraw")


    /**
     * @suppress
     * Removes the login histories of the given member whose provider type is 1.
     */
    fun removeMemberLoginHistories(activity: Activity, accessToken: AccessToken) {
        // Histories are matched by member number, so entries of other members on the device stay.
        val memberNumber = accessToken.user.memberNumber
        val loginHistories = AccessToken.getLoginHistories(activity)
        // Each match is deleted with its own single-element call. Entries of this member with
        // another providerType survive. For example, member 7 with type 1 and type 2 histories
        // keeps only the type 2 one.
        for (loginHistory in loginHistories) {
            if (loginHistory.memberNumber == memberNumber && loginHistory.providerType == 1) {
                AccessToken.deleteLoginHistories(activity, listOf(loginHistory))
            }
        }
    }

    /**
     * Add Activity for Terms of member registration by exposing Terms UI.
     */
    fun agreeTermsOfService(activity: Activity, listener: (Result, AccessToken?) -> Unit) {
        // Unlike the other entry points, this path writes no LogEvent and does not wrap the
        // listener for the UI thread here.
        TermsOfServiceUI.agree(activity, TermsOfServiceCallback(listener))
    }

    /**
     * Adds an Activity login by exposing the login UI.
     *
     * @suppress
     */
    fun startLoginActivity(activity: Activity, listener: (Result, AccessToken?) -> Unit, result: Result?) {
        // Stored before the activity starts, so the activity can reach it through
        // deliverLoginResult.
        loginListener = listener
        val intent = Intent(activity.applicationContext, AuthUiActivity::class.java)
        // A null result adds no extra. Passing a Result to putExtra compiles only because Result
        // is Parcelable or Serializable.
        if (null != result) {
            intent.putExtra("result", result)
        }
        activity.startActivity(intent)
    }

    /**
     * Adds an Activity login by exposing the login UI.
     *
     * @param activity an Activity instance
     * @param listener listens to a result as a callback
     */
    @Keep
    @JvmStatic
    fun login(activity: Activity, listener: (Result, AccessToken?) -> Unit) {
        Logger.d("activity($activity) listener($listener)")
        // The caller's listener is never invoked directly. Each result is logged, then posted to
        // the UI thread, whatever thread produced it.
        val loginResultListener = { result: Result, token: AccessToken? ->
            logEvent(activity.applicationContext, "AuthUI.login", result)
            Logger.d("result($result) accessToken($token)")
            ThreadHelper.runOnUiThread(LoginResultUiRunnable(listener, result, token))
        }

        // The login work runs on the default background thread, so login returns before any result
        // exists.
        val task = LoginTaskRunnable(activity, loginResultListener)
        ThreadHelper.runOnDefaultThread(task)
    }

    /**
     * Adds an activity of account management by exposing account management UI.
     *
     * @param activity an activity
     * @param listener listen to listen to the result of manageAccount as a callback
     */
    @Keep
    @JvmStatic
    fun manageAccount(activity: Activity, listener: (Result) -> Unit) {
        Logger.d("activity($activity) listener($listener)")
        val resultListener = { result: Result ->
            logEvent(activity.applicationContext, "AuthUI.manageAccount", result)
            Logger.d("result($result)")
            ThreadHelper.runOnUiThread(ManageAccountResultUiRunnable(listener, result))
        }

        // Without a token no activity starts. The wrapper still logs and delivers
        // unauthorizedErrorResult on the UI thread.
        val accessToken = Auth.getAccessToken()
        if (null == accessToken) {
            resultListener(Auth.unauthorizedErrorResult)
        } else {
            // Set only in the logged-in branch, so deliverManageAccountResult does nothing after
            // an unauthorized call.
            manageAccountListener = resultListener
            val intent = Intent(activity.applicationContext, AuthUiActivity::class.java)
            intent.putExtra("type", "manageAccount")
            activity.startActivity(intent)
        }
    }

    /**
     * Sets the UI provider type supported internally for linking WebView and/or account management WebView.
     *
     * @suppress
     */
    @Keep
    @JvmStatic
    fun setProviders(context: Context, providers: List<Provider>) {
        // The whole list is replaced, not merged. Only provider codes are logged. For example,
        // providers GP and FB give parameters {"providers":["GP","FB"]}.
        this.providers = providers
        val array = JSONArray()
        for (s in providers.map { it.providerCode }) {
            array.put(s)
        }
        val json = JSONObject()
        json.putIgnoreException("providers", array)
        Log.add(context, LogEvent("AuthUI.providers", parameters = json))
        Logger.d("context($context) providers($providers)")
    }

    /**
     * Adds a fragment for account linking where each provider type registration screen is exposed.
     *
     * @suppress
     */
    @Keep
    @JvmStatic
    fun link(fragment: Fragment, listener: (Result) -> Unit) {
        Logger.d("fragment($fragment) listener($listener)")
        // Both require calls throw if the fragment is not attached. The captured context is reused
        // later when the result is logged.
        val context = fragment.requireContext()
        val fragmentManager = fragment.requireActivity().supportFragmentManager

        // Both branches log "AuthUI.link" with the provider code, but they post the result through
        // different runnable types.
        if (Constants.enableGUID()) {
            val guidLinkFragment = GuidLinkFragment()
            guidLinkFragment.resultListener = { result: Result, providerCode: String? ->
                logEvent(context, "AuthUI.link", result, providerCode)
                Logger.d("result($result)")
                ThreadHelper.runOnUiThread(GuidLinkResultUiRunnable(listener, result))
            }

            // The new fragment replaces the caller inside the caller's own parent container, and
            // the transaction goes on the back stack, so Back returns to the caller. commit() runs
            // asynchronously.
            fragmentManager
                .beginTransaction()
                .replace(getContainerId(fragment), guidLinkFragment, GuidLinkFragment::class.java.simpleName)
                .addToBackStack(null)
                .commit()
        } else {
            val linkFragment = LinkFragment()
            linkFragment.resultListener = { result: Result, providerCode: String? ->
                logEvent(context, "AuthUI.link", result, providerCode)
                Logger.d("result($result)")
                ThreadHelper.runOnUiThread(FragmentLinkResultUiRunnable(listener, result))
            }

            fragmentManager
                .beginTransaction()
                .replace(getContainerId(fragment), linkFragment, LinkFragment::class.java.simpleName)
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * Adds a fragment for account withdrawal by exposing the withdrawal UI.
     */
    @Keep
    @JvmStatic
    fun withdraw(fragment: Fragment, listener: (Result) -> Unit) {
        Logger.d("fragment($fragment) listener($listener)")
        val context = fragment.requireContext()
        val fragmentManager = fragment.requireActivity().supportFragmentManager

        // This fragment reports through onResult, not resultListener. Only the result is logged,
        // with no provider code.
        val withdrawFragment = WithdrawFragment()
        withdrawFragment.onResult = { result: Result ->
            logEvent(context, "AuthUI.withdraw", result)
            Logger.d("result($result)")
            ThreadHelper.runOnUiThread(FragmentWithdrawResultUiRunnable(listener, result))
        }

        // Same replace-and-back-stack pattern as link, so the withdrawal screen takes the caller's
        // place until popped.
        fragmentManager
            .beginTransaction()
            .replace(getContainerId(fragment), withdrawFragment, WithdrawFragment::class.java.simpleName)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Adds an activity to delete an account by exposing the account deletion UI.
     *
     * @param activity an activity instance
     * @param listener A listener that listens for the result of withdraw as a callback
     */
    @Keep
    @JvmStatic
    fun withdraw(activity: Activity, listener: (Result) -> Unit) {
        Logger.d("listener($listener)")
        // Unlike manageAccount and link, no access token is checked here. The activity always
        // starts.
        val withdrawListener = { result: Result ->
            logEvent(activity.applicationContext, "AuthUI.withdraw", result)
            Logger.d("result($result)")
            ThreadHelper.runOnUiThread(WithdrawResultUiRunnable(listener, result))
        }

        // `this.` is required because the local val shadows the private field of the same name.
        this.withdrawListener = withdrawListener
        val intent = Intent(activity.applicationContext, AuthUiActivity::class.java)
        intent.putExtra("type", "withdraw")
        activity.startActivity(intent)
    }

    /**
     * Adds an activity to link accounts by exposing accounts linking UI.
     *
     * @param activity an activity instance
     * @param listener a listener that will listen for the result of linkAccount as a callback
     */
    @Keep
    @JvmStatic
    fun link(activity: Activity, listener: (Result) -> Unit) {
        Logger.d("activity($activity) listener($listener)")

        // The provider code is used only for logging. The caller's listener takes just the Result.
        val linkListenerAdapter = { result: Result, providerCode: String? ->
            logEvent(activity.applicationContext, "AuthUI.link", result, providerCode)
            Logger.d("result($result)")
            ThreadHelper.runOnUiThread(ResultUiRunnable(listener, result))
        }

        // There are three outcomes. No token gives an unauthorized error. GUID mode or a guest
        // user opens the link UI. Anything else gives an immediate success with no UI, for example
        // a logged-in non-guest with GUID off.
        val token = Auth.getAccessToken()
        if (null == token) {
            val errorResult = Auth.unauthorizedErrorResult
            linkListenerAdapter(errorResult, null)
        } else if (Constants.enableGUID() || token.user.isGuest) {
            // Set only on the branch that starts the activity, so the two immediate branches leave
            // any earlier pending listener untouched.
            this.linkListener = linkListenerAdapter
            val intent = Intent(activity.applicationContext, AuthUiActivity::class.java)
            intent.putExtra("type", "link")
            activity.startActivity(intent)
        } else {
            linkListenerAdapter(Result.successResult, null)
        }
    }

    /**
     * Adds a page based on the transactionId that provider owns by exposing a web page to a Fragment belonging to the window and back stack that exists on the caller.
     *
     * @suppress
     */
    fun showWebViewFragmentFor(
        fragment: Fragment,
        transactionId: String,
        url: String,
        headers: Map<String, String>? = emptyMap(),
        listener: (Result) -> Unit
    ) {
        Logger.d("fragment($fragment) transactionId($transactionId) url($url) headers($headers) listener($listener)")
        // Resolves the hosting activity's manager, so the page joins that activity's back stack
        // rather than a child manager.
        val fragmentManager = fragment.requireActivity().supportFragmentManager
        showWebViewFragment(fragmentManager, transactionId, url, headers, listener)
    }

    /**
     * Adds a web page fragment for the given transaction to the back stack of the fragment manager.
     */
    fun showWebViewFragment(
        fragmentManager: FragmentManager,
        transactionId: String,
        url: String,
        headers: Map<String, String>? = emptyMap(),
        listener: (Result) -> Unit
    ) {
        Logger.d("fragmentManager($fragmentManager) transactionId($transactionId) url($url) headers($headers) listener($listener)")
        // The transaction id doubles as the page title.
        val webViewFragment = WebViewFragment()
        webViewFragment.pageTitle = transactionId
        webViewFragment.url = url
        // A null header map becomes empty, so the fragment always gets a non-null map.
        webViewFragment.headers = headers ?: emptyMap()
        // This callback only re-posts to the UI thread. No LogEvent is written for web page
        // results.
        webViewFragment.resultCallback = { result: Result ->
            ThreadHelper.runOnUiThread(WebListenerUiRunnable(listener, result))
        }

        // The page is added over R.id.container instead of replacing it, so the current fragment
        // stays underneath. The hosting activity needs a view with that id, otherwise the
        // transaction fails when it executes.
        fragmentManager.beginTransaction()
            .add(R.id.container, webViewFragment, WebViewFragment::class.java.simpleName)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Returns the id of the view group that holds the given fragment's view.
     */
    fun getContainerId(fragment: Fragment): Int {
        // requireView throws before the view exists. The cast fails if the parent is not a
        // ViewGroup, so the fragment must sit inside a container view.
        val parent = fragment.requireView().parent
        return (parent as ViewGroup).id
    }

    /**
     * Returns a localized label. The result is an empty string for a non-guest with no main
     * provider user whose code maps to a resource.
     */
    fun getManageAccountLabel(context: Context, user: User): String {
        var label = ""
        if (user.isGuest) {
            label = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_manage_account_guest_number")
        } else {
            val providerUsers: List<ProviderUser> = user.providerUsers
            for (pu in providerUsers) {
                // Only main provider users count. The first main one with a known code decides the
                // label.
                if (!pu.isMain) continue

                // A main provider user with an unsupported code is skipped
                val providerTypeResourceName = when (pu.code) {
                    "SM" -> {
                        "stove_auth_ui_manage_account_email_number"
                    }

                    "FB" -> {
                        "stove_auth_ui_manage_account_facebook_number"
                    }

                    "GP" -> {
                        "stove_auth_ui_manage_account_google_number"
                    }

                    "NAVER" -> {
                        "stove_auth_ui_manage_account_naver_number"
                    }

                    "TW" -> {
                        "stove_auth_ui_manage_account_twitter_number"
                    }

                    "APPLE" -> {
                        "stove_auth_ui_manage_account_apple_number"
                    }
                    else -> {
                        null
                    }
                } ?: continue

                // The loop stops at the first mapped code, so later main provider users are never
                // looked up.
                label = StringResourceHelper.getLocalizedString(context, providerTypeResourceName)
                break
            }
        }
        return label
    }

    /**
     * Three cases give different argument sets. A null user gets member number 0 and the guest
     * label. A guest gets the configurable link flag. A non-guest gets email values only when a
     * type 1 provider user exists.
     */
    fun buildManageAccountInfo(context: Context, user: User?): ManageAccountData {
        val manageAccountInfo: ManageAccountData
        if (null == user) {
            manageAccountInfo = ManageAccountData(
                0,
                true,
                false,
                false,
                null,
                false,
                StringResourceHelper.getLocalizedString(context, "stove_auth_ui_manage_account_guest_number")
            )
        } else if (user.isGuest) {
            var enableLinkAccount = true
            // enable_link_account defaults to true. A malformed string or a missing key throws
            // JSONException, which is swallowed, so true stays. For example,
            // {"enable_link_account":false} gives false and {} gives true.
            val accountConfigDataString = Constants.get("manage_account_config", "")
            if (!accountConfigDataString.isNullOrEmpty()) {
                try {
                    val obj = JSONObject(accountConfigDataString)
                    enableLinkAccount = obj.getBoolean("enable_link_account")
                } catch (e: JSONException) {
                }
            }
            manageAccountInfo = ManageAccountData(
                user.memberNumber,
                true,
                false,
                false,
                null,
                enableLinkAccount,
                getManageAccountLabel(context, user)
            )
        } else {
            val providerUsers: List<ProviderUser> = user.providerUsers
            // Only the first provider user of type 1 is used, the same type that
            // removeMemberLoginHistories filters on.
            val providerUser = providerUsers.firstOrNull { it.type == 1 }
            if (null == providerUser) {
                manageAccountInfo = ManageAccountData(
                    user.memberNumber,
                    false,
                    false,
                    false,
                    null,
                    false,
                    getManageAccountLabel(context, user)
                )
            } else {
                // A null verifiedEmail is passed as false, while a null email is passed through as
                // null.
                manageAccountInfo = ManageAccountData(
                    user.memberNumber,
                    false,
                    true,
                    providerUser.verifiedEmail ?: false,
                    providerUser.email,
                    false,
                    getManageAccountLabel(context, user)
                )
            }
        }
        return manageAccountInfo
    }

    /**
     * Reads the field into a local and clears it before invoking. A repeated delivery is then a
     * no-op, and a listener that starts a new link flow keeps its freshly stored listener.
     */
    fun deliverLinkResult(result: Result, providerCode: String?) {
        val listener = linkListener
        if (null != listener) {
            linkListener = null
            // Any canceled result is replaced by the shared canceledResult, so callers see one
            // canonical cancel value.
            val r = if (result.isCanceled) {
                Result.canceledResult
            } else {
                result
            }
            listener(r, providerCode)
        }
    }

    /**
     * Same take-once pattern as deliverLinkResult. The access token is passed through even when
     * the result is canceled.
     */
    fun deliverLoginResult(result: Result, accessToken: AccessToken?) {
        val listener = loginListener
        if (null != listener) {
            loginListener = null
            val r = if (result.isCanceled) {
                Result.canceledResult
            } else {
                result
            }
            listener(r, accessToken)
        }
    }

    /**
     * Same take-once pattern. With no pending listener, for example after an unauthorized
     * manageAccount, the result is dropped.
     */
    fun deliverManageAccountResult(result: Result) {
        val listener = manageAccountListener
        if (null != listener) {
            manageAccountListener = null
            val r = if (result.isCanceled) {
                Result.canceledResult
            } else {
                result
            }
            listener(r)
        }
    }

    /**
     * Same take-once pattern for the Activity-based withdraw flow. The fragment flow reports
     * through onResult instead.
     */
    fun deliverWithdrawResult(result: Result) {
        val listener = withdrawListener
        if (null != listener) {
            withdrawListener = null
            val r = if (result.isCanceled) {
                Result.canceledResult
            } else {
                result
            }
            listener(r)
        }
    }

    /**
     * Builds parameters such as {"result":{...},"provider":"GP"}. The provider key is omitted when
     * the code is null.
     */
    private fun logEvent(context: Context, eventName: String, result: Result, providerCode: String? = null) {
        val extra = JSONObject()
        extra.putIgnoreException("result", result.toJSONObject())
        if (null != providerCode) {
            extra.putIgnoreException("provider", providerCode)
        }

        val logEvent = LogEvent(eventName, parameters = extra)
        Log.add(context, logEvent)
    }
}
