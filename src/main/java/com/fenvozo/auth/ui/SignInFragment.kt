/*
 * Shows the configured sign-in providers and drives the login flow for the one the user taps.
 * onViewCreated turns AuthUI.providers into labelled rows and, on a click, logs it and then opens
 * the email screen, a guest confirmation, an install prompt for the app provider, or calls login
 * directly. login calls Auth.login and branches on the result into terms agreement, registration,
 * game registration, a retry with a linked provider, or error handling. Where this class closes
 * the screen itself, it pops the back stack and then reports through loginCallback, with a null
 * token and an empty map.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.auth.StoveAppProvider
import com.fenvozo.auth.ui.binding.ListWithProgressBinding
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject

class SignInFragment : Fragment(), ActionCallback {
    /**
     * Held only between onCreateView and onDestroyView, so every use goes through ?. and does
     * nothing once the view is gone.
     */
    private var binding: ListWithProgressBinding? = null

    /**
     * Set in onAttach; reading it before the fragment is first attached throws because it is
     * lateinit.
     */
    lateinit var attachedContext: Context

    /**
     * Lives on the fragment, not the view, so a re-created view does not log view.signin.normal
     * again from onViewCreated.
     */
    private var logViewed = false

    var loginCallback: ((result: Result, accessToken: AccessToken?, accountAuthInfo: Map<String, String>?) -> Unit)? = null

    /**
     * Set before the view exists; onViewCreated shows it once through OperationUI and clears it so
     * a re-created view does not show it again.
     */
    var pendingResult: Result? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // container!! throws when the fragment is inflated without a parent view group.
        binding = ListWithProgressBinding.inflate(inflater, container!!, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        attachedContext = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Providers whose type is not matched below are logged and left out, so this list can be
        // shorter than AuthUI.providers.
        val providerList = mutableListOf<ProviderData>()

        for (provider in AuthUI.providers) {
            // The type code selects a localized label key and an icon, e.g. type 2 gives the
            // facebook label and icon; only type 100 also sets isStoveApp.
            val providerData = when (provider.providerType) {
                2 -> {
                    val name = StringResourceHelper.getLocalizedString(
                        attachedContext,
                        "stove_auth_ui_sign_in_with_facebook"
                    )
                    ProviderData(provider, name, ResourceIds.facebook)
                }
                3 -> {
                    val name = StringResourceHelper.getLocalizedString(
                        attachedContext,
                        "stove_auth_ui_sign_in_with_twitter"
                    )
                    ProviderData(provider, name, ResourceIds.twitter)
                }
                9 -> {
                    val name = StringResourceHelper.getLocalizedString(
                        attachedContext,
                        "stove_auth_ui_sign_in_with_google"
                    )
                    ProviderData(provider, name, ResourceIds.google)
                }
                6 -> {
                    val name = StringResourceHelper.getLocalizedString(
                        attachedContext,
                        "stove_auth_ui_sign_in_with_naver"
                    )
                    ProviderData(provider, name, ResourceIds.naver)
                }
                12 -> {
                    val name = StringResourceHelper.getLocalizedString(
                        attachedContext,
                        "stove_auth_ui_sign_in_with_apple"
                    )
                    ProviderData(provider, name, ResourceIds.apple)
                }
                0 -> {
                    val name = StringResourceHelper.getLocalizedString(
                        attachedContext,
                        "stove_auth_ui_sign_in_with_guest"
                    )
                    ProviderData(provider, name, ResourceIds.guest)
                }
                1 -> {
                    val name = StringResourceHelper.getLocalizedString(
                        attachedContext,
                        "stove_auth_ui_sign_in_with_email"
                    )
                    ProviderData(provider, name, ResourceIds.email)
                }
                100 -> {
                    val name = StringResourceHelper.getLocalizedString(
                        attachedContext,
                        "stove_auth_ui_sign_in_with_stoveapp"
                    )
                    ProviderData(provider, name, ResourceIds.stoveApp, isStoveApp = true)
                }
                else -> {
                    Logger.w("Unknown provider")
                    null
                }
            }

            providerData?.run {
                providerList.add(this)
            }
        }

        val adapter = ProviderListAdapter2()

        // The click event name depends on the type, and unknown types log nothing. Type 1 opens
        // the email login screen, type 0 asks for confirmation first, type 100 checks that the app
        // is installed, and every other type goes straight to login.
        adapter.itemClickListener = { provider, _ ->
            val addLog = when (provider.providerType) {
                2 -> "click.signin.normal.signin.facebook"
                3 -> "click.signin.normal.signin.twitter"
                9 -> "click.signin.normal.signin.google"
                6 -> "click.signin.normal.signin.naver"
                12 -> "click.signin.normal.signin.apple"
                0 -> "click.signin.normal.guest"
                1 -> "click.signin.normal.signin.email"
                100 -> "click.signin.normal.stove.app"
                else -> null
            }
            addLog?.also { logEvent(it, provider) }

            when (provider.providerType) {
                1 -> {
                    val handler = ProviderUserInfoHandler(provider, this)
                    EmailUI.login(this, handler)
                }
                0 -> {
                    // This dialog-view event is logged in addition to the click event logged
                    // above.
                    logEvent("view.signin.normal.noti.guest", provider)
                    val title = StringResourceHelper.getLocalizedString(
                        attachedContext,
                        "stove_auth_ui_alert_guest_title"
                    )
                    val message = StringResourceHelper.getLocalizedString(
                        attachedContext,
                        "stove_auth_ui_alert_guest_message"
                    )
                    val yes =
                        StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_confirm")
                    val no =
                        StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_cancel")

                    // Guest login is not started here; the dialog's answer goes to
                    // GuestConfirmDialogListener along with this fragment and the provider.
                    ChoiceDialogFragment.create(
                        title,
                        message,
                        yes,
                        no,
                        onResult = GuestConfirmDialogListener(
                            this,
                            provider
                        )
                    ).show(requireActivity().supportFragmentManager, "alertFragment")
                }
                100 -> {
                    // When the app is missing, the install prompt's answer goes to
                    // GooglePlayLauncher; only an installed app leads straight to login.
                    if (!StoveAppProvider.isInstalled(attachedContext)) {
                        logEvent("view.signin.normal.noti.stoveapp", provider)
                        val message = StringResourceHelper.getLocalizedString(
                            attachedContext,
                            "stove_auth_ui_alert_not_intalled_stoveapp_message"
                        )
                        val yes =
                            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_install")
                        val no =
                            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_cancel")

                        ChoiceDialogFragment.create(
                            null,
                            message,
                            yes,
                            no,
                            onResult = GooglePlayLauncher(
                                this,
                                provider
                            )
                        ).show(requireActivity().supportFragmentManager, "alertFragment")
                    } else {
                        login(provider)
                    }
                }
                else -> {
                    login(provider)
                }
            }
        }

        adapter.submitList(providerList)

        binding?.recyclerView?.adapter = adapter

        // Portrait always uses one column. Landscape uses a two-column grid only when
        // AuthUI.providers has more than three entries, counting unknown types that were left out
        // of the list; e.g. 4 providers give 2 rows of 2.
        val orientation = resources.configuration.orientation

        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            binding?.recyclerView?.layoutManager = LinearLayoutManager(attachedContext)
        } else {
            if (AuthUI.providers.size <= 3) {
                binding?.recyclerView?.layoutManager = LinearLayoutManager(attachedContext)
            } else {
                binding?.recyclerView?.layoutManager = GridLayoutManager(attachedContext, 2)
            }
        }

        // Closing reports EmailUI.cancelResult, the same result that login treats as closing the
        // screen, while execute reports Result.canceledResult.
        binding?.closeButton?.setOnClickListener {
            logEvent("click.signin.normal.close")
            popBackStack()
            loginCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
        }

        // Cleared before handling so it is shown once; the screen closes and reports only when the
        // handled result's userInfo equals AuthUI.Sanctioned.
        pendingResult?.let {
            pendingResult = null

            OperationUI.handleResult(this, it) { result ->
                result.userInfo?.let { userInfo ->
                    if (userInfo == AuthUI.Sanctioned) {
                        popBackStack()
                        loginCallback?.invoke(result, null, emptyMap())
                    }
                }
            }
        }

        if (!logViewed) {
            logViewed = true
            logEvent("view.signin.normal")
        }
    }

    /**
     * Entry point for ActionCallback: it logs a cancel click, closes the screen and reports
     * Result.canceledResult.
     */
    override fun execute() {
        logEvent("click.signin.normal.cancel")
        popBackStack()
        loginCallback?.invoke(Result.canceledResult, null, emptyMap())
    }

    /**
     * The branches are checked in order, so the first match wins. For example, a 43000 server
     * error from a non-email app provider goes to registration before the app-provider fallback is
     * considered, and a result that matches no branch goes to LoginErrorHandler.
     */
    fun login(provider: Provider) {
        setProgressVisibility(View.VISIBLE)

        Auth.login(requireActivity(), provider) { result, accessToken ->
            setProgressVisibility(View.GONE)
            // A saved state counts as not added, because committing a dialog or transaction after
            // onSaveInstanceState throws.
            if (isFragmentNotAdded()) {
                Logger.w("isFragmentNotAdded")
            } else if (result.isSuccessful) {
                setProgressVisibility(View.VISIBLE)
                // LoginTermsAgreeHandler carries the access token from this login into the terms
                // step.
                TermsOfServiceUI.agree(this, LoginTermsAgreeHandler(this, accessToken))
            } else if (result.errorCode == 41007) {
                // Error 41007 leads to registration terms, the same path as a 43000 server error
                // from a non-email provider below.
                agreeForRegister(provider)
            } else if (result.errorCode == 45006) {
                setProgressVisibility(View.VISIBLE)
                TermsOfServiceUI.agreeForRegisterGame(this, provider, GameRegisterTermsHandler(this, provider))
            } else if (result.isServerError && result.errorCode == 43000 && provider !is EmailProvider) {
                agreeForRegister(provider)
            } else if (result.isServerError && provider is StoveAppProvider) {
                // 스토브 앱 로그인 오류 코드에 따라 연결된 다른 제공자로 로그인합니다.
                val linkedProviderType = when (result.errorCode) {
                    1002 -> 2
                    1003 -> 9
                    1007 -> 3
                    1008 -> 12
                    else -> null
                }
                when {
                    linkedProviderType != null -> {
                        val linkedProvider = AuthUI.providers.firstOrNull { it.providerType == linkedProviderType }
                        if (linkedProvider != null) {
                            // The linked provider's result comes back through this same callback.
                            login(linkedProvider)
                        } else {
                            showAuthSignAlert(result)
                        }
                    }
                    // Error 1005 shows the alert without trying another provider; any other app
                    // error goes to StoveAppLoginErrorHandler.
                    result.errorCode == 1005 -> showAuthSignAlert(result)
                    else -> OperationUI.handleResult(this, result, StoveAppLoginErrorHandler)
                }
            } else if (result.isCanceled) {
                val closeResult = EmailUI.cancelResult
                // Only EmailUI.cancelResult closes the screen. Other cancels keep it open and log
                // the view again.
                if (result == closeResult) {
                    popBackStack()
                    loginCallback?.invoke(closeResult, null, emptyMap())
                } else {
                    logEvent("view.signin.normal")
                }
            } else {
                OperationUI.handleResult(this, result, LoginErrorHandler)
            }
        }
    }

    /**
     * Shows progress before the terms screen; RegisterTermsHandler receives the outcome with this
     * fragment and the provider.
     */
    fun agreeForRegister(provider: Provider) {
        setProgressVisibility(View.VISIBLE)
        TermsOfServiceUI.agreeForRegister(this, provider, RegisterTermsHandler(this, provider))
    }

    /**
     * The error code is put in brackets before the text, e.g. code 1005 gives "[1005] " followed
     * by the localized message. The dialog has only a confirm button and no result listener.
     */
    private fun showAuthSignAlert(result: Result) {
        val message = "[" + result.errorCode + "] " +
            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_authsign_44010")
        val confirm =
            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_confirm")

        ChoiceDialogFragment.create(
            null,
            message,
            confirm
        ).show(requireActivity().supportFragmentManager, "alertFragment")
    }

    fun setProgressVisibility(visibility: Int) {
        binding?.progress?.root?.visibility = visibility
    }

    /**
     * True when the fragment is detached or its state is saved.
     */
    fun isFragmentNotAdded(): Boolean {
        return !isAdded || isStateSaved
    }

    /**
     * Skips the pop when the activity's manager has saved state, since popping then would throw;
     * callers still invoke loginCallback afterwards. requireActivity throws if the fragment is
     * detached.
     */
    fun popBackStack() {
        val supportFragmentManager = requireActivity().supportFragmentManager
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Each event carries login_ui set to B and, when a provider is given, its providerCode as
     * join_method. Without a context the event is dropped after the verbose log line.
     */
    fun logEvent(action: String, provider: Provider? = null) {
        Logger.v("addLogEvent($action)")
        val logContext = context ?: return
        val extra = JSONObject()
        extra.putIgnoreException("login_ui", "B")
        provider?.let {
            extra.putIgnoreException("join_method", it.providerCode)
        }
        Log.add(logContext, LogEvent(action, parameters = extra, isCustomAction = false))
    }
}
