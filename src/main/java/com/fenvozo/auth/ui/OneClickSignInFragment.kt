/*
 * Lists past sign-ins so the user can log in again with one tap, delete an entry, open the full
 * sign-in screen or reach customer support. providers must be set before the view is created, and
 * onViewCreated turns it into items once. The adapter's primary listener starts a login, and its
 * secondary listener asks for confirmation before deleting. Outcomes end in resultCallback,
 * usually right after popBackStack, with a canceled result when the user closes the screen.
 * visibility and pendingResult outlive view rebuilds, so the progress overlay is restored and a
 * pending result is handled once when the view is next created.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.auth.LoginHistory
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.binding.OneClickBinding
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

internal class OneClickSignInFragment : Fragment(), ActionCallback {

    /**
     * Set in onAttach. Reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var attachedContext: Context
    /**
     * Receives the final result, token and user info. While it is null, outcomes are dropped after
     * the back stack is popped.
     */
    internal var resultCallback: ((Result, AccessToken?, Map<String, String>) -> Unit)? = null
    /**
     * Result to show when the view is next created. onViewCreated clears it before handling it, so
     * it is shown only once.
     */
    internal var pendingResult: Result? = null

    private var binding: OneClickBinding? = null

    /**
     * Keeps the view event from being logged again when the view is rebuilt, for example after a
     * configuration change.
     */
    private var loggedView = false
    // (provider type, provider, login history) entries shown in the list
    internal var providers = emptyList<Triple<Int, Provider, LoginHistory>>()
    private val adapter = LoginHistoryAdapter()
    /**
     * Built from providers only while it is empty, so rebuilt views reuse this list, and entries
     * removed by removeLoginHistory stay removed.
     */
    private var items = mutableListOf<ProviderData>()
    /**
     * Last saved state of the progress overlay, reapplied in onViewCreated after the view is
     * rebuilt.
     */
    private var visibility = View.GONE

    /**
     * True when the fragment is not added or its state is already saved; committing a transaction
     * after state is saved throws.
     */
    internal val isUnavailable: Boolean
        get() = !isAdded || isStateSaved

    private fun onOtherIdClick(v: View) {
        logEvent("click.signin.oneclick.other.id.start")
        showSignInScreen(replace = true)
    }

    /**
     * Deletes the history from storage first, then drops every item that holds it. If the list is
     * now empty, the sign-in screen takes this one's place without a back stack entry. Otherwise
     * showSignIn decides whether the sign-in screen opens on top.
     */
    internal fun removeLoginHistory(history: LoginHistory, showSignIn: Boolean) {
        AccessToken.deleteLoginHistories(attachedContext, listOf(history))
        val items = items.filterNot { it.loginHistory == history }
        this.items = items.toMutableList()
        adapter.submitList(this.items)
        if (this.items.isEmpty()) {
            showSignInScreen(replace = false)
        } else if (showSignIn) {
            showSignInScreen(replace = true)
        }
    }

    /**
     * With true, the sign-in screen goes on the back stack and its results are filtered below.
     * With false, it takes this fragment's place without a back stack entry and gets
     * resultCallback unchanged.
     */
    internal fun showSignInScreen(replace: Boolean) {
        if (replace) {
            val f = SignInFragment2()
            f.resultCallback = { result, token, userInfo ->
                when {
                    // This is checked before isCanceled, so this result is forwarded, while any
                    // other canceled result only logs the view event again.
                    result == EmailUI.cancelResult -> {
                        popBackStack()
                        resultCallback?.invoke(result, token, userInfo)
                    }
                    result.isCanceled -> logEvent("view.signin.oneclick")
                    else -> {
                        popBackStack()
                        resultCallback?.invoke(result, token, userInfo)
                    }
                }
            }
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.replace(ViewIds.container, f, SignInFragment2::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        } else {
            val f = SignInFragment2()
            f.resultCallback = resultCallback
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.replace(ViewIds.container, f, SignInFragment2::class.java.simpleName)
            transaction.commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = OneClickBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the new orientation to StringResourceHelper before the rebuild below, so the
        // rebuilt view reads its strings after that call.
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)

        // Detaching and attaching in one commit destroys and recreates the view, so onCreateView
        // and onViewCreated run again. items, visibility and loggedView carry over.
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.detach(this)
        transaction.attach(this)
        transaction.commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // save is false so that restoring the state does not overwrite the stored value.
        setViewVisibility(visibility, save = false)
        // Runs only while the list is empty, so rebuilds keep the existing items, including any
        // removals.
        if (items.isEmpty()) {
            for (it in providers) {
                // Type 1 is labelled with the saved email address, or an empty string when that is
                // null. The other known types get a localized label and their own icon.
                val providerData = when (it.first) {
                    1 -> {
                        val email = it.third.email ?: ""
                        ProviderData(it.second, email, ResourceIds.emailIcon, loginHistory = it.third)
                    }
                    2 -> {
                        val name = StringResourceHelper.getLocalizedString(attachedContext,
                            "stove_auth_ui_sign_in_with_facebook"
                        )
                        ProviderData(it.second, name, ResourceIds.facebookIcon, loginHistory = it.third)
                    }
                    9 -> {
                        val name = StringResourceHelper.getLocalizedString(attachedContext,
                            "stove_auth_ui_sign_in_with_google"
                        )
                        ProviderData(it.second, name, ResourceIds.googleIcon, loginHistory = it.third)
                    }
                    6 -> {
                        val name = StringResourceHelper.getLocalizedString(attachedContext,
                            "stove_auth_ui_sign_in_with_naver"
                        )
                        ProviderData(it.second, name, ResourceIds.naverIcon, loginHistory = it.third)
                    }
                    3 -> {
                        val name = StringResourceHelper.getLocalizedString(attachedContext,
                            "stove_auth_ui_sign_in_with_twitter"
                        )
                        ProviderData(it.second, name, ResourceIds.twitterIcon, loginHistory = it.third)
                    }
                    12 -> {
                        val name = StringResourceHelper.getLocalizedString(attachedContext,
                            "stove_auth_ui_sign_in_with_apple"
                        )
                        ProviderData(it.second, name, ResourceIds.appleIcon, loginHistory = it.third)
                    }
                    else -> {
                        // Unknown types are skipped, so items can end up shorter than providers.
                        Logger.w("Unknown provider")
                        continue
                    }
                }
                items.add(providerData)
            }
        }

        adapter.primaryListener = { provider, history ->
            val eventId = when (provider.providerType) {
                1 -> "click.signin.oneclick.signin.email"
                2 -> "click.signin.oneclick.signin.facebook"
                3 -> "click.signin.oneclick.signin.twitter"
                6 -> "click.signin.oneclick.signin.naver"
                9 -> "click.signin.oneclick.signin.google"
                12 -> "click.signin.oneclick.signin.apple"
                else -> null
            }
            if (eventId != null) {
                logEvent(eventId)
            }

            if (provider is EmailProvider) {
                // Email entries must carry their history, which performs the login; a null history
                // throws IllegalStateException here.
                checkNotNull(history)
                // save is true so the overlay stays visible if the view is rebuilt while the login
                // runs.
                setViewVisibility(View.VISIBLE, save = true)
                history.login(attachedContext, LoginResultHandler2(this, history))
            } else {
                setViewVisibility(View.VISIBLE, save = true)
                Auth.login(requireActivity(), provider,
                    TermsOfServiceLoginHandler(this, provider))
            }
        }

        // Deletion goes through a confirmation dialog, and ConfirmDeleteHistory receives this
        // fragment and the history to delete.
        adapter.secondaryListener = { _, history ->
            logEvent("click.signin.oneclick.delete.list")
            val message = StringResourceHelper.getLocalizedString(
                attachedContext, "stove_auth_ui_one_click_delete_id_alert_message")
            val positiveText = StringResourceHelper.getLocalizedString(
                attachedContext, "stove_auth_ui_confirm")
            val negativeText = StringResourceHelper.getLocalizedString(
                attachedContext, "stove_auth_ui_cancel")
            val fragment = ChoiceDialogFragment.create(
                message = message, positiveLabel = positiveText, negativeLabel = negativeText,
                onResult = ConfirmDeleteHistory(this, history)
            )
            fragment.show(requireActivity().supportFragmentManager, "alertFragment")
        }
        adapter.submitList(items)
        binding?.accountList?.adapter = adapter
        binding?.accountList?.layoutManager = LinearLayoutManager(attachedContext)

        // hide close button
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.closeButton?.visibility = View.INVISIBLE
        }
        // Both buttons pop the back stack and report a canceled result; they differ only in the
        // event id they log.
        binding?.closeButton?.setOnClickListener(::onCancelClick)
        binding?.confirmButton?.setOnClickListener(::onCloseClick)
        binding?.startAnotherButton?.setOnClickListener(::onOtherIdClick)

        val onClickCs: () -> Unit = {
            logEvent("click.signin.oneclick.stove.cs")
            val baseUrl = Constants.get("stove_inquiry_url",
                "https://help.example/mobile/faq/serviceMain/page?game=GAME_ID")
            AuthUI.showWebViewFragmentFor(this, "", baseUrl,
                listener = SignInResultHandler2(this))
        }
        val message = StringResourceHelper.getLocalizedString(attachedContext,
            "stove_auth_ui_customer_support_message"
        )
        val spannableString = SpannableString(message)
        val customerSupport = StringResourceHelper.getLocalizedString(attachedContext,
            "stove_auth_ui_customer_support"
        )
        // Only the customer-support phrase becomes underlined and clickable. For example, the
        // message "Need help? Contact support" and the phrase "Contact support" give index 11 and
        // last 26. If the phrase is missing, the text stays plain.
        val index = spannableString.indexOf(customerSupport)
        if (index != -1) {
            val last = index + customerSupport.length
            spannableString.setSpan(UnderlineSpan(), index, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ActionSpan(onClickCs), index, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // LinkMovementMethod is what lets the ActionSpan receive taps.
        binding?.subtitleText?.movementMethod = LinkMovementMethod.getInstance()
        binding?.subtitleText?.text = spannableString

        // Cleared before handling so a later rebuild does not show it again. The handler pops and
        // forwards only when userInfo equals AuthUI.Sanctioned.
        val result = pendingResult
        if (result != null) {
            pendingResult = null
            OperationUI.handleResult(this, result) { r ->
                if (r.userInfo != null && r.userInfo == AuthUI.Sanctioned) {
                    popBackStack()
                    resultCallback?.invoke(r, null, emptyMap())
                }
            }
        }

        if (!loggedView) {
            loggedView = true
            logEvent("view.signin.oneclick")
        }
    }

    private fun onCancelClick(v: View) {
        logEvent("click.signin.oneclick.cancel")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, null, emptyMap())
    }

    private fun onCloseClick(v: View) {
        logEvent("click.signin.oneclick.close")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, null, emptyMap())
    }

    /**
     * Gives the same outcome as the close button and logs the cancel event id.
     */
    override fun execute() {
        logEvent("click.signin.oneclick.cancel")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, null, emptyMap())
    }

    /**
     * With save false, the state is applied without being remembered for the next rebuild.
     */
    internal fun setViewVisibility(visibility: Int, save: Boolean = true) {
        if (save) this.visibility = visibility
        binding?.progressInclude?.root?.visibility = visibility
    }

    @Suppress("SameParameterValue")
    internal fun logEvent(id: String) {
        Logger.v("addLogEvent($id)")
        // Skips the event silently when the fragment is detached, although the verbose log line is
        // still written.
        val contextLocal = context ?: return
        Log.add(contextLocal, LogEvent(id))
    }

    internal fun popBackStack() {
        val supportFragmentManager = requireActivity().supportFragmentManager
        // Popping after state is saved would throw, so it is skipped; callers still invoke
        // resultCallback afterwards.
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStack()
        }
    }
}
