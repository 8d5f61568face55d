/*
 * Deferred action that passes its stored result to AuthUI.deliverManageAccountResult when it runs.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ShowResultAction(
    private val result: Result
) : () -> Unit {
    override fun invoke() {
        AuthUI.deliverManageAccountResult(result)
    }
}
