/*
 * Shows the exit popup. It fills the inflated layout with the supplied exit data, or with built-in
 * defaults, and wires up its three buttons. The close and exit buttons report false and true to
 * closeListener, and the link button opens the data's link URL in another activity. On a
 * configuration change it reapplies the app language on older platforms, then detaches and
 * reattaches itself so the view is rebuilt.
 */
package com.fenvozo.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.util.Utils
import com.fenvozo.view.binding.ExitPopupBinding

internal class ExitViewFragment : Fragment() {

    /**
     * Used whenever exitViewData is null, both when filling the layout and when choosing the link
     * button's target.
     */
    private val defaultExitViewData = ExitViewData(
        linkUrl = "http://m.gameportal.example",
        linkButtonText = "Home",
        imageUrl = "https://static.gamestatic.example/sdk-web/exitpopup/im/Landscape_img_fn_default.png",
        enableActionView = true
    )

    /**
     * The layout reads this only when the view is inflated. openLink reads it again at click time.
     */
    var exitViewData: ExitViewData? = null
    private var binding: ExitPopupBinding? = null
    /**
     * Receives true when the user confirms the exit and false when the popup is closed. Clicks do
     * nothing while this is unset.
     */
    var closeListener: ((Boolean) -> Unit)? = null
    /**
     * Set in onAttach. openLink and onConfigurationChanged rely on it, so they need the fragment
     * to be attached first.
     */
    private lateinit var attachedContext: Context

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dataBinding = ExitPopupBinding.inflate(inflater, container, false).apply {
            setExitViewData(this@ExitViewFragment.exitViewData ?: defaultExitViewData)
        }
        binding = dataBinding
        return dataBinding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These run after onCreateView has stored the binding. If the binding were null, no
        // listeners would be attached.
        binding?.closeButton?.setOnClickListener { onCancelClicked(it) }
        binding?.linkButton?.setOnClickListener { openLink(it) }
        binding?.exitButton?.setOnClickListener { onConfirmClicked(it) }
    }

    private fun onCancelClicked(button: View) {
        closeListener?.invoke(false)
    }

    private fun onConfirmClicked(button: View) {
        closeListener?.invoke(true)
    }

    private fun openLink(button: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse((exitViewData ?: defaultExitViewData).linkUrl)).apply {
            // The new-task flag lets the activity be started from the attached context even if it
            // is not an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        Utils.startActivityIfPossible(attachedContext, intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Below API 26 the app language and the new orientation are applied to the resources directly
        val context = attachedContext
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val configuration = Configuration()
            configuration.setLocale(Localization.getLanguageLocale(context))
            configuration.orientation = newConfig.orientation
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        }
        // Detaching and reattaching destroys and recreates the fragment's view, so onCreateView
        // inflates again with the updated resources. If there is no activity, this step is
        // skipped.
        activity?.supportFragmentManager?.beginTransaction()?.apply {
            detach(this@ExitViewFragment)
            attach(this@ExitViewFragment)
            commit()
        }
    }
}
