/*
 * Shows the completion screen after a withdrawal, titled with the current date, and reports a
 * Withdrawal success to resultCallback when the user leaves. The action button and the
 * ActionCallback execute entry both pop this screen when state allows and then send the same
 * result. A view event is logged once per fragment instance. An orientation change reattaches the
 * fragment so its view is rebuilt.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenvozo.auth.ui.binding.LayoutBinding
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import java.text.DateFormat
import java.util.Date

class SuccessFragment : Fragment(), ActionCallback {
    private var binding: LayoutBinding? = null
    private lateinit var attachedContext: Context
    var resultCallback: ((Result) -> Unit)? = null
    /**
     * Kept on the fragment rather than the view, so rebuilding the view on rotation does not log
     * the event again; a new fragment instance logs it again.
     */
    private var isWithdrawLogged = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LayoutBinding.inflate(inflater, container, false).run {
            val context = attachedContext
            // The date uses the medium style in the app's localization locale. It is taken when
            // the view is created, so a rebuilt view shows the day of the rebuild.
            val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Localization.getLanguageLocale(context))
            title = dateFormat.format(Date())
            binding = this
            return root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.actionButton?.setOnClickListener {
            val activity = requireActivity()
            activity.supportFragmentManager.run {
                // Skips the pop once state is saved, because popBackStackImmediate would throw,
                // but the result is still reported.
                if (!isStateSaved) {
                    popBackStackImmediate()
                }
            }
            resultCallback?.invoke(Result.successResult.copy(userInfo = AuthUI.Withdrawal))
        }

        if (!isWithdrawLogged) {
            isWithdrawLogged = true

            val event = "view.settings.withdraw.complete"

            ("addLogEvent($event)").let { Logger.v(it) }

            // The fragment's context is null when it is detached; in that case only the Logger
            // line above is written and the Log event is skipped.
            context?.let { Log.add(it, LogEvent(event)) }
        }
    }

    /**
     * The ActionCallback entry performs the same steps as the action button, so the two must
     * change together.
     */
    override fun execute() {
        val activity = requireActivity()
        activity.supportFragmentManager.run {
            if (!isStateSaved) {
                popBackStackImmediate()
            }
        }

        resultCallback?.invoke(Result.successResult.copy(userInfo = AuthUI.Withdrawal))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)

        // Detach followed by attach rebuilds the view under the new configuration, while
        // isWithdrawLogged keeps the event from repeating.
        requireActivity().supportFragmentManager.beginTransaction().run {
            detach(this@SuccessFragment)
            attach(this@SuccessFragment)
            commit()
        }
    }
}
