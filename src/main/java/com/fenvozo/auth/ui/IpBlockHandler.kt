/*
 * Acts on the option the user picks on an IP-block notice. It logs which option was clicked, then
 * either opens a web view showing the message or reports success straight away.
 */
package com.fenvozo.auth.ui

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

class IpBlockHandler(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val message: String,
    private val resultCallback: ((Result) -> Unit)?
) : (Int) -> Unit {

    override fun invoke(value: Int) {
        // Only value 3 opens the web view, and success is reported later by its
        // SuccessResultNotifier listener. Every other value counts as confirm. A null
        // resultCallback drops the report.
        if (value == 3) {
            OperationUI.addLogEvent(context, "click.signin.noti.ipblock.cs")
            AuthUI.showWebViewFragment(
                fragmentManager,
                "",
                message,
                listener = SuccessResultNotifier(resultCallback)
            )
        } else {
            OperationUI.addLogEvent(context, "click.signin.noti.ipblock.confirm")
            resultCallback?.invoke(Result.successResult)
        }
    }
}
