/*
 * Shows an AlertDialog with up to three optional buttons and reports the choice through onResult
 * once the dialog goes away. create copies its arguments onto a new instance before it is shown.
 * Button clicks only record a code in selectedResult, and onDismiss delivers that code, so a
 * single callback covers both button presses and other ways of closing.
 */
package com.fenvozo.auth.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class ChoiceDialogFragment : DialogFragment() {
    companion object {
        /**
         * Every argument defaults to null; a null label leaves that button out of the dialog, and
         * a null onResult means the choice is recorded but never reported.
         */
        fun create(
            title: String? = null,
            message: String? = null,
            positiveLabel: String? = null,
            negativeLabel: String? = null,
            neutralLabel: String? = null,
            onResult: ((r: Int) -> Unit)? = null
        ): ChoiceDialogFragment {
            return ChoiceDialogFragment().apply {
                this.title = title
                this.message = message
                this.positiveLabel = positiveLabel
                this.negativeLabel = negativeLabel
                this.neutralLabel = neutralLabel
                this.onResult = onResult
            }
        }
    }

    var title: String? = null
    var message: String? = null
    var positiveLabel: String? = null
    var negativeLabel: String? = null
    var neutralLabel: String? = null
    var onResult: ((r: Int) -> Unit)? = null

    // 1: positive, 2: negative (also reported when dismissed without a choice), 3: neutral
    var selectedResult = 2

    /**
     * A null title or message is passed straight to the builder; each click listener stores only
     * its code, because AlertDialog closes itself after a button press and onDismiss reports the
     * code.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())

        builder.apply {
            setTitle(title)
            setMessage(message)

            positiveLabel?.let { positiveLabel ->
                this.setPositiveButton(positiveLabel) { _, _ ->
                    selectedResult = 1
                }
            }

            negativeLabel?.let { negativeLabel ->
                this.setNegativeButton(negativeLabel) { _, _ ->
                    selectedResult = 2
                }
            }

            neutralLabel?.let { neutralLabel ->
                this.setNeutralButton(neutralLabel) { _, _ ->
                    selectedResult = 3
                }
            }
        }

        return builder.create()
    }

    /**
     * Runs after a button click and after any other dismissal, so the stored code is reported once
     * for each dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onResult?.invoke(selectedResult)
    }
}
