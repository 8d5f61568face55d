/*
 * Shows an email form prefilled from email, with back, close, change-email and resend controls.
 * Each click logs an event. Back and close pop the back stack and report a cancel result through
 * resultCallback. Resend starts Email.verify and change-email starts EmailUI.verifyAnother, each
 * with a handler that later calls back into this fragment. The progress overlay's state lives in a
 * field so it survives the view being rebuilt.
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
import com.fenvozo.auth.ui.binding.PasswordFormBinding
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

class EmailRequestFragment : Fragment(), ActionCallback {

    /**
     * Receives the outcome when the screen closes: a cancel result with an empty map from back or
     * close, or whatever EmailRequestResultHandler forwards; null drops it.
     */
    internal var resultCallback: ((Result, Map<String, String>) -> Unit)? = null

    /** 입력 필드에 미리 채워넣을 이메일. */
    var email: String? = null

    internal var binding: PasswordFormBinding? = null
    private var viewLogged = false
    /**
     * Last saved overlay visibility, reapplied by onViewCreated so an in-flight request still
     * shows progress after the view is rebuilt.
     */
    private var visibility: Int = View.GONE
    /**
     * Set in onAttach; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var attachedContext: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PasswordFormBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentVisibility(visibility, false)

        // [ 백버튼 Visible ]
        val fragmentCount = requireActivity().supportFragmentManager.backStackEntryCount

        // With zero or one back stack entry the back button is hidden; INVISIBLE keeps its layout
        // space.
        if (fragmentCount <= 1) {
            binding?.backButton?.visibility = View.INVISIBLE
        }

        binding?.backButton?.setOnClickListener { onCancelClick(this, it) }

        // [ 네비바 - 닫기 버튼 ]
        binding?.nextButton?.setOnClickListener { onCloseClick(this, it) }

        // [ 이메일 입력 필드 ]
        binding?.codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Intentionally empty
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty text enables resend, including whitespace only.
                val isEnabled = s != null && s.toString().isNotEmpty()
                binding?.resendButton?.setEnabled(isEnabled)
            }

            override fun afterTextChanged(s: Editable?) {
                // Intentionally empty
            }
        })

        // 입력 필드에 이메일 채우기
        binding?.codeInput?.setText(email)

        // [ 타이틀 텍스트 (다른 이메일 사용) ]
        binding?.titleText?.setOnClickListener { onChangeEmailClick(this, it) }

        // [ 재발송 버튼 ]
        binding?.resendButton?.setOnClickListener { onRequestClick(this, it) }

        // [ 로그 ]
        if (viewLogged.not()) {
            viewLogged = true
            logEvent("view.settings.account.request.email")
        }

    }

    /**
     * Applies orientation-specific strings, then detaches and reattaches this fragment so its view
     * is destroyed and recreated with them, which reruns onViewCreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.detach(this)
        transaction.attach(this)
        transaction.commit()
    }

    override fun execute() {
        // 백 버튼
        logEvent("click.settings.account.request.email.cancel")
        popToPrevious()
        resultCallback?.invoke(Result.canceledResult, emptyMap())
    }

    /**
     * With saveState true the value is remembered for the next onViewCreated; false only changes
     * the current view, as onViewCreated does when reapplying it.
     */
    internal fun setContentVisibility(value: Int, saveState: Boolean) {
        if (saveState) this.visibility = value

        binding?.progressInclude?.root?.visibility = value
    }

    internal fun logEvent(event: String) {
        Logger.v("addLogEvent($event)")
        val context = context ?: return
        Log.add(context, LogEvent(event))
    }

    internal fun popToPrevious() {
        val fm = requireActivity().supportFragmentManager
        // Popping after state is saved would throw IllegalStateException, so the pop is skipped
        // then, though callers still invoke resultCallback.
        if (fm.isStateSaved.not()) {
            fm.popBackStack()
        }
    }

    companion object Companion {

        private fun onCancelClick(fragment: EmailRequestFragment, view: View) {
            // 백 버튼
            fragment.logEvent("click.settings.account.request.email.cancel")
            fragment.popToPrevious()
            fragment.resultCallback?.invoke(Result.canceledResult, emptyMap())
        }

        private fun onCloseClick(fragment: EmailRequestFragment, view: View) {
            // 네비바 - 닫기 버튼
            fragment.logEvent("click.settings.account.request.email.close")
            fragment.popToPrevious()
            // Close reports EmailUI.cancelResult, a different value from the back button's
            // Result.canceledResult.
            fragment.resultCallback?.invoke(EmailUI.cancelResult, emptyMap())
        }

        private fun onChangeEmailClick(fragment: EmailRequestFragment, view: View) {
            fragment.logEvent("click.settings.account.request.emailchange")
            // The handler pops and forwards only on success or EmailUI.cancelResult; a plain
            // cancel just logs the view event again.
            EmailUI.verifyAnother(fragment, EmailRequestResultHandler(fragment))
        }

        private fun onRequestClick(fragment: EmailRequestFragment, view: View) {
            fragment.logEvent("click.settings.account.request.email")

            // Saved as VISIBLE until EmailRequestSendHandler sets GONE when the request finishes.
            fragment.setContentVisibility(View.VISIBLE, true)

            val context = fragment.attachedContext

            Email.verify(context, EmailRequestSendHandler(fragment))
        }

        fun isUnavailable(fragment: EmailRequestFragment): Boolean = !fragment.isAdded || fragment.isStateSaved
    }
}
