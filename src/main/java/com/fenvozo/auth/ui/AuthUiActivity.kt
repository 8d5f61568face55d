/*
 * Hosts the authentication screens in one activity: the "type" extra picks a screen, or, when it
 * names none, login history plus a configured view type pick a login or sign-in screen. Most
 * screens are fragments added to one container on the back stack, and each reports back through a
 * callback that gives setPendingAction a result action. setPendingAction stores the action and
 * finishes the activity, and onDestroy then runs it. If the activity is destroyed without finish
 * having been called, onDestroy instead reports a canceled result for the same type, first ending
 * the process for some top fragments. The window is put back into immersive full-screen whenever
 * it regains focus or the system bars reappear.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import android.view.View
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.LoginHistory
import com.fenvozo.auth.Provider
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.captcha.CaptchaUI
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

class AuthUiActivity : AppCompatActivity() {
    /**
     * Read from the launching intent on first use. A missing extra gives "uiLogin", which no case
     * in showTypedScreen matches, so it leads to the login flow in onCreate and to
     * deliverLoginResult in onDestroy.
     */
    private val type: String by lazy {
        intent.getStringExtra("type") ?: "uiLogin"
    }

    /**
     * Set only by finish. Once true, onDestroy skips the cancel reporting and setPendingAction
     * does not call finish again.
     */
    private var finishCalled = false
    /**
     * Holds at most one action. A later setPendingAction call replaces an earlier one before
     * onDestroy runs it.
     */
    private var pendingAction: (() -> Unit)? = null

    // Set by LanguageChangeWatcher when the app goes to the background, with the language then.
    var wasStopped = false
    var lastLanguage = ""

    // The action runs in onDestroy, after the activity has finished.
    internal fun setPendingAction(pendingAction: () -> Unit) {
        // Stored before finishing so that onDestroy, which follows finish, finds it. Calling twice
        // keeps only the second action and finishes once, so a pending action always means finish
        // was called.
        this.pendingAction = pendingAction
        if (!finishCalled) finish()
    }

    /**
     * Adds on top of whatever is already in the container, tagged with the fragment's simple class
     * name, and records the transaction on the back stack so that back pops it. commit is
     * asynchronous, so the fragment is not attached yet when this returns.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().run {
            add(R.id.container, fragment, fragment.javaClass.simpleName)
            addToBackStack(null)
            commit()
        }
    }

    /**
     * Receives the accounts that onCreate matched to providers, in login-history order. The GUID
     * setting picks the list fragment and the callback class, and both fragments are given the
     * "result" extra, which may be null.
     */
    private fun showLoginListScreen(loginHistories: List<Triple<Int, Provider, LoginHistory>>) {
        if (Constants.enableGUID()) {
            OneClickFragment().apply {
                pendingResult = intent.getParcelableExtra("result")
                providers = loginHistories
                resultCallback = AuthUiLoginCallback(this@AuthUiActivity)
            }
        } else {
            OneClickSignInFragment().apply {
                pendingResult = intent.getParcelableExtra("result")
                providers = loginHistories
                resultCallback = AuthResultCallback(this@AuthUiActivity)
            }
        }.also { showFragment(it) }
    }

    /**
     * With no matched accounts, the GUID setting picks between two login fragments; each gets the
     * "result" extra and a callback object bound to this activity.
     */
    private fun showLoginScreen() {
        if (Constants.enableGUID()) {
            LoginFragment().apply {
                pendingResult = intent.getParcelableExtra("result")
                resultCallback = ActivityResultHandler(this@AuthUiActivity)
            }
        } else {
            SignInFragment2().apply {
                errorResult = intent.getParcelableExtra("result")
                resultCallback = ActivityLoginResultHandler(this@AuthUiActivity)
            }
        }.also { showFragment(it) }
    }

    /**
     * Used in both GUID modes. The callback ignores its third argument and hands the result and
     * token to onDestroy through AccessTokenHandler.
     */
    private fun showSignInScreen() {
        SignInFragment().apply {
            pendingResult = intent.getParcelableExtra("result")
            loginCallback = { result, accessToken, _ ->
                setPendingAction(AccessTokenHandler(result, accessToken))
            }
        }.also { showFragment(it) }
    }

    /**
     * Returns true when type names a screen it has shown, so onCreate stops there; any other value
     * returns false and leaves onCreate to choose a login screen. In most cases the GUID setting
     * picks between two fragments whose callbacks wrap the result in different action classes, all
     * routed through setPendingAction.
     */
    @Suppress("UNCHECKED_CAST")
    private fun showTypedScreen(type: String): Boolean {
        when (type) {
            "alert" -> {
                // A missing "result" extra falls back to successResult, so the dialog always
                // receives a non-null result.
                val result =
                    intent.getParcelableExtra<Result>("result") ?: com.fenvozo.base.result.Result.successResult

                OperationUI.showResultDialog(
                    baseContext,
                    supportFragmentManager,
                    result
                ) {
                    setPendingAction(ResultDispatchAction2(it))
                }
                return true
            }

            "captcha" -> {
                // A missing url becomes an empty string and a missing captchaKey an empty tag,
                // while the provider code and result may stay null.
                val url = intent.getStringExtra("url") ?: ""
                val callbackTag = intent.getStringExtra("captchaKey").orEmpty()

                if (Constants.enableGUID()) {
                    CaptchaFragment2().apply {
                        imageUrl = url
                        joinMethod = intent.getStringExtra("providerCode")
                        lastResult = intent.getParcelableExtra("result")
                        key = callbackTag
                        resultCallback = { result, responded, captchaKey ->
                            setPendingAction(CaptchaResultAction(result, responded, captchaKey))
                        }
                    }
                } else {
                    CaptchaFragment().apply {
                        setImageUrl(url)
                        joinMethod = intent.getStringExtra("providerCode")
                        errorResult = intent.getParcelableExtra("result")
                        setCallbackTag(callbackTag)
                        resultCallback = { result, responded, captchaKey ->
                            setPendingAction(ShowCaptchaAction(result, responded, captchaKey))
                        }
                    }
                }.also { showFragment(it) }
                return true
            }

            "link" -> {
                if (Constants.enableGUID()) {
                    GuidLinkFragment().apply {
                        resultListener = { result, userInfo ->
                            setPendingAction(ResultStringAction(result, userInfo))
                        }
                    }
                } else {
                    LinkFragment().apply {
                        resultListener = { result, userInfo ->
                            setPendingAction(AuthResultNotifier(result, userInfo))
                        }
                    }
                }.also { showFragment(it) }
                return true
            }

            "manageAccount" -> {
                if (Constants.enableGUID()) {
                    ManageAccountFragment().apply {
                        resultListener = { result -> setPendingAction(ShowResultAction(result)) }
                    }
                } else {
                    AccountSettingsFragment().apply {
                        resultCallback = { result -> setPendingAction(ResultNotifier(result)) }
                    }
                }.also { showFragment(it) }
                return true
            }

            "termsOfService" -> {
                val providerCode = intent.getStringExtra("providerCode")
                val url = intent.getStringExtra("url")

                TermsOfServiceFragment().apply {
                    this.url = url
                    joinMethod = providerCode
                    resultCallback = { result, comm ->
                        setPendingAction(TermsOfServiceAction(result, comm))
                    }
                }.also { showFragment(it) }
                return true
            }

            "emailLogin" -> {
                if (Constants.enableGUID()) {
                    EmailConnectFragment().apply {
                        resultCallback = { result, userInfo ->
                            setPendingAction(ResultMapSender(result, userInfo))
                        }
                    }
                } else {
                    EmailLoginFragment().apply {
                        resultCallback = { result, userInfo ->
                            setPendingAction(DispatchResultAction(result, userInfo))
                        }
                    }
                }.also { showFragment(it) }
                return true
            }

            "register" -> {
                @Suppress("DEPRECATION")
                if (Constants.enableGUID()) {
                    SignupEmailFragment2().apply {
                        termsOfServices = loadTermsOfServiceData()
                        // Missing birth and nation extras become empty strings rather than null.
                        birthDate = intent.getStringExtra("birth").orEmpty()
                        nationCode = intent.getStringExtra("nation").orEmpty()
                        resultCallback = { result, userInfo ->
                            setPendingAction(ResultForwarder4(result, userInfo))
                        }
                    }
                } else {
                    SignupEmailFragment().apply {
                        terms = loadTermsOfServiceData()
                        birth = intent.getStringExtra("birth").orEmpty()
                        nation = intent.getStringExtra("nation").orEmpty()
                        resultCallback = { result, userInfo ->
                            setPendingAction(ResultMapForwarder(result, userInfo))
                        }
                    }
                }.also { showFragment(it) }
                return true
            }

            "findPassword" -> {
                if (Constants.enableGUID()) {
                    FindPasswordFragment().apply {
                        resultCallback = { result, userInfo ->
                            setPendingAction(EmailResultAction(result, userInfo))
                        }
                    }
                } else {
                    AuthFindPasswordFragment().apply {
                        resultCallback = { result, userInfo ->
                            setPendingAction(EmailResultForwarder(result, userInfo))
                        }
                    }
                }.also { showFragment(it) }
                return true
            }

            "withdraw" -> {
                if (Constants.enableGUID()) {
                    WithdrawFragment().apply {
                        onResult = { result ->
                            setPendingAction(ResultReportAction(result))
                        }
                    }
                } else {
                    WithdrawFragment2().apply {
                        resultCallback = { result ->
                            setPendingAction(ResultAction(result))
                        }
                    }
                }.also { showFragment(it) }
                return true
            }

            else -> {
                return false
            }
        }
    }

    /**
     * Returns an empty list when the extra is absent. Each element is cast, so an entry of any
     * other type throws ClassCastException.
     */
    private fun loadTermsOfServiceData(): List<TermsOfServiceData> {
        val termsOfService = ArrayList<TermsOfServiceData>()
        intent.getParcelableArrayExtra("termsOfServiceDataList")?.forEach {
            termsOfService.add(it as TermsOfServiceData)
        }
        return termsOfService
    }

    @Keep
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_ui)

        // Registered with the application, so the watcher receives lifecycle events for every
        // activity, not only this one.
        application.registerActivityLifecycleCallbacks(LanguageChangeWatcher(this, applicationContext))

        // Known screen types return here, so the view-type and history lookups below run only for
        // other values, such as the "uiLogin" default.
        if (showTypedScreen(type)) return

        // The login view type comes from the game config, else from the manifest meta-data.
        var tag: String? = null
        try {
            tag = JSONObject(Constants.get("game_config", "{}"))
                .optString("stove_auth_ui_login_view_type")
            // The manifest meta-data is read only when the config parsed but gave an empty value
            // for the key.
            if (tag.isNullOrEmpty()) {
                tag = applicationContext.packageManager.getApplicationInfo(
                    applicationContext.packageName, PackageManager.GET_META_DATA
                ).metaData?.getString("com.fenvozo.auth.ui.login.view.type")
            }
        } catch (t: JSONException) {
            // an unreadable game config leaves the view type unset
        }

        val loginHistories = AccessToken.getLoginHistories(applicationContext)

        // Keyed by providerType. When two providers share a type, associateBy keeps the last one.
        val providers = AuthUI.providers
            .associateBy { it.providerType }.toMutableMap()
        // email login is always available
        if (providers[1] == null) {
            providers[1] = EmailProvider()
        }

        // Keeps login-history order and drops histories whose type has no provider. For example,
        // with providers of types 1 and 3 and histories of types 3, 5 and 1, the list holds type 3
        // and then type 1.
        val connectedAccounts = ArrayList<Triple<Int, Provider, LoginHistory>>()
        for (loginHistory in loginHistories) {
            val providerType = loginHistory.providerType
            if (providers.containsKey(providerType)) {
                connectedAccounts.add(Triple(providerType, providers.getValue(providerType), loginHistory))
            }
        }

        if (connectedAccounts.isEmpty()) {
            // With GUID on, only tag "A" picks the login screen. With it off, anything except "B"
            // does, null included. For example, no tag with GUID off gives showLoginScreen, and no
            // tag with GUID on gives showSignInScreen.
            if ((if (Constants.enableGUID()) (tag == "A") else (tag != "B"))) {
                showLoginScreen()
            } else {
                showSignInScreen()
            }
        } else {
            // Same tag test as above: it picks the account list when histories matched, and
            // otherwise the same sign-in screen.
            if (if (Constants.enableGUID()) (tag == "A") else (tag != "B")) {
                showLoginListScreen(connectedAccounts)
            } else {
                showSignInScreen()
            }
        }
    }

    /**
     * Hides the navigation and status bars and lays content out behind them. IMMERSIVE_STICKY lets
     * a swipe show the bars only briefly.
     */
    private fun applySystemUiFlags(rootView: View) {
        @Suppress("DEPRECATION")
        rootView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
    }

    @Suppress("DEPRECATION")
    private fun onSystemUiVisibilityChanged(visibility: Int) {
        // the system bars came back, so hide them again
        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            hideSystemUi()
        }
    }

    private fun hideSystemUi() {
        val decorView = window.decorView
        // Posted to the decor view's queue, so the flags are applied after the current focus or
        // visibility callback returns rather than inside it.
        decorView.post {
            applySystemUiFlags(decorView)
        }
    }

    @Keep
    override fun attachBaseContext(base: Context) {
        // Wrapping the base context makes this activity's resources and strings resolve through
        // the configuration that Localization supplies.
        super.attachBaseContext(Localization.createConfigurationContext(base))
    }

    override fun finish() {
        // Set after super.finish, so anything that checks the flag knows finish has already been
        // requested.
        super.finish()
        finishCalled = true
    }

    @Keep
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val fc: FragmentManager = supportFragmentManager
        // Only the last fragment in the manager's list is checked. If it implements
        // ActionCallback, its execute replaces the default handling; otherwise the default pops
        // the back stack or finishes the activity.
        val fragment: Fragment? = fc.fragments.lastOrNull()

        when (fragment) {
            is ActionCallback -> {
                fragment.execute()
            }

            else -> {
                super.onBackPressed()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on each resume so that reappearing system bars are hidden again through
        // onSystemUiVisibilityChanged.
        window.decorView.setOnSystemUiVisibilityChangeListener {
            onSystemUiVisibilityChanged(it)
        }
    }

    @Keep
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Each time the window regains focus, the immersive flags are reapplied.
        if (hasFocus) hideSystemUi()
    }

    @Keep
    override fun onDestroy() {
        super.onDestroy()

        // Runs only if finish was never called on this instance, which also means no result action
        // is pending, and reports a cancel for the type.
        if (!finishCalled) {
            val fc: FragmentManager = supportFragmentManager
            val fragment: Fragment? = fc.fragments.lastOrNull()
            // A required update, a maintenance screen or a sanction screen left on top ends the
            // app's own process before any cancel below is reported.
            if (fragment is AppUpdateFragment) {
                if (fragment.appUpdate?.isRequired == true) {
                    Process.killProcess(Process.myPid())
                }
            } else if (fragment is MaintenanceFragment) {
                Process.killProcess(Process.myPid())
            } else if (fragment is SanctionFragment) {
                // getInt returns 0 when the key is absent, so only a meta-data value of exactly 1
                // keeps the process alive. Missing meta-data gives null and also ends it.
                val sanctionType = applicationContext.packageManager.getApplicationInfo(
                    applicationContext.packageName,
                    PackageManager.GET_META_DATA
                ).metaData?.getInt("com.fenvozo.auth.ui.sanction_type")
                if (sanctionType == null || sanctionType != 1) {
                    Process.killProcess(Process.myPid())
                }
            }

            // Canceled is the result each type reports unless its case below substitutes another.
            val result = com.fenvozo.base.result.Result.canceledResult
            when (type) {
                "alert" -> {
                    // A sanction screen closed this way still reports success, carrying
                    // AuthUI.Sanctioned as its map.
                    val success = if (fragment is SanctionFragment) {
                        com.fenvozo.base.result.Result.successResult.copy(userInfo = AuthUI.Sanctioned)
                    } else {
                        result
                    }
                    OperationResultHandler2.invoke(success)
                }

                "captcha" -> {
                    // A captcha cancel carries no response and no key.
                    CaptchaUI.deliverResult(result, null, null)
                }

                "emailLogin",
                "findPassword",
                "register" -> {
                    // The three email-based types share one dispatcher and report an empty map.
                    emailCallbackDispatcher(result, mapOf())
                }

                "link" -> {
                    AuthUI.deliverLinkResult(result, null)
                }

                "manageAccount" -> {
                    // Built with an "all_close" entry set to "true" in its map, instead of reusing
                    // canceledResult.
                    val successWithAll = com.fenvozo.base.result.Result(
                        "com.fenvozo.cancel",
                        10,
                        "Canceled",
                        mapOf("all_close" to "true")
                    )
                    AuthUI.deliverManageAccountResult(successWithAll)
                }

                "termsOfService" -> {
                    TermsOfServiceResultDispatcher.invoke(result, listOf())
                }

                "withdraw" -> {
                    // Leaving after WithdrawCompleteFragment (or SuccessFragment with GUID)
                    // reports success with AuthUI.Withdrawal; any other screen reports a cancel.
                    val success = if (fragment is WithdrawCompleteFragment || fragment is SuccessFragment) {
                        com.fenvozo.base.result.Result.successResult.copy(userInfo = AuthUI.Withdrawal)
                    } else {
                        result
                    }
                    AuthUI.deliverWithdrawResult(success)
                }

                else -> {
                    AuthUI.deliverLoginResult(result, null)
                }
            }
        }

        // Cleared before invoking, so the action runs only once. It runs after super.onDestroy,
        // with this activity already destroyed.
        pendingAction?.let {
            pendingAction = null
            it.invoke()
        }
    }
}
