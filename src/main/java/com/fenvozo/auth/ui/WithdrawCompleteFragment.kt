/*
 * Shows the withdrawal completion screen with today's date and, when its confirm button is
 * pressed, closes itself and reports success. onAttach must run first, because it stores the
 * context that onCreateView needs for the locale. A configuration change detaches and reattaches
 * the fragment, so the view is inflated again and the date is formatted again.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.fenvozo.auth.ui.binding.WithdrawConfirmBaseBinding
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

import java.text.DateFormat
import java.util.Date

/**
 * Membership withdrawal completion screen.
 * The confirm button reports a success result.
 */
internal class WithdrawCompleteFragment : Fragment(), ActionCallback {
    private lateinit var attachedContext: Context
    /**
     * Keeps the view event logged once per fragment instance, even when the view is recreated by
     * detach and attach.
     */
    private var logged = false
    internal var onResult: ((Result) -> Unit)? = null
    /**
     * Set in onCreateView, which runs before onViewCreated, so the click listener can attach to
     * it.
     */
    private var binding: WithdrawConfirmBaseBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.confirmButton?.setOnClickListener(this::onWithdrawClick)

        if (!logged) {
            logged = true
            Logger.v("addLogEvent(view.settings.withdraw.complete)")
            context?.let {
                Log.add(it, LogEvent("view.settings.withdraw.complete"))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = WithdrawConfirmBaseBinding.inflate(inflater, container, false)
        binding = b
        // The medium date style uses the app's language locale, not the device default.
        b.date = DateFormat
            .getDateInstance(DateFormat.MEDIUM, Localization.getLanguageLocale(attachedContext))
            .format(Date())
        return b.root
    }

    private fun onWithdrawClick(v: View) {
        execute()
    }

    override fun execute() {
        val fm = requireActivity().supportFragmentManager

        // Once the state has been saved, popping the back stack would throw, so the pop is skipped
        // but the result is still reported.
        if (!fm.isStateSaved) {
            fm.popBackStack()
        }

        // userInfo is set to AuthUI.Withdrawal on the success result.
        onResult?.invoke(
            Result.successResult.copy(userInfo = AuthUI.Withdrawal)
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        attachedContext = context
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Applies the new orientation through StringResourceHelper before the view is rebuilt.
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)

        // Detaching and attaching in one transaction reruns onCreateView, so the layout follows
        // the new configuration.
        requireActivity().supportFragmentManager.run {
            beginTransaction().apply {
                detach(this@WithdrawCompleteFragment)
                attach(this@WithdrawCompleteFragment)
                commit()
            }
        }
    }

}
