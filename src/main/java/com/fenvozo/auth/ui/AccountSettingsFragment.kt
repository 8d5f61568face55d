/*
 * Shows an account-management screen whose data is built from the current access token's user, and
 * routes its buttons to cancel, email, link, verify, reset-password and withdraw actions. Outcomes
 * that end the screen pop the back stack if possible, then pass a Result to resultCallback.
 * Canceled outcomes, and some successful ones, log "view.settings" again instead. onAttach must
 * run before onCreateView, because attachedContext is read there. After a configuration change or
 * a successful link, the view is rebuilt by detaching and then reattaching this same fragment.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenvozo.auth.Auth
import com.fenvozo.auth.ui.binding.EmailRegisterLayoutBinding
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

internal class AccountSettingsFragment : Fragment(), ActionCallback {
    /**
     * Rebuilt on every onCreateView; reset-password reads its verification flag and email.
     */
    private lateinit var manageAccountData: ManageAccountData

    private lateinit var attachedContext: Context

    /**
     * Set only after the view model is bound, so it stays null until the first onCreateView
     * finishes.
     */
    private var binding: EmailRegisterLayoutBinding? = null

    /**
     * Receives the Result that ends the screen; while it is null, those results are dropped.
     */
    var resultCallback: ((Result) -> Unit)? = null
    /**
     * Lives on the fragment instance, so recreating the view through detach and attach does not
     * log the view event again.
     */
    private var settingsViewLogged = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = EmailRegisterLayoutBinding.inflate(inflater, container, false)

        // If there is no access token, a null user is passed.
        manageAccountData = AuthUI.buildManageAccountInfo(attachedContext, Auth.getAccessToken()?.user)
        binding.setViewModel(manageAccountData)
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With one or no back stack entries, the confirm button is hidden but still takes up its
        // layout space.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.confirmButton?.visibility = View.INVISIBLE
        }

        binding?.run {
            // The button names do not match their actions: confirmButton cancels, sendButton
            // reports the email result, verifyButton links, backButton verifies, anotherButton
            // resets the password and nextButton withdraws.
            confirmButton?.setOnClickListener { onCancelClick(it) }

            sendButton?.setOnClickListener { onEmailClick(it) }
            verifyButton?.setOnClickListener { onLinkClick(it) }

            backButton?.setOnClickListener { onVerifyClick(it) }
            anotherButton?.setOnClickListener { onResetPasswordClick(it) }

            nextButton?.setOnClickListener { onWithdrawClick(it) }
        }

        if (!settingsViewLogged) {
            settingsViewLogged = true
            logEvent("view.settings")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        recreateFragment(newConfig)
    }

    /**
     * ActionCallback entry point that does the same as the cancel button.
     */
    override fun execute() {
        popBackStackIfPossible()
        resultCallback?.invoke(Result.canceledResult)
    }

    private fun onCancelClick(v: View) {
        popBackStackIfPossible()

        resultCallback?.invoke(Result.canceledResult)
    }

    private fun onEmailClick(v: View) {
        popBackStackIfPossible()

        // Reports EmailUI.cancelResult rather than Result.canceledResult, so the caller can tell
        // this exit apart from a plain cancel.
        resultCallback?.invoke(EmailUI.cancelResult)
    }

    private fun onLinkClick(v: View) {
        AuthUI.link(this) { result ->
            if (result.isSuccessful) {
                logEvent("view.settings")
                // Detaching and reattaching reruns onCreateView, which rebuilds manageAccountData
                // from the current token.
                recreateFragment(null)
            } else if (result == EmailUI.cancelResult) {
                popBackStackIfPossible()

                resultCallback?.invoke(result)
            } else if (result.isCanceled) {
                logEvent("view.settings")
            }
        }
    }

    private fun onVerifyClick(v: View) {
        EmailUI.verify(this) { result, _ ->
            if (result == EmailUI.cancelResult) {
                popBackStackIfPossible()

                resultCallback?.invoke(result)
            } else if (result.isSuccessful || result.isCanceled) {
                logEvent("view.settings")
            }
        }
    }

    private fun onResetPasswordClick(v: View) {
        // The flag defaults to false; only when it is on and the account is unverified does a
        // prompt to verify the email appear.
        if (Constants.get("enable_email_verification_induction", false) && !manageAccountData.isVerified) {
            val message =
                StringResourceHelper.getLocalizedString(
                    attachedContext,
                    "stove_auth_ui_alert_reset_password_email_verify_message"
                )
            val confirm =
                StringResourceHelper.getLocalizedString(
                    attachedContext,
                    "stove_auth_ui_confirm"
                )
            logEvent("click.setting.account.reset.pw.noti.email")
            ChoiceDialogFragment.create(message = message, positiveLabel = confirm) { which ->
                if (which == 1) {
                    EmailUI.verify(this, ViewSettingsResultHandler(this))
                }
            }.show(requireActivity().supportFragmentManager, "alertFragment")
        } else {
            // The email screen opens with the account's current email; a successful result causes
            // no action here.
            EmailUI.addEmailFragment(this, manageAccountData.email) { result, _ ->
                if (result == EmailUI.cancelResult) {
                    popBackStackIfPossible()

                    resultCallback?.invoke(result)
                } else if (result.isCanceled) {
                    logEvent("view.settings")
                }
            }
        }
    }

    private fun onWithdrawClick(v: View) {
        AuthUI.withdraw(this) { result ->
            if (result.isSuccessful || result == EmailUI.cancelResult) {
                popBackStackIfPossible()

                resultCallback?.invoke(result)
            } else if (result.isCanceled) {
                logEvent("view.settings")
            }
        }
    }

    private fun recreateFragment(newConfig: Configuration?) {
        if (newConfig != null) {
            // Orientation is applied only for a real configuration change; a rebuild after linking
            // passes null.
            StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        }

        // Detach and reattach the fragment to rebuild its view.
        val onCreateTransaction = requireActivity().supportFragmentManager.beginTransaction()
        // Committed in order, detach first, so the old view is destroyed and a new one is created
        // by onCreateView and onViewCreated.
        val onResumeTransaction = requireActivity().supportFragmentManager.beginTransaction()

        onCreateTransaction.detach(this)
        onResumeTransaction.attach(this)

        onCreateTransaction.commit()
        onResumeTransaction.commit()
    }

    fun logEvent(name: String) {
        Logger.v("addLogEvent($name)")

        // When the fragment has no context, only the verbose log line is written and the event is
        // skipped.
        context?.run {
            Log.add(this, LogEvent(name, isCustomAction = false))
        }
    }

    fun popBackStackIfPossible() {
        requireActivity().supportFragmentManager.run {
            // popBackStackImmediate throws IllegalStateException once state is saved, so the pop
            // is skipped in that case.
            if (!isStateSaved) {
                popBackStackImmediate()
            }
        }
    }
}
