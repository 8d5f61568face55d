/*
 * Shows an app update prompt bound to the AppUpdate value the caller assigns, with an update
 * button that opens the update URL through an ACTION_VIEW intent and a cancel button. Cancelling,
 * or any call to ActionCallback.execute, kills the app's own process when the update is required.
 * Otherwise it pops the back stack and reports Result.canceledResult through resultCallback.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenvozo.auth.ui.binding.AppUpdateBinding
import com.fenvozo.auth.ui.operation.AppUpdate
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils

internal class AppUpdateFragment : Fragment(), ActionCallback {

    private lateinit var attachedContext: Context

    private var binding: AppUpdateBinding? = null

    var appUpdate: AppUpdate? = null

    var resultCallback: ((Result) -> Unit)? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }

    /**
     * Reapplies the orientation-specific strings, then detaches and reattaches this fragment in
     * one transaction so its view is rebuilt through onCreateView for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        requireActivity().supportFragmentManager.beginTransaction().let {
            it.detach(this)
            it.attach(this)
            it.commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = AppUpdateBinding.inflate(inflater, container, false)
        // The binding receives whatever appUpdate holds at this moment, so appUpdate should be
        // assigned before the view is created.
        binding.appUpdate = appUpdate
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.cancelButton?.setOnClickListener {
            onCancelClicked(it)
        }
        binding?.updateButton?.setOnClickListener {
            onOpenUrlClicked(it)
        }
    }

    private fun onCancelClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        execute()
    }

    private fun onOpenUrlClicked(@Suppress("UNUSED_PARAMETER") view: View) {

        val context = attachedContext
        // Without an appUpdate the update click does nothing.
        val update = appUpdate ?: return
        val url = update.url
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK allows the launch even if the context passed to startActivityIfPossible is not
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Utils.startActivityIfPossible(context, intent)
    }

    /**
     * Does nothing while appUpdate is null. A required update ends the process, so resultCallback
     * is never called in that branch. An optional update closes the fragment first and then
     * reports a cancel.
     */
    override fun execute() {

        appUpdate?.let {
            if (it.isRequired) {
                killSelfProcess()
            } else {
                closeSelf()
                resultCallback?.invoke(Result.canceledResult)
            }
        }
    }

    private fun killSelfProcess() {
        Process.killProcess(Process.myPid())
    }

    private fun closeSelf() {
        val fragmentManager = requireActivity().supportFragmentManager
        // popBackStack is skipped after state is saved to avoid a state-loss error, so the
        // fragment can stay on screen while execute still reports the cancel.
        if (!fragmentManager.isStateSaved) {
            fragmentManager.popBackStack()
        }
    }
}
