/*
 * Shows a maintenance screen bound to a Maintenance value. One button kills the app process, and
 * the other opens the maintenance URL. The maintenance field must be set before the view is
 * created, because onCreateView copies it into the binding only then. A configuration change
 * reapplies orientation to string resources and rebuilds the view.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenvozo.auth.ui.binding.MaintenanceBaseBinding2
import com.fenvozo.auth.ui.operation.Maintenance
import com.fenvozo.base.util.Utils

internal class MaintenanceFragment() : Fragment(), ActionCallback {
    private lateinit var attachedContext: Context
    private var binding: MaintenanceBaseBinding2? = null
    var maintenance: Maintenance? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return MaintenanceBaseBinding2.inflate(inflater, container, false).apply {
            descriptionText.movementMethod = ScrollingMovementMethod()
            // Qualified with the fragment name, because inside apply the bare name would refer to
            // the binding's own maintenance property.
            maintenance = this@MaintenanceFragment.maintenance
        }.also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there is no binding, no click listeners are set.
        val binding = this.binding ?: return
        binding.actionButton.setOnClickListener(::exitApp)
        binding.noticesButton.setOnClickListener(::openMaintenanceUrl)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)

        // reconstruct
        requireActivity().supportFragmentManager
            .beginTransaction()
            .run {
                // Detaching and then reattaching in one transaction destroys and re-inflates the
                // view, so the layout picks up the new configuration.
                detach(this@MaintenanceFragment)
                attach(this@MaintenanceFragment)
                commit()
            }
    }

    private fun exitApp(view: View) {
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    private fun openMaintenanceUrl(view: View) {
        val maintenance = maintenance ?: return
        Intent(Intent.ACTION_VIEW, Uri.parse(maintenance.url)).apply {
            // The launch goes through the attached Context rather than the fragment, so this flag
            // allows the activity to start in a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also {
            Utils.startActivityIfPossible(attachedContext, it)
        }
    }

    /**
     * Terminates the process in the same way as the action button.
     */
    override fun execute() {
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
