package com.fenvozo.auth.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenvozo.auth.ui.binding.EmailFindPasswordBaseBinding
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

/**
 * Email-request screen. Each exit pops itself off the back stack before calling hostCallback, and
 * execute() lets the host trigger the same cancel path.
 */
internal class EmailRequestFragment3 : Fragment(), ActionCallback {
    /**
     * Set in onAttach. Email.verify and orientation handling read it, so they must run after
     * attach.
     */
    private lateinit var attachedContext: Context

    // E-mail address shown in the input field when the view is created.
    var email: String? = null

    var hostCallback: ((Result, Map<String, String>) -> Unit)? = null
    private var binding: EmailFindPasswordBaseBinding? = null

    /**
     * Kept on the fragment so a spinner shown during a request survives view recreation.
     */
    var buttonVisibility: Int = View.GONE

    // Set once the screen-view event has been logged.
    var emailCheckTriggered = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = EmailFindPasswordBaseBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // false reapplies the remembered value without overwriting it.
        setButtonVisibility(buttonVisibility, false)

        // Hide the close button when this screen is the only back-stack entry.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.closeButton?.visibility = View.INVISIBLE
        }

        binding?.closeButton?.setOnClickListener { dispatchCancel(it) }
        binding?.nextButton?.setOnClickListener { dispatchClose(it) }

        binding?.emailInput?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Only a non-empty field enables the certification button.
                    val hasText = s != null && s.toString().isNotEmpty()
                    binding?.emailButton?.isEnabled = hasText
                }

                override fun afterTextChanged(s: Editable?) = Unit
            },
        )

        // The watcher is added first, so this preset text sets the button state.
        binding?.emailInput?.setText(email)
        binding?.descriptionText?.setOnClickListener { startChangeEmail(it) }
        binding?.emailButton?.setOnClickListener { requestEmailCertification(it) }

        // Keeps the view event to one per fragment instance, even when the view is rebuilt.
        if (!emailCheckTriggered) {
            emailCheckTriggered = true
            addLogEvent("view.settings.account.request.email")
        }
    }

    /**
     * Whether this fragment can no longer safely show UI.
     */
    private fun isUnavailable(): Boolean {
        // Not added, or state already saved: alerts and back-stack changes are skipped.
        return !isAdded || isStateSaved
    }

    /**
     * Close button: abandon the email form and report a canceled result.
     */
    private fun dispatchCancel(view: View) {
        addLogEvent("click.settings.account.request.email.cancel")
        popBackStackIfPossible()
        hostCallback?.invoke(Result.canceledResult, mapOf())
    }

    /**
     * Next button: close this screen and report the email UI's close result.
     */
    private fun dispatchClose(view: View) {
        addLogEvent("click.settings.account.request.email.close")
        popBackStackIfPossible()
        hostCallback?.invoke(EmailUI.cancelResult, mapOf())
    }

    /**
     * Email-certification action: request the certification email and show a result.
     * Email.verify yields a Result only.
     */
    private fun requestEmailCertification(view: View) {
        addLogEvent("click.settings.account.request.email")
        // true records the spinner, so a view rebuilt during the request shows it again.
        setButtonVisibility(View.VISIBLE, true)

        // Request the verification e-mail.
        Email.verify(attachedContext) { result ->
            setButtonVisibility(View.GONE, true)
            // The spinner is cleared before this check, so a dropped result still resets the
            // remembered state.
            if (isUnavailable()) {
                Logger.w("isFragmentNotAdded")
                return@verify
            }

            // Show the sent notice on success, otherwise let OperationUI handle the error.
            if (result.isSuccessful) {
                EmailUI.showSentSuccessAlert(this, EmailSentAlertHandler(this))
            } else {
                OperationUI.handleResult(this@EmailRequestFragment3, result, EmptyResultListener)
            }
        }
    }

    /**
     * "Change e-mail" link: open the email-verification flow for a different address.
     */
    private fun startChangeEmail(view: View) {
        addLogEvent("click.settings.account.request.emailchange")

        // Success or the email UI's close result ends this screen with the new user info. Other
        // cancels return here.
        EmailUI.verifyAnother(this) { result: Result, userInfo: Map<String, String> ->
            if (result == EmailUI.cancelResult || result.isSuccessful) {
                popBackStackIfPossible()
                hostCallback?.invoke(result, userInfo)
            } else if (result.isCanceled) {
                // Back on this screen: log its view event again.
                addLogEvent("view.settings.account.request.email")
            }
        }
    }

    /**
     * Show or hide the progress spinner.
     *
     * @param visible the requested visibility
     * @param updateTrigger when true, the value is remembered for the next view creation
     */
    fun setButtonVisibility(
        visible: Int,
        updateTrigger: Boolean,
    ) {
        if (updateTrigger) {
            this.buttonVisibility = visible
        }
        // binding is null before onCreateView. Then only the remembered value changes.
        val progress = binding?.progressBinding?.root
        progress?.visibility = visible
    }

    /**
     * Record a screen-view / click event.
     */
    private fun addLogEvent(eventName: String) {
        Logger.v("addLogEvent($eventName)")
        // Logging is skipped when detached, because context is null.
        val context = context ?: return
        Log.add(context, LogEvent(eventName))
    }

    /**
     * Pops the back stack only when the fragment manager's state is not saved.
     */
    fun popBackStackIfPossible() {
        val manager = requireActivity().supportFragmentManager
        // Popping after state is saved would throw. The pop is skipped, but callers still invoke
        // hostCallback.
        if (manager.isStateSaved) {
            return
        }
        manager.popBackStack()
    }

    /**
     * Apply the new orientation, then re-attach this fragment so its layout is rebuilt.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        val fm = requireActivity().supportFragmentManager
        // Detach and attach in one transaction rebuilds the view. onViewCreated reruns, restores
        // the spinner, resets the field to email, and skips the view event.
        val tx = fm.beginTransaction()
        tx.detach(this)
        tx.attach(this)
        tx.commit()
    }

    /**
     * Cancel request from the host: close this screen and report a canceled result.
     */
    override fun execute() {
        // Same steps as the close button.
        addLogEvent("click.settings.account.request.email.cancel")
        popBackStackIfPossible()
        hostCallback?.invoke(Result.canceledResult, mapOf())
    }
}
