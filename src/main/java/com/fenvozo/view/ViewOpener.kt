/*
 * Requests a manual popup for the given view ID, or the opening popup when the ID is null. Either
 * way the resulting view requests are routed to callback through a pass-through wrapper.
 */
package com.fenvozo.view

import android.content.Context
import com.fenvozo.base.result.Result

class ViewOpener(
    private val viewId: Int?,
    private val context: Context,
    private val callback: (Result, List<ViewRequest>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewId?.let {
            // opening a manual view
            View.requestManualPopup(context, it, ResultListDispatcher(callback))
        } ?: run {
            // opening an opening view
            View.requestOpeningPopup(context, ResultListForwarder(callback))
        }
    }
}
