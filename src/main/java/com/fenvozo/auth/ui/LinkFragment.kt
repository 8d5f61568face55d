/*
 * Lists the sign-in providers the current account can be linked to and starts the link flow for
 * the one the user taps. onViewCreated turns each entry of AuthUI.providers into a ProviderData
 * row by provider code, hands the rows to a ProviderListAdapter and wires its click handler.
 * Non-email providers go through TermsOfServiceUI with a LinkAccountCallback, while the email
 * provider is linked directly through the signed-in user's link call. The cancel and close paths
 * pop the back stack before reporting to resultListener.
 */
package com.fenvozo.auth.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenvozo.auth.Auth
import com.fenvozo.auth.ui.binding.LinkUpgradeBinding
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject

internal class LinkFragment : Fragment(), ActionCallback {
    /**
     * Receives how the screen ended: cancel passes Result.canceledResult and close passes
     * EmailUI.cancelResult, each with a null provider code.
     */
    internal var resultListener: ((result: Result, providerCode: String?) -> Unit)? = null

    /**
     * Set in onAttach; being lateinit, reading it before attachment throws, and the localized row
     * labels and orientation handling depend on it.
     */
    lateinit var attachedContext: Context
    private var binding: LinkUpgradeBinding? = null
    /**
     * Kept on the fragment rather than the view, so the view event is logged once per instance
     * even though onConfigurationChanged rebuilds the view.
     */
    private var viewLogged = false
    /**
     * Last progress visibility stored with update=true; onViewCreated reapplies it to the new
     * binding, so a progress overlay shown before a rebuild stays shown.
     */
    private var visibility = View.GONE

    /**
     * True when not added or after state is saved, the points where committing a fragment
     * transaction throws IllegalStateException.
     */
    internal val isUnsafeToCommit: Boolean
        get() = isAdded.not() || isStateSaved

    /**
     * Same effect as the cancel button: logs the cancel event, closes the screen and reports
     * Result.canceledResult.
     */
    override fun execute() {
        logEvent("click.settings.account.connect.cancel")
        popBackStack()
        resultListener?.invoke(Result.canceledResult, null)
    }

    /**
     * Unlike cancel, close reports EmailUI.cancelResult, so listeners can tell the two exits
     * apart.
     */
    private fun onCloseClick(view: View) {
        logEvent("click.settings.account.connect.close")
        popBackStack()
        resultListener?.invoke(EmailUI.cancelResult, null)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientation is applied to string resources before the detach/attach, so the rebuilt view
        // picks up the matching strings.
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        // Detaching and reattaching forces onCreateView and onViewCreated to run again, rebuilding
        // the layout and the provider rows.
        requireActivity().supportFragmentManager.beginTransaction().run {
            detach(this@LinkFragment)
            attach(this@LinkFragment)
            commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // update=false reapplies the stored visibility without overwriting it.
        setBindingVisibility(visibility, update = false)
        // With at most one back-stack entry the cancel button is made INVISIBLE, so it keeps its
        // space but cannot be seen.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.primaryButton?.visibility = View.INVISIBLE
        }
        binding?.primaryButton?.setOnClickListener { onCancelClick(it) }
        binding?.secondaryButton?.setOnClickListener { onCloseClick(it) }

        // Codes outside the when log a warning and map to null, so they get no row; for providers
        // GP and an unknown code, one row is built.
        val dataList = AuthUI.providers.mapNotNull { provider ->
            when (provider.providerCode) {
                "GP" -> ProviderData(
                    provider,
                    StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_google"),
                    ResourceIds.googleIconResourceId,
                    ResourceIds.googleColorIconResourceId
                )
                "FB" -> ProviderData(
                    provider,
                    StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_facebook"),
                    ResourceIds.facebookIconResourceId,
                    ResourceIds.facebookColorIconResourceId
                )
                "APPLE" -> ProviderData(
                    provider,
                    StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_apple"),
                    ResourceIds.appleIconResourceId,
                    ResourceIds.appleColorIconResourceId
                )
                "TW" -> ProviderData(
                    provider,
                    StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_twitter"),
                    ResourceIds.twitterIconResourceId,
                    ResourceIds.twitterColorIconResourceId
                )
                "NAVER" -> ProviderData(
                    provider,
                    StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_naver"),
                    ResourceIds.naverIconResourceId,
                    ResourceIds.naverColorIconResourceId
                )
                "SM" -> ProviderData(
                    object : EmailProvider() {
                        // The first call sees an empty map and collects email details through
                        // EmailUI.loginForLink; later calls with a filled map go straight to
                        // EmailProvider.login. The adapter clears the map on each tap, so every
                        // tap starts at the email UI.
                        override fun login(
                            activity: Activity,
                            listener: (result: Result, additional: Map<String, String>) -> Unit
                        ) {
                            if (map.isEmpty()) {
                                EmailUI.loginForLink(this@LinkFragment) { result, additional ->
                                    if (result.isSuccessful) {
                                        // Stored only on success, so a failed or cancelled attempt
                                        // leaves the map empty and the next call shows the email
                                        // UI again.
                                        map = additional
                                    }
                                    listener(result, additional)
                                }
                            } else {
                                super.login(activity, listener)
                            }
                        }
                    },
                    StringResourceHelper.getLocalizedString(
                        attachedContext,
                        "stove_auth_ui_link_sign_in_with_email"
                    ),
                    ResourceIds.emailIconResourceId,
                    ResourceIds.emailColorIconResourceId
                )
                else -> {
                    Logger.w("Unknown provider")
                    null
                }
            }
        }

        val adapter = ProviderListAdapter()
        adapter.onProviderClick = { provider ->
            Logger.v("addLogEvent(click.settings.account.connect)")
            context?.let {
                val providerCode = provider.providerCode
                // The chosen provider code is sent as account_join_method with the connect click
                // event.
                val params = JSONObject()
                params.put("account_join_method", providerCode)
                Logger.v("addLogEvent(click.settings.account.connect) params($providerCode)")
                Log.add(it, LogEvent(name = "click.settings.account.connect", parameters = params))
            }
            if (provider !is EmailProvider) {
                // Mark the sign-in as a link to the current account
                provider.map = provider.map + ("isLink" to "Y")
                // update defaults to true, so the progress overlay is also remembered for a
                // rebuilt view while the flow runs.
                setBindingVisibility(View.VISIBLE)
                TermsOfServiceUI.agreeForRegister(this, provider, LinkAccountCallback(this, provider))
            } else {
                setBindingVisibility(View.VISIBLE)
                // With no access token or no user the safe calls skip the link call entirely.
                Auth.getAccessToken()?.user?.link(
                    requireActivity(),
                    provider,
                    EmailLinkResultHandler(this, provider)
                )
            }
        }

        adapter.submitList(dataList)
        binding?.itemList?.adapter = adapter

        // Guards against logging the view event again each time onViewCreated reruns.
        if (viewLogged == false) {
            viewLogged = true
            logEvent("view.settings.account.connect")
        }

    }

    private fun onCancelClick(view: View) {
        logEvent("click.settings.account.connect.cancel")
        popBackStack()
        resultListener?.invoke(Result.canceledResult, null)
    }

    /**
     * update=false only changes the view; the default also records the value for later view
     * rebuilds.
     */
    internal fun setBindingVisibility(visibility: Int, update: Boolean = true) {
        if (update) {
            this.visibility = visibility
        }
        binding?.progress?.root?.visibility = visibility
    }

    /**
     * Once detached, context is null and the event is dropped without logging.
     */
    fun logEvent(logEventPrefix: String) {
        Logger.v("addLogEvent($logEventPrefix)")
        context?.let {
            Log.add(it, LogEvent(name = logEventPrefix))
        }
    }

    internal fun popBackStack() {
        val fm = requireActivity().supportFragmentManager
        // Skipped after state is saved, because popping the back stack then throws
        // IllegalStateException.
        if (!fm.isStateSaved) fm.popBackStack()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept in a field so later callbacks reach the views through null-safe
        // calls.
        binding = LinkUpgradeBinding.inflate(inflater, container, false)

        return binding!!.root
    }
}
