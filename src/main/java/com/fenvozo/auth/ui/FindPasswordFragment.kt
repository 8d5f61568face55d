/*
 * Collects an email address and passes it to Email.findPassword, showing a progress overlay until
 * FindPasswordUiResultHandler reports back. A preset email is shown locked. Otherwise the user
 * types one, and the find button enables once the trimmed text is non-empty. Back and close each
 * log, pop the back stack and send a cancel result to resultCallback. Close uses
 * EmailUI.cancelResult, and back uses Result.canceledResult.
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
import com.fenvozo.auth.ui.binding.EmailInputBinding
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

class FindPasswordFragment : Fragment(), ActionCallback {

    /**
     * Gets the cancel results from back, close and execute, each with an empty map; null means
     * nobody is told.
     */
    internal var resultCallback: ((Result, Map<String, String>) -> Unit)? = null

    // 설정된 경우: pre-populate + isEnabled=false
    // null → isEnabled=true
    var email: String? = null

    internal var binding: EmailInputBinding? = null
    private var viewLogged = false
    /**
     * Persisted overlay state; onFindClick saves VISIBLE and the result handler saves GONE.
     */
    private var visibility: Int = View.GONE
    lateinit var attachedContext: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = EmailInputBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentVisibility(visibility, false)

        // [ 백버튼 Visible ]
        val fragmentCount = requireActivity().supportFragmentManager.backStackEntryCount

        if (fragmentCount <= 1) {
            binding?.cancelButton?.visibility = View.INVISIBLE
        }

        binding?.cancelButton?.setOnClickListener { onCancelClick(this, it) }

        // [ 네비바 - 닫기 버튼 ]
        binding?.confirmButton?.setOnClickListener { onCloseClick(this, it) }

        // [ 이메일 입력 필드 ]
        binding?.inputField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Intentionally empty
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimmed, so text of only spaces keeps the find button disabled.
                val isEnabled = s != null && s.toString().trim().isNotEmpty()
                binding?.actionButton?.setEnabled(isEnabled)
            }

            override fun afterTextChanged(s: Editable?) {
                // Intentionally empty
            }
        })

        // email이 설정된 경우: pre-populate + 편집 불가
        val emailStr = email
        // The watcher is already attached, so prefilling a non-blank email also enables the find
        // button even though the field itself is locked.
        if (emailStr != null) {
            binding?.inputField?.setText(emailStr)
            binding?.inputField?.isEnabled = false
        }

        // [ 비밀번호 찾기 버튼 ]
        binding?.actionButton?.setOnClickListener { onFindClick(this, it) }

        // [ 로그 ]
        if (viewLogged.not()) {
            viewLogged = true
            logEvent("view.signin.find.pw")
        }

    }

    /**
     * Detach and attach rebuild the view, so onViewCreated reapplies the prefill, lock and saved
     * overlay with the new orientation strings.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.detach(this)
        transaction.attach(this)
        transaction.commit()
    }

    /**
     * Same path as the back button: log, pop, then report Result.canceledResult.
     */
    override fun execute() {
        // 백 버튼
        logEvent("click.signin.find.pw.cancel")
        popToPrevious()
        resultCallback?.invoke(Result.canceledResult, emptyMap())
    }

    internal fun setContentVisibility(value: Int, saveState: Boolean) {
        if (saveState) this.visibility = value

        binding?.progressBinding?.root?.visibility = value
    }

    internal fun logEvent(event: String) {
        Logger.v("addLogEvent($event)")
        // Without an attached context the event is dropped after the verbose log line.
        val context = context ?: return
        Log.add(context, LogEvent(event))
    }

    internal fun popToPrevious() {
        val fm = requireActivity().supportFragmentManager
        // Skipping the pop once state is saved avoids IllegalStateException.
        if (fm.isStateSaved.not()) {
            fm.popBackStack()
        }
    }

    companion object Companion {

        private fun onCancelClick(fragment: FindPasswordFragment, view: View) {
            // 백 버튼
            fragment.logEvent("click.signin.find.pw.cancel")
            fragment.popToPrevious()
            fragment.resultCallback?.invoke(Result.canceledResult, emptyMap())
        }

        private fun onCloseClick(fragment: FindPasswordFragment, view: View) {
            // 네비바 - 닫기 버튼
            fragment.logEvent("click.signin.find.pw.close")
            fragment.popToPrevious()
            fragment.resultCallback?.invoke(EmailUI.cancelResult, emptyMap())
        }

        private fun onFindClick(fragment: FindPasswordFragment, view: View) {
            fragment.logEvent("click.signin.find.pw")

            // Overlay shows at once and stays through rebuilds until the handler hides it.
            fragment.setContentVisibility(View.VISIBLE, true)

            val context = fragment.attachedContext
            // Sent as typed; trimming applies only to enabling the button.
            val email = fragment.binding?.inputField?.text.toString()

            // The handler hides the overlay and returns if the fragment is detached or saved. It
            // shows a sent alert on success, an unregistered-email alert for server error 10102,
            // and otherwise defers to OperationUI.
            Email.findPassword(context, email, FindPasswordUiResultHandler(fragment))
        }

        /**
         * True when detached or after state saving; handlers then skip showing any UI.
         */
        fun isUnavailable(fragment: FindPasswordFragment): Boolean = !fragment.isAdded || fragment.isStateSaved
    }
}
