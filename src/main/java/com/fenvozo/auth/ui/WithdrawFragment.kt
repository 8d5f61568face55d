/*
 * Shows the account withdrawal screen, where an agreement checkbox enables the withdraw button.
 * Pressing that button opens a confirm alert, and confirming shows progress and calls
 * Auth.withdraw. The two other buttons and execute() each log, pop the back stack unless state is
 * saved, and report a cancel result through onResult. Progress visibility is remembered across
 * view recreation, such as the detach and attach on a configuration change, and the screen-view
 * event is logged once per instance.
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
import com.fenvozo.auth.ui.binding.TermsAgreementBinding
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

internal class WithdrawFragment : Fragment(), ActionCallback {
    /**
     * Listener for the withdraw confirm alert: choice 1 starts the withdrawal, and any other value
     * only logs a cancel.
     */
    private class WithdrawConfirmListener(private val fragment: WithdrawFragment) : (Int) -> Unit {
        override fun invoke(which: Int) {
            // 1 is the confirm choice of the alert
            if (which == 1) {
                fragment.addLogEvent("click.settings.withdraw.confirm")
                // remember is true, so the progress stays visible if the view is recreated while
                // the request runs.
                fragment.applyVisibility(View.VISIBLE, true)
                Auth.withdraw(fragment.attachedContext, FragmentResultHandler3(fragment))
            } else {
                fragment.addLogEvent("click.settings.withdraw.cancel")
            }
        }
    }

    /**
     * Set in onAttach; reading it before the first attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var attachedContext: Context

    /**
     * Receives the cancel results from the buttons and from execute(); while null, those results
     * are dropped.
     */
    var onResult: ((Result) -> Unit)? = null

    /**
     * Bound to the current view only and null before onCreateView, which is why every access uses
     * safe calls.
     */
    private var binding: TermsAgreementBinding? = null

    /**
     * Kept on the instance rather than the view, so recreating the view does not log the view
     * event again.
     */
    private var logViewed = false

    /**
     * Progress visibility that onViewCreated reapplies; it starts hidden.
     */
    private var visibility = View.GONE

    /**
     * True when the fragment is not added or its state is already saved, the cases where
     * committing transactions would fail.
     */
    val isFragmentUnavailable: Boolean
        get() = !isAdded || isStateSaved

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)

        // Detaching and attaching rebuilds the view, so onCreateView and onViewCreated run again
        // and restore the listeners and progress state.
        requireActivity().supportFragmentManager.beginTransaction().run {
            detach(this@WithdrawFragment)
            attach(this@WithdrawFragment)
            commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // remember is false because this only reapplies the stored value.
        applyVisibility(visibility, false)

        val count = requireActivity().supportFragmentManager.backStackEntryCount
        // With at most one back stack entry the confirmButton is hidden; INVISIBLE still keeps its
        // space in the layout.
        if (count <= 1) { binding?.confirmButton?.visibility = View.INVISIBLE }

        binding?.confirmButton?.setOnClickListener {
            addLogEvent("click.settings.withdraw.cancel")

            // The pop is skipped after state is saved, but onResult still fires.
            popBackStackIfPossible()
            onResult?.invoke(Result.canceledResult)
        }

        binding?.detailButton?.setOnClickListener {
            addLogEvent("click.settings.withdraw.close")

            popBackStackIfPossible()
            // Unlike confirmButton, this button reports EmailUI.cancelResult rather than
            // canceledResult.
            onResult?.invoke(EmailUI.cancelResult)
        }

        binding?.agreeCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            binding?.closeButton?.isEnabled = isChecked
        }

        binding?.closeButton?.setOnClickListener {
            addLogEvent("click.settings.withdraw")

            ChoiceDialogFragment.create(
                title = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_withdraw_title"),
                message = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_withdraw_warning_description"),
                positiveLabel = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_confirm"),
                negativeLabel = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_cancel"),
                onResult = WithdrawConfirmListener(this)
            ).show(
                requireActivity().supportFragmentManager,
                "WithdrawFragmentAlert"
            )
            // Logged as soon as the alert is requested, before any choice is made.
            addLogEvent("view.settings.withdraw.confirm")
        }

        if (!logViewed) {
            logViewed = true
            addLogEvent("view.settings.withdraw")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    /**
     * Does the same as a confirmButton click: logs a cancel, pops if possible and reports
     * canceledResult.
     */
    override fun execute() {
        addLogEvent("click.settings.withdraw.cancel")

        popBackStackIfPossible()
        onResult?.invoke(Result.canceledResult)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = TermsAgreementBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    fun applyVisibility(visibility: Int, remember: Boolean) {
        if (remember) {
            this.visibility = visibility
        }
        // Without a view yet, nothing is shown, and the value is only kept if remember is set.
        binding?.progressInclude?.root?.visibility = visibility
    }

    fun addLogEvent(event: String) {
        Logger.v("addLogEvent($event)")

        // Uses the nullable context, so events added while the fragment is detached are silently
        // dropped.
        context?.let {
            Log.add(it, LogEvent(event, isCustomAction = false))
        }
    }

    fun popBackStackIfPossible() {
        requireActivity().supportFragmentManager.run {
            // Popping after state is saved would throw IllegalStateException, so the pop is
            // skipped in that case.
            if (!isStateSaved) {
                popBackStack()
            }
        }
    }
}
