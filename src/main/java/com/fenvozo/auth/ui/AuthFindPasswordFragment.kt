/*
 * Password-reset screen: the user types an email, taps the email button, and the fragment calls
 * Email.findPassword and routes the outcome to a sent alert, an unregistered-email alert or
 * OperationUI. The close button, the next button and execute() each pop the fragment and report a
 * cancel Result through resultCallback. progressVisibility remembers the progress overlay state so
 * it comes back when the view is rebuilt, as after the detach/attach in onConfigurationChanged.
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
import com.fenvozo.auth.ui.binding.EmailRegisterBaseBinding
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

class AuthFindPasswordFragment : Fragment(), ActionCallback {

    /**
     * When set before the view is created, this address is placed in the input and the input is
     * locked.
     */
    internal var prefillEmail: String? = null
    internal var resultCallback: ((Result, Map<String, String>) -> Unit)? = null

    private lateinit var attachedContext: Context
    private var binding: EmailRegisterBaseBinding? = null

    /**
     * Keeps the view event to one log per instance, since onViewCreated runs again after each
     * detach/attach.
     */
    private var viewLogged: Boolean = false
    private var progressVisibility = View.GONE

    override fun onAttach(context: Context) {
        super.onAttach(context)

        attachedContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = EmailRegisterBaseBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restores the saved state without overwriting it (needSave false).
        setProgressVisible(progressVisibility, false)

        // With one or no back stack entries the close button is hidden; INVISIBLE keeps its layout
        // space.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.closeButton?.visibility = View.INVISIBLE
        }
        binding?.closeButton?.setOnClickListener {
            onCancelClicked(it)
        }
        binding?.nextButton?.setOnClickListener {
            onCloseClicked(it)
        }

        binding?.emailInput?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val binding = binding
                // Enabled only for non-blank text, e.g. "  " leaves the button disabled.
                binding?.emailButton?.isEnabled =
                    s?.toString()?.trim()?.isNotEmpty() == true
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // setText fires the watcher above, so a non-blank prefill also enables the email button.
        prefillEmail?.let { email ->
            binding?.emailInput?.setText(email)
            binding?.emailInput?.isEnabled = false
        }

        binding?.emailButton?.setOnClickListener {
            onFindClicked(it)
        }

        if (!viewLogged) {
            viewLogged = true
            logEvent("view.signin.find.pw")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Strings are reapplied for the new orientation, then the detach/attach rebuilds the view
        // so the layout picks them up.
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)

        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.detach(this)
        transaction.attach(this)
        transaction.commit()
    }

    private fun onCancelClicked(ignored: View) {
        logEvent("click.signin.find.pw.cancel")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, emptyMap())
    }

    /**
     * Bound to the next button; reports EmailUI.cancelResult, unlike onCancelClicked's
     * Result.canceledResult.
     */
    private fun onCloseClicked(ignored: View) {
        logEvent("click.signin.find.pw.close")
        popBackStack()
        resultCallback?.invoke(EmailUI.cancelResult, emptyMap())
    }

    private fun onFindClicked(ignored: View) {
        logEvent("click.signin.find.pw")
        // Saved so a view rebuilt during the request still shows progress.
        setProgressVisible(View.VISIBLE, true)

        Email.findPassword(
            attachedContext,
            binding?.emailInput?.text.toString()
        ) { result ->
            setProgressVisible(View.GONE, true)

            // The reply can arrive after removal or after state is saved; progress is hidden
            // first, then nothing else touches the fragment.
            if (isUnavailable()) {
                Logger.w("isFragmentNotAdded")
                return@findPassword
            }

            if (result.isSuccessful) {
                EmailUI.showSentSuccessAlert(this, ResultCompletionHandler(this))
            } else if (result.isServerError && result.errorCode == 10102) {
                EmailUI.showUnregisteredEmailAlert(this)
            } else {
                OperationUI.handleResult(this, result, EmptyResultHandler5)
            }
        }
    }

    /**
     * Does the same as the close button.
     */
    override fun execute() {
        logEvent("click.signin.find.pw.cancel")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, emptyMap())
    }

    private fun setProgressVisible(visible: Int, needSave: Boolean) {
        if (needSave) {
            progressVisibility = visible
        }
        binding?.progressBinding?.root?.visibility = visible
    }

    internal fun logEvent(name: String) {
        Logger.v("addLogEvent($name)")

        // context is null once detached, so the event is dropped.
        val context = context ?: return
        Log.add(context, LogEvent(name))
    }

    fun popBackStack() {
        val fragmentManager = requireActivity().supportFragmentManager
        // Popping after state is saved would throw, so it is skipped then.
        if (!fragmentManager.isStateSaved) {
            fragmentManager.popBackStackImmediate()
        }
    }

    private fun isUnavailable(): Boolean {
        return !isAdded || isStateSaved
    }
}
