package com.fenvozo.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * View alert popup dialog
 *
 */
class ViewDialogFragment : DialogFragment() {

    /**
     * These fields are read in onCreateDialog, so set them before the dialog is shown.
     */
    var title: String? = null
    var message: String? = null
    var positiveText: String? = null
    var neutralText: String? = null
    var negativeText: String? = null
    // 1: positive, 2: neutral (also when dismissed without a click), 3: negative
    var selectedButton = 2
    /**
     * Called once per dismissal with selectedButton. A dismissal without any click reports 2.
     */
    var dismissCallback: ((Int) -> Unit)? = null

    /**
     * on positive button click
     */
    private fun onPositiveClick(dialog: DialogInterface, id: Int) {
        // AlertDialog buttons dismiss the dialog after this runs, so onDismiss reports the choice.
        selectedButton = 1
    }

    /**
     * on neutral button click
     */
    private fun onNeutralClick(dialog: DialogInterface, id: Int) {
        selectedButton = 2
    }

    /**
     * on negative button click
     */
    private fun onNegativeClick(dialog: DialogInterface, id: Int) {
        selectedButton = 3
    }

    /**
     * A button is added only when its text is non-null. With no texts set, the dialog has no
     * buttons.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(requireActivity())
        // add title
        builder.setTitle(title)
        // add message
        builder.setMessage(message)
        // add positive button
        if (positiveText != null)
            builder.setPositiveButton(positiveText) { dialog: DialogInterface, id -> onPositiveClick(dialog, id) }
        // add neutral button
        if (neutralText != null)
            builder.setNeutralButton(neutralText) { dialog: DialogInterface, id -> onNeutralClick(dialog, id) }
        // add negative button
        if (negativeText != null)
            builder.setNegativeButton(negativeText) { dialog: DialogInterface, id -> onNegativeClick(dialog, id) }
        // Create the AlertDialog object and return it
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super.onDismiss, so the dismissal is already handled when the callback fires.
        dismissCallback?.invoke(selectedButton)
    }
}
