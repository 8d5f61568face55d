/*
 * Shows the current user a list of sign-in providers they can link to their account, with title
 * texts chosen by whether the access token's user is a guest. onViewCreated wires the adapter
 * callbacks: a provider click logs an event, shows the progress overlay, then sends guests through
 * terms-of-service registration or calls the user's link method, while the other callbacks open
 * confirmation or information dialogs. buildProviderItems builds the rows from AuthUI.providers
 * using isMainProvider, getProviderLabel and getProviderLinkState, and all three read
 * providerUsers from the current access token. The close and cancel paths pop the back stack, then
 * report to resultListener. The overlay's visibility is kept in a field so it is reapplied
 * whenever the view is recreated, including after the detach and attach in onConfigurationChanged.
 */
package com.fenvozo.auth.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fenvozo.auth.Auth
import com.fenvozo.auth.ui.binding.ProfileListBinding
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject

internal class GuidLinkFragment : Fragment(), ActionCallback {
    /**
     * Set in onAttach and used by every resource lookup; because it is lateinit, reading it before
     * onAttach throws UninitializedPropertyAccessException.
     */
    lateinit var attachedContext: Context
    /**
     * Created once per fragment instance, so it outlives view recreation; its click callbacks are
     * reassigned on each onViewCreated.
     */
    private val adapter = ProviderListAdapter3()

    /**
     * Invoked by the close and cancel paths after the back stack is popped; when it is null the
     * outcome is not reported.
     */
    var resultListener: ((result: Result, message: String?) -> Unit)? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    /**
     * Lives on the fragment, not the view, so the view event is logged once per instance even when
     * the view is rebuilt on configuration change.
     */
    private var hasLoggedView = false

    private var binding: ProfileListBinding? = null
    /**
     * Last overlay visibility stored by setContentVisibility with save set to true; starts as
     * GONE, so the overlay is hidden on first creation.
     */
    private var visibility: Int = View.GONE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ProfileListBinding.inflate(inflater, container, false)

        // True only when a token and user exist and isGuest is true; with no token the
        // connect-account texts are used.
        val isGuest = Auth.getAccessToken()?.user?.isGuest == true
        val model = if (isGuest) {
            LinkData(
                resolveString("stove_auth_ui_link_upgrade_member_title"),
                resolveString("stove_auth_ui_link_upgrade_member_description"),
                resolveString("stove_auth_ui_link_description")
            )
        } else {
            LinkData(
                resolveString("stove_auth_ui_link_connect_account_title"),
                resolveString("stove_auth_ui_link_connect_account_description"),
                resolveString("stove_auth_ui_link_connect_account_sub_description")
            )
        }
        binding.model = model
        // Kept for onViewCreated and setContentVisibility; nullable access makes calls before
        // onCreateView do nothing.
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reapplies the stored visibility with save false, so restoring it does not overwrite the
        // field.
        setContentVisibility(visibility, false)

        // When this is the only back stack entry or there are none, the primary button, which pops
        // the back stack, is made INVISIBLE, so it keeps its layout space.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.primaryButton?.visibility = View.INVISIBLE
        }

        binding?.primaryButton?.setOnClickListener(this::onCancelClicked)
        binding?.secondaryButton?.setOnClickListener(this::onCloseClicked)


        adapter.onProviderClick = {
            val isGuest = Auth.getAccessToken()?.user?.isGuest == true
            if (isGuest) {
                logEventWithParams(
                    "click.settings.account.connect",
                    JSONObject().apply { put("account_join_method", it.providerCode) }
                )
            } else {
                logEventWithParams(
                    "click.settings.account.multichannel",
                    JSONObject().apply { put("multichannel_join_method", it.providerCode) }
                )
            }

            val isGuestLocal = Auth.getAccessToken()?.user?.isGuest == true
            if (isGuestLocal && it !is EmailProvider) {
                // Replaces the provider's map with a copy that has isLink set to Y before
                // registration starts; an existing isLink entry is overwritten.
                it.map = it.map + ("isLink" to "Y")

                // Shows the overlay before the asynchronous terms and link flow begins.
                setContentVisibility(View.VISIBLE)

                TermsOfServiceUI.agreeForRegister(
                    this,
                    it,
                    ProviderLinkHandler(this, it)
                )
            } else {
                setContentVisibility(View.VISIBLE)
                // If there is no token or user, the safe call skips linking entirely.
                Auth.getAccessToken()?.user?.link(
                    requireActivity(),
                    it,
                    ConnectResultHandler2(this, it)
                )
            }
        }

        // Confirms before disconnecting; UnlinkProviderHandler receives the clicked item and runs
        // only through the dialog's result.
        adapter.onActionClick = {
            ChoiceDialogFragment
                .create(
                    message = resolveString("stove_auth_ui_link_disconnect"),
                    positiveLabel = resolveString("stove_auth_ui_confirm"),
                    negativeLabel = resolveString("stove_auth_ui_cancel"),
                    onResult = UnlinkProviderHandler(this, it)
                ).show(requireActivity().supportFragmentManager, "alertFragment")
        }

        // Shows a message with only a confirm button; NoOpIntHandler ignores the result.
        adapter.onSocialClick = {
            ChoiceDialogFragment
                .create(
                    message = resolveString("stove_auth_ui_link_imposibile_disconnected"),
                    positiveLabel = resolveString("stove_auth_ui_confirm"),
                    onResult = NoOpIntHandler
                ).show(requireActivity().supportFragmentManager, "alertFragment")
        }

        // The list is rebuilt on each view creation, so it reflects the token as it is at that
        // moment.
        adapter.submitList(buildProviderItems())
        binding?.listView?.adapter = adapter

        if (!hasLoggedView) {
            hasLoggedView = true
            val isGuest = Auth.getAccessToken()?.user?.isGuest == true
            if (isGuest) {
                logEvent("view.settings.account.connect")
            } else {
                logEvent("view.settings.account.multichannel")
            }
        }
    }

    /**
     * Walks AuthUI.providers in order, so rows appear in that order. The five social codes are
     * skipped when they are the user's main provider. SM becomes a wrapped email provider, and
     * unknown codes only log a warning and add no row.
     */
    fun buildProviderItems(): List<ProviderData> {
        val result = mutableListOf<ProviderData>()

        for (provider in AuthUI.providers) {
            when (provider.providerCode) {
                "GP" -> {
                    if (isMainProvider(provider.providerCode)) continue

                    result.add(
                        ProviderData(
                            provider,
                            getProviderLabel(
                                provider.providerCode,
                                resolveString("stove_auth_ui_sign_in_with_google")
                            ),
                            ResourceIds.googleIcon,
                            ResourceIds.googleBackground,
                            viewType = getProviderLinkState(provider.providerCode),
                            connectedResId = getResourceDrawable(ResourceIds.googleConnectedDrawable),
                            loginResId = getResourceDrawable(ResourceIds.googleLoginDrawable),
                            connectedTextColor = getResourceColor(ColorIds.googleText)
                        )
                    )
                }
                "FB" -> {
                    if (isMainProvider(provider.providerCode)) continue

                    result.add(
                        ProviderData(
                            provider,
                            getProviderLabel(
                                provider.providerCode,
                                resolveString("stove_auth_ui_sign_in_with_facebook")
                            ),
                            ResourceIds.facebookIcon,
                            ResourceIds.facebookBackground,
                            viewType = getProviderLinkState(provider.providerCode),
                            connectedResId = getResourceDrawable(ResourceIds.facebookConnectedDrawable),
                            loginResId = getResourceDrawable(ResourceIds.facebookLoginDrawable),
                            connectedTextColor = getResourceColor(ColorIds.facebookText)
                        )
                    )
                }
                "TW" -> {
                    if (isMainProvider(provider.providerCode)) continue

                    result.add(
                        ProviderData(
                            provider,
                            getProviderLabel(
                                provider.providerCode,
                                resolveString("stove_auth_ui_sign_in_with_twitter")
                            ),
                            ResourceIds.twitterIcon,
                            ResourceIds.twitterBackground,
                            viewType = getProviderLinkState(provider.providerCode),
                            connectedResId = getResourceDrawable(ResourceIds.twitterConnectedDrawable),
                            loginResId = getResourceDrawable(ResourceIds.twitterLoginDrawable),
                            connectedTextColor = getResourceColor(ColorIds.twitterText)
                        )
                    )
                }
                "NAVER" -> {
                    if (isMainProvider(provider.providerCode)) continue

                    result.add(
                        ProviderData(
                            provider,
                            getProviderLabel(
                                provider.providerCode,
                                resolveString("stove_auth_ui_sign_in_with_naver")
                            ),
                            ResourceIds.naverIcon,
                            ResourceIds.naverBackground,
                            viewType = getProviderLinkState(provider.providerCode),
                            connectedResId = getResourceDrawable(ResourceIds.naverConnectedDrawable),
                            loginResId = getResourceDrawable(ResourceIds.naverLoginDrawable),
                            connectedTextColor = getResourceColor(ColorIds.naverText)
                        )
                    )
                }
                "APPLE" -> {
                    if (isMainProvider(provider.providerCode)) continue

                    result.add(
                        ProviderData(
                            provider,
                            getProviderLabel(
                                provider.providerCode,
                                resolveString("stove_auth_ui_sign_in_with_apple")
                            ),
                            ResourceIds.appleIcon,
                            ResourceIds.appleBackground,
                            viewType = getProviderLinkState(provider.providerCode),
                            connectedResId = getResourceDrawable(ResourceIds.appleConnectedDrawable),
                            loginResId = getResourceDrawable(ResourceIds.appleLoginDrawable),
                            connectedTextColor = getResourceColor(ColorIds.appleText)
                        )
                    )
                }
                "SM" -> {
                    // New object on each build: if map already holds data from an earlier
                    // successful email login it defers to the base login, otherwise it opens the
                    // email link screen, stores the data only on success, and passes every result
                    // on to the listener. refreshProviders creates a fresh object, so stored data
                    // does not carry over.
                    val emailProvider = object : EmailProvider() {
                        override fun login(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
                            if (map.isNotEmpty()) {
                                super.login(activity, listener)
                            } else {
                                EmailUI.loginForLink(this@GuidLinkFragment) { result, data ->
                                    if (result.isSuccessful) { map = data }
                                    listener(result, data)
                                }
                            }
                        }
                    }

                    // Email linking is only offered when there is no signed-in member account
                    val isMember = Auth.getAccessToken()?.user?.isGuest == false
                    // isMember is false when there is no token or user, so those cases continue to
                    // the next check.
                    if (isMember) continue

                    val isGuest = Auth.getAccessToken()?.user?.isGuest == true
                    // For a guest the main-provider check is not applied, so email is listed even
                    // when it is the guest's main provider.
                    if (!isGuest && isMainProvider(provider.providerCode)) continue

                    result.add(
                        ProviderData(
                            emailProvider,
                            getProviderLabel(
                                provider.providerCode,
                                resolveString("stove_auth_ui_link_sign_in_with_email")
                            ),
                            ResourceIds.emailIcon,
                            ResourceIds.emailBackground,
                            viewType = getProviderLinkState(provider.providerCode),
                            connectedResId = getResourceDrawable(ResourceIds.emailConnectedDrawable),
                            loginResId = getResourceDrawable(ResourceIds.emailLoginDrawable),
                            connectedTextColor = getResourceColor(ColorIds.emailText)
                        )
                    )
                }
                else -> {
                    // Any other code adds no row.
                    Logger.w("Unknown provider")
                }
            }
        }

        return result
    }

    /**
     * Uses the first providerUsers entry whose code matches. Example: with entries GP main and FB,
     * FB gives false. No token, no user or no match also gives false.
     */
    fun isMainProvider(providerCode: String): Boolean {
        val providerUsers = Auth.getAccessToken()?.user?.providerUsers ?: return false
        for (provider in providerUsers) {
            if (provider.code == providerCode) {
                return provider.isMain
            }
        }
        return false
    }
    /**
     * Guests always get assumeLabel. For other users every entry is scanned, so the last matching
     * entry decides isLogin. The logged-in text wins over the connected text, and no match falls
     * back to assumeLabel.
     */
    fun getProviderLabel(providerCode: String, assumeLabel: String): String {
        val isGuest = Auth.getAccessToken()?.user?.isGuest == true
        if (isGuest) return assumeLabel

        var isConnected = false
        var isLoggedIn = false
        Auth.getAccessToken()?.user?.providerUsers?.let { list ->
            list.forEach {
                if (it.code == providerCode) {
                    isLoggedIn = it.isLogin
                    isConnected = true
                }
            }
        }

        return when {
            isLoggedIn -> resolveString("stove_auth_ui_link_logged_in")
            isConnected -> resolveString("stove_auth_ui_link_connected")
            else -> assumeLabel
        }
    }

    /** @return 0 when not linked, 1 when connected, 2 when logged in with the provider */
    fun getProviderLinkState(providerCode: String): Int {
        // Follows the same rules as getProviderLabel, so a row's view type and its label agree.
        // Example: an FB entry with isLogin false gives 1 and the connected label.
        val isGuest = Auth.getAccessToken()?.user?.isGuest == true
        if (isGuest) return 0

        var isConnected = false
        var isLoggedIn = false
        Auth.getAccessToken()?.user?.providerUsers?.let { list ->
            list.forEach {
                if (it.code == providerCode) {
                    isLoggedIn = it.isLogin
                    isConnected = true
                }
            }
        }

        return when {
            isLoggedIn -> 2
            isConnected -> 1
            else -> 0
        }
    }

    /**
     * Reports EmailUI.cancelResult, unlike the cancel paths, which report Result.canceledResult;
     * the event name depends on guest status.
     */
    private fun onCloseClicked(v: View) {
        val isGuest = Auth.getAccessToken()?.user?.isGuest == true
        if (isGuest) logEvent("click.settings.account.connect.close")
        else logEvent("click.settings.account.multichannel.close")

        // Pops before notifying; if the state is already saved there is no pop, but the listener
        // is still called.
        popBackStackSafely()

        resultListener?.invoke(EmailUI.cancelResult, null)
    }
    /**
     * Always logs the connect cancel event, whatever the guest status.
     */
    private fun onCancelClicked(v: View) {
        logEvent("click.settings.account.connect.cancel")

        popBackStackSafely()

        resultListener?.invoke(Result.canceledResult, null)
    }

    /**
     * ActionCallback entry point: does the same as onCancelClicked, but the event name depends on
     * guest status.
     */
    override fun execute() {
        val isGuest = Auth.getAccessToken()?.user?.isGuest == true
        if (isGuest) logEvent("click.settings.account.connect.cancel")
        else logEvent("click.settings.account.multichannel.cancel")

        popBackStackSafely()

        resultListener?.invoke(Result.canceledResult, null)
    }

    /**
     * The given action becomes the dialog's result handler through InvokeActionCallback.
     */
    fun showLinkSuccessAlert(action: () -> Unit) {
        ChoiceDialogFragment
            .create(
                message = resolveString("stove_auth_ui_link_successfuly_compledted"),
                positiveLabel = resolveString("stove_auth_ui_confirm"),
                onResult = InvokeActionCallback(action)
            ).show(requireActivity().supportFragmentManager, "alertFragment")
    }

    /** Pop back stack unless the fragment manager's state has already been saved. */
    fun popBackStackSafely() {
        val fm = requireActivity().supportFragmentManager
        // popBackStackImmediate throws IllegalStateException after the state is saved, so in that
        // case the pop is skipped rather than deferred.
        if (!fm.isStateSaved) fm.popBackStackImmediate()
    }

    /** Whether this fragment is not added or its state has already been saved. */
    val isUnavailable: Boolean
        get() = !isAdded || isStateSaved

    /** Rebuilds the provider items and submits them to the adapter. */
    fun refreshProviders() {
        // Rereads the token, so link state changes are shown; this also creates a new email
        // provider object.
        adapter.submitList(buildProviderItems())
    }

    private fun resolveString(name: String): String {
        // Looks strings up by resource name through attachedContext, so it must not run before
        // onAttach.
        return StringResourceHelper.getLocalizedString(attachedContext, name)
    }
    private fun getResourceDrawable(resourceId: Int): Drawable? {
        return ContextCompat.getDrawable(attachedContext, resourceId)
    }
    private fun getResourceColor(resourceId: Int): Int {
        return ContextCompat.getColor(attachedContext, resourceId)
    }

    fun logEvent(logEventName: String) {
        Logger.v("addLogEvent(" + logEventName + ")")
        // Uses the nullable context instead of attachedContext, so nothing is logged once the
        // fragment is detached.
        this.context?.let { Log.add(it, LogEvent(logEventName)) }
    }
    fun logEventWithParams(logEventName: String, params: JSONObject) {
        Logger.v("addLogEvent($logEventName)")
        // The params are logged only when a context is present; the first verbose line is always
        // written.
        this.context?.let {
            Logger.v("addLogEvent($logEventName) params($params)")
            Log.add(it, LogEvent(logEventName, parameters = params))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Called before the detach and attach, so the view rebuilt afterward is created after it.
        StringResourceHelper.applyOrientation(
            attachedContext,
            newConfig.orientation
        )

        // Two transactions, with detach committed before attach; commits run in order, so the view
        // is destroyed and then rebuilt through onCreateView and onViewCreated. The fragment
        // instance stays, along with visibility and hasLoggedView.
        val detach = requireActivity().supportFragmentManager.beginTransaction()
        val attach = requireActivity().supportFragmentManager.beginTransaction()

        detach.detach(this)
        attach.attach(this)

        detach.commit()
        attach.commit()

    }

    /**
     * Pass save false to reapply a value without changing what is restored next time.
     */
    fun setContentVisibility(value: Int, save: Boolean = true) {
        if (save) {
            visibility = value
        }

        // Without a binding nothing is shown, but a saved value is still applied on the next
        // onViewCreated.
        binding?.progressInclude?.root?.visibility = value
    }
}
