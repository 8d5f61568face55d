/*
 * Lets a user enter a new email address and request its verification. A text watcher lowercases
 * the input and enables send only while it matches EmailUI.emailPattern. Sending shows a progress
 * overlay and calls Email.verifyAnother, then either shows a success alert or hands the failure to
 * OperationUI. Cancel, close and execute pop the back stack and report through resultCallback, and
 * the visibility field carries the overlay state across the view rebuild that
 * onConfigurationChanged forces.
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
import com.fenvozo.auth.ui.binding.EmailRegisterBinding
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import java.util.Locale

internal class EmailChangeFragment : Fragment(), ActionCallback {

    /**
     * Set in onAttach; being lateinit, reading it before the first attach throws.
     */
    private lateinit var attachedContext: Context

    /**
     * Receives each outcome right after the back stack is popped; the shown callers always pass an
     * empty map, and a null callback drops the outcome.
     */
    var resultCallback: ((result: Result, params: Map<String, String>) -> Unit)? = null
    /**
     * Null until onCreateView runs, so later uses go through safe calls and do nothing without a
     * view.
     */
    private var binding: EmailRegisterBinding? = null
    private var visibility = View.GONE
    /**
     * Keeps the view event to one per instance, though onViewCreated reruns after each rebuild.
     */
    private var eventSent = false
    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EmailRegisterBinding.inflate(
            inflater,
            container,
            false
        )
        return binding!!.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        StringResourceHelper.applyOrientation(
            attachedContext,
            newConfig.orientation
        )
        // Detaching and reattaching destroys and rebuilds the view, so onCreateView and
        // onViewCreated run again under the new configuration.
        requireActivity()
            .supportFragmentManager
            .beginTransaction()
            .detach(this)
            .attach(this)
            .commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // Reapplies the remembered overlay state; save is false so restoring does not rewrite the
        // field.
        setContentVisibility(
            visibility,
            false
        )
        // With one or no back stack entry the register button is hidden; INVISIBLE keeps its
        // layout space.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.registerButton?.visibility = View.INVISIBLE
        }
        binding?.registerButton?.setOnClickListener { v: View ->
            onCancelClick(v)
        }
        // The back button reports EmailUI.cancelResult, while the register button and execute
        // report Result.canceledResult.
        binding?.backButton?.setOnClickListener { v: View ->
            onCloseClick(v)
        }
        binding?.hintInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keep the typed address in lower case
                if (s.toString() != s.toString().lowercase(Locale.ROOT)) {
                    binding?.hintInput?.setText(s.toString().lowercase(Locale.ROOT))
                    binding?.hintInput?.setSelection(binding?.hintInput?.length()!!)
                }
                val isPatternMatched = EmailUI.emailPattern
                    .matcher(s.toString())
                    .matches()
                binding?.sendButton?.isEnabled = isPatternMatched
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Clearing the field runs the watcher, so the send button state is computed from empty
        // text before any typing.
        binding?.hintInput?.setText(null)
        binding?.sendButton?.setOnClickListener { v: View ->
            onVerifyClick(v)
        }
        if (!eventSent) {
            eventSent = true
            logEvent("view.setting.account.request.email.change")
        }
    }

    override fun execute() {
        logEvent("click.setting.account.request.email.change.cancel")
        closeFragment()
        resultCallback?.invoke(
            Result.canceledResult,
            emptyMap()
        )
    }

    /**
     * True when not added or once state is saved, when committing fragment transactions would
     * throw.
     */
    private fun isFragmentNotAdded(): Boolean = !isAdded || isStateSaved

    private fun onCancelClick(view: View) {
        logEvent("click.setting.account.request.email.change.cancel")
        closeFragment()
        resultCallback?.invoke(
            Result.canceledResult,
            emptyMap()
        )
    }

    private fun onCloseClick(view: View) {
        logEvent("click.setting.account.request.email.change.close")
        closeFragment()
        resultCallback?.invoke(
            EmailUI.cancelResult,
            emptyMap()
        )
    }

    /**
     * save is true so a view rebuilt during the request still shows the overlay.
     */
    private fun onVerifyClick(view: View) {
        logEvent("click.setting.account.request.email.change")
        setContentVisibility(
            View.VISIBLE,
            true
        )
        val email = binding?.hintInput?.text
        Email.verifyAnother(
            attachedContext,
            email.toString(),
            fun(result: Result) {
                // The overlay is hidden and saved before the attachment check, so it clears even
                // when the result is dropped.
                setContentVisibility(
                    View.GONE,
                    true
                )
                if (isFragmentNotAdded()) {
                    Logger.w("isFragmentNotAdded")
                    return
                }
                // Success shows the sent alert with a KeyboardHideCallback for the clicked view;
                // any failure goes to OperationUI.handleResult.
                if (result.isSuccessful) {
                    EmailUI.showSentSuccessAlert(
                        this@EmailChangeFragment,
                        KeyboardHideCallback(
                            this@EmailChangeFragment,
                            view
                        )
                    )
                } else {
                    OperationUI.handleResult(
                        this@EmailChangeFragment,
                        result,
                        IgnoredResultHandlerFour
                    )
                }
            }
        )
    }

    /**
     * save decides whether the value is remembered for the next onViewCreated; without a binding
     * only the field can change.
     */
    fun setContentVisibility(
        visibility: Int,
        save: Boolean
    ) {
        if (save) {
            this.visibility = visibility
        }
        binding?.progress?.root?.visibility = visibility
    }

    fun logEvent(event: String) {
        Logger.v("addLogEvent($event)")
        // Without a context the event is dropped after the verbose log line.
        val context = context ?: return
        Log.add(
            context,
            LogEvent(
                event,
                null,
                null,
                null,
                null,
                null,
                false
            )
        )
    }

    fun closeFragment() {
        val fragmentManager = requireActivity().supportFragmentManager
        // Nothing is popped once state is saved, though callers still invoke resultCallback
        // afterwards.
        if (!fragmentManager.isStateSaved) {
            fragmentManager.popBackStack()
        }
    }
}
