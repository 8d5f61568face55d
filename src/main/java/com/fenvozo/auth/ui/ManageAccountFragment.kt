/*
 * Shows the account management popup and turns its button clicks into auth and email flows.
 * Results that close the popup go out through resultListener. onAttach stores the context that
 * onCreateView needs to build manageAccountData from the current access token. onViewCreated then
 * colors the account type and wires the buttons. A sub-flow's result either re-logs the view,
 * rebuilds the screen by detaching and reattaching the fragment, or pops the back stack and
 * forwards the result. EmailUI.cancelResult is the signal to close this screen, distinct from
 * Result.canceledResult.
 */
package com.fenvozo.auth.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.fenvozo.auth.Auth
import com.fenvozo.auth.ui.binding.PopupBaseBinding
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ManageAccountFragment : Fragment(), ActionCallback {
    /**
     * Set in onAttach, so every use below depends on onAttach having run first, or lateinit access
     * throws.
     */
    private lateinit var attachedContext: Context
    /**
     * Rebuilt on each onCreateView, so a detach and attach in refreshForConfiguration reloads it
     * from the current token.
     */
    private lateinit var manageAccountData: ManageAccountData
    private var binding: PopupBaseBinding? = null
    /**
     * Kept on the fragment instance, so views rebuilt after a detach and attach do not log
     * "view.settings" a second time.
     */
    private var viewLogged = false

    /**
     * Receives results that end this screen; while it is null those results are dropped.
     */
    var resultListener: ((result: Result) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PopupBaseBinding.inflate(inflater, container, false).also {
            manageAccountData = AuthUI.buildManageAccountInfo(attachedContext, Auth.getAccessToken()?.user)
            it.setPopupInfo(manageAccountData)
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With zero or one back stack entries the confirm button is hidden; INVISIBLE keeps its
        // layout space, so the other buttons do not shift.
        val rootFragment = requireActivity().supportFragmentManager.backStackEntryCount <= 1
        if (rootFragment) {
            binding?.let { binding ->
                binding.confirmButton?.visibility = View.INVISIBLE
            }
        }

        binding?.let { binding ->
            binding.confirmButton?.setOnClickListener {
                onCancelClick(it)
            }

            binding.cancelButton?.setOnClickListener {
                onCloseClick(it)
            }

            binding.messageText?.apply {
                // Throws if the account data has no type.
                val type = manageAccountData.type!!
                val typeSpannable = SpannableString(
                    String.format(
                        StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_manage_account_type"),
                        type
                    )
                )

                // Only the first occurrence of type is colored; e.g. with type "Email" found at
                // index 10, the span covers 10 to 15. If the localized template does not contain
                // type, nothing is colored.
                val index = typeSpannable.indexOf(type)
                if (index != -1) {
                    typeSpannable.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF5000")),
                        index,
                        index + type.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                text = typeSpannable
            }

            binding.neutralButton?.setOnClickListener {
                onLinkClick(it)
            }

            binding.secondButton?.setOnClickListener {
                onVerifyClick(it)
            }

            binding.linkButton?.setOnClickListener {
                onChangeEmailClick(it)
            }

            binding.thirdButton?.setOnClickListener {
                onWithdrawClick(it)
            }

            // closeButton copies the user id rather than closing the screen.
            binding.closeButton?.setOnClickListener {
                onCopyUserIdClick(it)
            }
        }

        if (!viewLogged) {
            viewLogged = true
            logViewEvent("view.settings")
        }
    }

    /**
     * Same effect as the confirm button: leaves the screen and reports a plain cancel.
     */
    override fun execute() {
        popBackStack()
        resultListener?.invoke(Result.canceledResult)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Passes the new configuration so the orientation is applied to the strings before the
        // view is rebuilt.
        refreshForConfiguration(newConfig)
    }

    private fun onLinkClick(view: View) {
        AuthUI.link(this) { result ->
            when {
                // A successful link rebuilds the screen with a null configuration, which skips the
                // orientation step but still reloads the account data.
                result.isSuccessful -> {
                    logViewEvent("view.settings")
                    refreshForConfiguration(null)
                }
                // Matched before isCanceled, so this value always closes the screen and is
                // forwarded; results matching no branch are ignored.
                result == EmailUI.cancelResult -> {
                    popBackStack()
                    resultListener?.invoke(result)
                }
                result.isCanceled -> logViewEvent("view.settings")
            }
        }
    }

    private fun onVerifyClick(view: View) {
        EmailUI.verify(this) { result, _ ->
            when {
                result == EmailUI.cancelResult -> {
                    popBackStack()
                    resultListener?.invoke(result)
                }
                // Both outcomes keep the screen open and only log the view again.
                result.isSuccessful || result.isCanceled -> logViewEvent("view.settings")
            }
        }
    }

    private fun onWithdrawClick(view: View) {
        AuthUI.withdraw(this) { result ->
            when {
                result.isSuccessful ||
                    result == EmailUI.cancelResult -> {
                    popBackStack()

                    // 통합 탈퇴 성공 / Email 탈퇴 성공 / Email 탈퇴 취소 결과는 resultListener로 전달 필요
                    resultListener?.invoke(result)
                }
                // A plain cancel keeps this screen open and only re-logs the view.
                result.isCanceled -> logViewEvent("view.settings")
            }
        }
    }

    private fun onCancelClick(view: View) {
        popBackStack()
        resultListener?.invoke(Result.canceledResult)
    }

    private fun onCloseClick(view: View) {
        popBackStack()
        // EmailUI.cancelResult is the value the other handlers in this class treat as closing the
        // screen.
        resultListener?.invoke(EmailUI.cancelResult)
    }

    private fun onCopyUserIdClick(view: View) {
        val cm = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val memberNo = Auth.getAccessToken()?.user?.userId

        cm.setPrimaryClip(ClipData.newPlainText("text", memberNo))

        val msg = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_manage_acount_copy_complete")
        val dialog = AlertDialog.Builder(requireActivity()).setMessage(msg).create()
        dialog.show()
        // Auto-dismisses the confirmation after 1500 ms on the main thread; the isShowing check
        // avoids dismissing a dialog the user already closed.
        CoroutineScope(Dispatchers.Main).launch {
            delay(1500)
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    private fun onChangeEmailClick(view: View) {
        // The flag defaults to false, so by default the change email form opens; only when it is
        // enabled and the email is unverified does the verification prompt appear first.
        if (Constants.get("enable_email_verification_induction", false) && !manageAccountData.isVerified) {
            showEmailVerificationInduction()
        } else {
            EmailUI.addEmailFragment(this, manageAccountData.email) { result, _ ->
                when {
                    result == EmailUI.cancelResult -> {
                        popBackStack()
                        resultListener?.invoke(result)
                    }
                    result.isCanceled -> {
                        logViewEvent("view.settings")
                    }
                }
            }
        }
    }

    private fun showEmailVerificationInduction() {
        val message =
            StringResourceHelper.getLocalizedString(
                attachedContext,
                "stove_auth_ui_alert_reset_password_email_verify_message"
            )
        val positiveText = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_confirm")
        // Logged when the prompt is shown, before any choice is made.
        logViewEvent("click.setting.account.reset.pw.noti.email")
        ChoiceDialogFragment.create(message = message, positiveLabel = positiveText) {
            // 1 is the confirm button of the dialog
            if (it == 1) {
                // Verification results go to a SettingsResultHandler built around this fragment.
                EmailUI.verify(this, SettingsResultHandler(this))
            }
        }.show(requireActivity().supportFragmentManager, "alertFragment")
    }

    private fun refreshForConfiguration(configuration: Configuration?) {
        configuration?.let {
            StringResourceHelper.applyOrientation(attachedContext, it.orientation)
        }

        // Detach and re-attach this fragment so its views are rebuilt
        requireActivity().supportFragmentManager.beginTransaction().also { transaction ->
            requireActivity().supportFragmentManager.beginTransaction().also { transaction2 ->
                transaction.detach(this)
                transaction2.attach(this)
                // The detach is committed first, so the views are torn down before the attach
                // transaction rebuilds them through onCreateView and onViewCreated.
                transaction.commit()
                transaction2.commit()
            }
        }
    }

    fun logViewEvent(event: String) {
        Logger.v("addLogEvent($event)")
        // Logger.v always runs, but the event is recorded only while a context is attached.
        context?.let {
            Log.add(
                it,
                LogEvent(
                    name = event,
                    isCustomAction = false
                )
            )
        }
    }

    fun popBackStack() {
        val fm = requireActivity().supportFragmentManager
        // Popping after state is saved would throw IllegalStateException, so the pop is skipped
        // then; callers still invoke resultListener.
        if (!fm.isStateSaved) {
            fm.popBackStack()
        }
    }
}
