/*
 * Drives a password-change form in which three text inputs gate a submit button. Submitting sends
 * two of the inputs to Email.changePassword. The outcome leads to a success dialog, a captcha, or
 * OperationUI error handling. Cancel and close buttons pop the fragment and report different
 * canceled results through resultCallback. The progress overlay's visibility and the view-logged
 * flag are kept in fields, so they survive the detach/attach that onConfigurationChanged performs
 * to rebuild the view.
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
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.fenvozo.auth.ui.binding.EmailLoginBaseBinding
import com.fenvozo.auth.ui.captcha.CaptchaUI
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject
import java.util.UUID

internal class ResetPasswordFragment : Fragment(), ActionCallback {

    /**
     * Receives the final outcome, and every path here passes an empty map. It is invoked after
     * popBackStack, so the fragment is already being removed when it runs.
     */
    var resultCallback: ((Result, Map<String, String>) -> Unit)? = null

    /**
     * Set in onAttach. Reading it before then throws, so helpers that use it must run only while
     * the fragment is attached.
     */
    lateinit var attachedContext: Context

    /**
     * One flag per input, each true when that input's trimmed text is non-empty;
     * updateSubmitButton combines all three.
     */
    private var isFieldOneFilled = false
    private var isFieldTwoFilled = false
    private var isFieldThreeFilled = false

    /**
     * Assigned in onCreateView. Every access goes through ?., so calls made when no view exists
     * are silently skipped.
     */
    var binding: EmailLoginBaseBinding? = null

    /**
     * Limits the view event to one log per fragment instance, since onViewCreated runs again after
     * each configuration-driven detach/attach.
     */
    private var viewLogged = false

    /**
     * Last visibility requested with forceSet, reapplied to the progress overlay of each newly
     * created view.
     */
    private var buttonVisibility: Int = View.GONE

    /**
     * ActionCallback entry point; it behaves exactly like the loginButton cancel path.
     */
    override fun execute() {
        logEvent("click.settings.account.reset.pw.cancel")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, mapOf())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = EmailLoginBaseBinding.inflate(inflater, container, false)
        // A fresh view starts with no error and no loading state, whatever the previous view
        // showed.
        binding.setHasNetworkError(false)
        binding.setIsLoading(false)
        this.binding = binding
        return binding.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        // Detaching and reattaching destroys and recreates the view, so onCreateView and
        // onViewCreated run again while field state carries over.
        requireActivity().supportFragmentManager.beginTransaction().run {
            detach(this@ResetPasswordFragment)
            attach(this@ResetPasswordFragment)
        }.commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // forceSet = false reapplies the stored visibility to the new view without overwriting it.
        setButtonVisibility(buttonVisibility, forceSet = false)

        // Hide the login button when there is no earlier screen to go back to.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.loginButton?.visibility = View.INVISIBLE
        }

        // loginButton reports Result.canceledResult and signUpButton reports EmailUI.cancelResult,
        // so the caller can tell the two exits apart.
        binding?.loginButton?.setOnClickListener { onCancelClick(it) }
        binding?.signUpButton?.setOnClickListener { onCloseClick(it) }

        binding?.passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun afterTextChanged(p0: Editable?) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isFieldOneFilled = s != null && s.toString().trim().isNotEmpty()
                // Editing this field also clears the loading flag that error codes 10171 and 10101
                // turn on.
                binding?.setIsLoading(false)
                updateSubmitButton()
            }
        })

        binding?.passwordErrorInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun afterTextChanged(p0: Editable?) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isFieldTwoFilled = s != null && s.toString().trim().isNotEmpty()
                updateSubmitButton()
            }
        })

        binding?.emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun afterTextChanged(p0: Editable?) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isFieldThreeFilled = s != null && s.toString().trim().isNotEmpty()
                updateSubmitButton()
            }
        })

        // findPasswordButton submits the change, and emailErrorText opens the find-password web
        // page.
        binding?.findPasswordButton?.setOnClickListener { onResetClick(it) }
        binding?.emailErrorText?.setOnClickListener { onFindPasswordClick(it) }

        // The view event is also logged again when the user returns from the find-password web
        // view.
        if (!viewLogged) {
            viewLogged = true
            logEvent("view.settings.account.reset.pw")
        }
    }

    private fun onCancelClick(view: View) {
        logEvent("click.settings.account.reset.pw.cancel")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, mapOf())
    }

    private fun onCloseClick(view: View) {
        logEvent("click.settings.account.reset.pw.close")
        popBackStack()
        resultCallback?.invoke(EmailUI.cancelResult, mapOf())
    }

    private fun onResetClick(view: View) {
        logEvent("click.settings.account.reset.pw")
        // Shows the progress overlay while the request runs and stores that state, so a rebuilt
        // view keeps showing it.
        setButtonVisibility(View.VISIBLE)
        Email.changePassword(
            attachedContext,
            binding?.passwordInput?.text.toString(),
            binding?.emailInput?.text.toString(),
            null,
            null,
        ) { result ->
            setButtonVisibility(View.GONE)
            // The overlay is hidden before this check, so the stored state is cleared even when
            // the fragment is gone. Past this point, a detached or state-saved fragment would have
            // to show dialogs, so the callback stops here.
            if (isFragmentUnavailable()) {
                Logger.w("isFragmentNotAdded")
                return@changePassword
            }
            when {
                result.isSuccessful -> {
                    hideKeyboard(view)
                    showResetSucceedAlert()
                }

                result.errorCode == 49700 -> {
                    // The overlay is shown again while the captcha runs, and ChangePasswordHandler
                    // receives the captcha outcome.
                    setButtonVisibility(View.VISIBLE)
                    CaptchaUI.load(
                        fragment = this,
                        provider = EmailProvider(),
                        providerParam = result,
                        listener = ChangePasswordHandler(this)
                    )
                }
                // These codes clear the error flag before OperationUI handles the result; the
                // empty lambda drops any follow-up.
                result.errorCode == 10107 ||
                        result.errorCode == 10108 ||
                        result.errorCode == 10168 -> {
                    binding?.setHasNetworkError(false)
                    OperationUI.handleResult(this, result) { }
                }
                result.errorCode == 10171 ||
                        result.errorCode == 10101 -> {
                    // These codes set the loading flag, which stays on until the user edits
                    // passwordInput.
                    binding?.setIsLoading(true)
                    OperationUI.handleResult(this, result) { }
                }
                else -> OperationUI.handleResult(this, result) { }
            }
        }
    }

    private fun onFindPasswordClick(view: View) {
        // The same transaction id goes into the click log's params and to the web view, which ties
        // the two together.
        val transactionId = UUID.randomUUID().toString()
        Logger.v("addLogEvent(click.settings.account.reset.pw.find.pw)")
        // Logging is skipped when the fragment has no context, but the web view is opened
        // regardless.
        context?.let { context ->
            val params = JSONObject()
            params.putIgnoreException("transaction_id", transactionId)
            Log.add(
                context,
                LogEvent("click.settings.account.reset.pw.find.pw", null, null, null, params, null, false)
            )
        }
        val webUrl = Constants.get("find_password_url", "")

        // Only a canceled result is acted on, and other outcomes from the web view are ignored
        // here.
        AuthUI.showWebViewFragmentFor(
            fragment = this,
            transactionId,
            url = webUrl,
            listener = { result ->
                if (result.isCanceled) {
                    // Log that page is returned.
                    logEvent("view.settings.account.reset.pw")
                }
            }
        )
    }

    private fun updateSubmitButton() {
        val password = binding?.passwordErrorInput?.text.toString()
        val email = binding?.emailInput?.text.toString()

        // For example, "abc" in both fields gives true, while two empty fields give false even
        // though they are equal.
        val isPasswordMatched = password.isNotEmpty() && password == email
        binding?.setHasNetworkError(isPasswordMatched)

        // The button needs all three inputs non-blank and the two compared fields equal. Equality
        // is checked here because the flags only track blankness.
        binding?.findPasswordButton?.isEnabled = isFieldOneFilled && isFieldTwoFilled && isFieldThreeFilled
                && password == email
    }

    fun popBackStack() {
        requireActivity().supportFragmentManager.apply {
            // popBackStackImmediate throws IllegalStateException after state is saved, so in that
            // case the pop is skipped and the fragment stays on the stack.
            if (!isStateSaved) popBackStackImmediate()
        }
    }

    /**
     * With forceSet false, only the current view changes; this is used when restoring the stored
     * value.
     */
    fun setButtonVisibility(visibility: Int, forceSet: Boolean = true) {
        if (forceSet) buttonVisibility = visibility
        binding?.progressInclude?.root?.visibility = visibility
    }

    private fun logEvent(eventType: String) {
        Logger.v("addLogEvent($eventType)")
        // Returns without logging once the fragment is detached, since Log.add needs a context.
        val context = context ?: return
        Log.add(context, LogEvent(eventType, null, null, null, null, null, false))
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager = attachedContext
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The view's window token identifies the window whose soft keyboard is closed.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * These are the two states in which the change-password callback must not show dialogs.
     */
    fun isFragmentUnavailable() = !isAdded || isStateSaved

    /**
     * Labels are looked up by resource name, and EmailSendOrCompleteHandler receives the dialog's
     * choice.
     */
    fun showResetSucceedAlert() {
        val alertMessage = StringResourceHelper.getLocalizedString(
            attachedContext,
            "stove_auth_ui_reset_password_succeed"
        )
        val buttonLabel = StringResourceHelper.getLocalizedString(
            attachedContext,
            "stove_auth_ui_logout"
        )
        val cancelLabel = StringResourceHelper.getLocalizedString(
            attachedContext,
            "stove_auth_ui_cancel"
        )
        // Both dialogs in this class are shown under the tag alertFragment.
        ChoiceDialogFragment.create(
            message = alertMessage,
            positiveLabel = buttonLabel,
            negativeLabel = cancelLabel,
            onResult = EmailSendOrCompleteHandler(this)
        ).show(requireActivity().supportFragmentManager, "alertFragment")
    }

    fun showRetryAlert() {
        val message = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_retry_message")
        val okLabel = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_retry")
        val cancelLabel = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_cancel")

        // EmailFlowCallback receives the retry dialog's choice.
        ChoiceDialogFragment.create(
            message = message,
            positiveLabel = okLabel,
            negativeLabel = cancelLabel,
            onResult = EmailFlowCallback(this)
        ).show(requireActivity().supportFragmentManager, "alertFragment")
    }
}
