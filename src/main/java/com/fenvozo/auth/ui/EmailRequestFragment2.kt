/*
 * Each character typed is turned into lower case, and the action button is enabled only when the
 * text matches EmailUI.emailPattern. The request button shows the progress view and passes the
 * text to Email.verifyAnother with a VerifyResultHandler, which hides that view again. The cancel
 * and close paths and execute each log an event, pop the back stack, then report a result to
 * resultCallback. The stored visibility lets onViewCreated restore the progress view when the view
 * is rebuilt, for example after the detach and attach in onConfigurationChanged.
 */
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
import com.fenvozo.auth.ui.binding.ButtonGroupBinding
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import java.util.Locale

// Asks for another e-mail address and starts its verification.
class EmailRequestFragment2 : Fragment(), com.fenvozo.auth.ui.ActionCallback {

    /**
     * Receives the screen's result; while it is null, results are dropped because every call site
     * uses a safe call.
     */
    var resultCallback: ((Result, Map<String, String>) -> Unit)? = null
    var binding: ButtonGroupBinding? = null
    /**
     * Makes the view log event fire once per fragment instance, even when onViewCreated runs again
     * after a re-attach.
     */
    var requested: Boolean = false
    /**
     * Last visibility stored for the progress view, reapplied by onViewCreated.
     */
    var visibility: Int = View.GONE

    /**
     * Also true once the state is saved; VerifyResultHandler stops on it.
     */
    val isNotAdded: Boolean
        get() = !isAdded || isStateSaved

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Used by Email.verifyAnother and applyOrientation; being lateinit, reading it before
        // onAttach throws.
        attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ButtonGroupBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes false so the stored value is reapplied without being rewritten.
        setContentVisibility(visibility, false)
        // With at most one back-stack entry, for example a count of 1, the confirm button, which
        // runs onCancelClick, is made invisible.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.let { it.confirmButton.visibility = View.INVISIBLE }
        }
        binding?.let { b ->
            b.confirmButton.setOnClickListener { onCancelClick(it) }
            b.cancelButton.setOnClickListener { onCloseClick(it) }
            b.inputField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val current = s.toString()
                    val lower = current.lowercase(Locale.ROOT)
                    // Keeps the address in lower case and the cursor at its end.
                    if (current != lower) {
                        // setText fires onTextChanged again with text that already equals its
                        // lower-case form, so the rewrite stops after one nested pass.
                        binding?.inputField?.setText(lower)
                        binding?.let { bb -> bb.inputField.setSelection(bb.inputField.length()) }
                    }
                    val isMatch = EmailUI.emailPattern.matcher(s.toString()).matches()
                    binding?.actionButton?.isEnabled = isMatch
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            // Clearing the field runs the watcher, so the action button's enabled state is set
            // from the empty text.
            b.inputField.setText(null as String?)
            b.actionButton.setOnClickListener { onRequestClick(it) }
        }
        if (!requested) {
            requested = true
            addLogEvent4("view.settings.account.request.email")
        }
    }

    // Re-attaches the fragment so its layout follows the new orientation.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        requireActivity().supportFragmentManager.beginTransaction().apply {
            detach(this@EmailRequestFragment2)
            attach(this@EmailRequestFragment2)
            commit()
        }
    }

    // Cancel button: closes the screen and reports a canceled result.
    fun onCancelClick(view: View) {
        addLogEvent4("click.settings.account.request.email.cancel")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, emptyMap())
    }

    // Close button: closes the screen and reports EmailUI's cancel result.
    fun onCloseClick(view: View) {
        addLogEvent4("click.settings.account.request.email.close")
        popBackStack()
        resultCallback?.invoke(EmailUI.cancelResult, emptyMap())
    }

    /**
     * Runs the same steps as onCancelClick, reporting Result.canceledResult.
     */
    override fun execute() {
        addLogEvent4("click.settings.account.request.email.cancel")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, emptyMap())
    }

    // Request button: verifies the entered e-mail address.
    fun onRequestClick(view: View) {
        addLogEvent4("click.settings.account.request.email")
        // Passes true so the visible state survives a view rebuild until VerifyResultHandler
        // stores GONE.
        setContentVisibility(View.VISIBLE, true)
        Email.verifyAnother(attachedContext, binding?.inputField?.text.toString(), VerifyResultHandler(this, view))
    }

    /**
     * When changeRequested is false the view changes but the stored visibility does not.
     */
    fun setContentVisibility(visibility: Int, changeRequested: Boolean) {
        if (changeRequested) {
            this.visibility = visibility
        }
        // Does nothing when there is no binding.
        binding?.progressTitle?.root?.visibility = visibility
    }

    fun addLogEvent4(event: String) {
        Logger.v("addLogEvent($event)")
        // No event is logged when the fragment has no context.
        val context = context ?: return
        Log.add(context, LogEvent(name = event))
    }

    fun popBackStack() {
        val fm = requireActivity().supportFragmentManager
        // Popping after the state is saved would throw IllegalStateException, so it is skipped;
        // callers still invoke resultCallback afterwards.
        if (!fm.isStateSaved) {
            fm.popBackStack()
        }
    }

    lateinit var attachedContext: Context
}
