/*
 * Runs an account withdrawal screen. Checking the agreement box enables the withdraw button, which
 * opens a confirm dialog; confirming shows the progress view and calls Auth.withdraw with a
 * FragmentAddHandler built around this fragment. Cancel, close and ActionCallback.execute each pop
 * the back stack and report through resultCallback: close sends EmailUI.cancelResult, the others
 * Result.canceledResult. Each user step is logged as a named event. The progress visibility is
 * kept in a field so a view rebuilt after a configuration change gets it back in onViewCreated.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.fenvozo.auth.Auth
import com.fenvozo.auth.ui.binding.ViewLayoutBinding
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

internal class WithdrawFragment2 : Fragment(), ActionCallback {

    private lateinit var attachedContext: Context

    private var binding: ViewLayoutBinding? = null

    /**
     * Set on the first view creation so that rebuilt views do not log view.settings.withdraw
     * again.
     */
    private var loggedView: Boolean = false
    /**
     * Receives the screen's outcome; while null, results are dropped.
     */
    var resultCallback: ((Result) -> Unit)? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val layoutBinding = ViewLayoutBinding.inflate(inflater, container, false)
        // Kept so the listeners and setContentVisibility can reach the views after inflation.
        this.binding = layoutBinding

        return layoutBinding.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The same rebuild as on any orientation change: strings are reapplied, then detach and
        // attach recreate the view, which onViewCreated then restores.
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        requireActivity().supportFragmentManager.beginTransaction().let {
            it.detach(this)
            it.attach(this)
            it.commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reapplies the last saved progress visibility without overwriting it; it is GONE until a
        // withdrawal starts.
        setContentVisibility(visibility, false)

        // With one or no back stack entries, the cancel button is hidden. INVISIBLE keeps its
        // layout space.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.stoveAppButton?.visibility = View.INVISIBLE
        }
        binding?.stoveAppButton?.setOnClickListener {
            onCancelClicked(it)
        }
        binding?.confirmButton?.setOnClickListener {
            onCloseClicked(it)
        }
        // autoLoginCheckBox serves as the agreement box, and loginButton starts the withdrawal.
        binding?.autoLoginCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onAgreeCheckedChanged(buttonView, isChecked)
        }
        binding?.loginButton?.setOnClickListener { onWithdrawClicked(it) }

        // Only the first view creation of this fragment instance logs the view event.
        if (!loggedView) {
            loggedView = true
            logEvent("view.settings.withdraw")
        }
    }

    /**
     * Cancel logs first, then closes the fragment, then reports Result.canceledResult.
     */
    private fun onCancelClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        logEvent("click.settings.withdraw.cancel")
        closeSelf()
        resultCallback?.invoke(Result.canceledResult)
    }

    /**
     * Differs from cancel only in its log name and in reporting EmailUI.cancelResult.
     */
    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        logEvent("click.settings.withdraw.close")
        closeSelf()
        resultCallback?.invoke(EmailUI.cancelResult)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAgreeCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The withdraw button is enabled exactly while the agreement box is checked.
        binding?.loginButton?.isEnabled = isChecked
    }

    /**
     * The progress visibility restored on view recreation; only calls with saveValue true change
     * it.
     */
    private var visibility = View.GONE

    private fun onWithdrawClicked(@Suppress("UNUSED_PARAMETER") view: View) {

        logEvent("click.settings.withdraw")

        // The four dialog strings are looked up by resource name each time the dialog opens.
        val title = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_withdraw_title")
        val message = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_withdraw_warning_description")
        val positive = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_confirm")
        val negative = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_cancel")

        // The dialog callback treats choice 1 as confirm and any other value as cancel, which only
        // logs.
        ChoiceDialogFragment.create(
            title,
            message,
            positive,
            negative
        ) { choice ->
            if (choice == 1) {
                logEvent("click.settings.withdraw.confirm")

                // Shown and saved together so the progress overlay survives a view rebuild while
                // the withdrawal runs.
                setContentVisibility(View.VISIBLE, true)
                Auth.withdraw(attachedContext, FragmentAddHandler(this))
            } else {
                logEvent("click.settings.withdraw.cancel")
            }
        }.show(requireActivity().supportFragmentManager, "WithdrawFragmentAlert")

        // Logged right after show is requested, before the user picks an option.
        logEvent("view.settings.withdraw.confirm")
    }

    /**
     * True when the fragment is detached from its activity or its state is already saved.
     */
    fun isFragmentUnavailable(): Boolean {
        return !isAdded || isStateSaved
    }

    /**
     * Repeats the cancel button's steps: log cancel, close, then report Result.canceledResult.
     */
    override fun execute() {
        logEvent("click.settings.withdraw.cancel")
        closeSelf()
        resultCallback?.invoke(Result.canceledResult)
    }

    /**
     * With saveValue false only the current view changes; with no binding only the saved field is
     * updated.
     */
    fun setContentVisibility(value: Int, saveValue: Boolean) {
        if (saveValue) {
            this.visibility = value
        }
        binding?.progressBinding?.root?.visibility = value
    }

    /**
     * Writes every name to the verbose log, but records the Log event only while the fragment
     * still has a context.
     */
    private fun logEvent(name: String) {
        Logger.v("addLogEvent($name)")
        val context = context ?: return
        Log.add(context, LogEvent(name, isCustomAction = false))
    }

    fun closeSelf() {
        val fragmentManager = requireActivity().supportFragmentManager
        // Skips the pop once state is saved, so callers may report a result while this fragment
        // stays shown.
        if (!fragmentManager.isStateSaved) {
            fragmentManager.popBackStack()
        }
    }
}
