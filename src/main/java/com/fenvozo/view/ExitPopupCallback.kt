/*
 * Bundles a listener with a fixed result and exit data, and passes both to that listener when
 * invoked.
 */
package com.fenvozo.view

import com.fenvozo.base.result.Result

internal class ExitPopupCallback(
    private val listener: (Result, ExitViewData?) -> Unit,
    private val result: Result,
    private val exitData: ExitViewData?
) : () -> Unit {

    override fun invoke() {
        listener.invoke(result, exitData)
    }
}
