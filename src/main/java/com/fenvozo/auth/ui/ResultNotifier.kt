/*
 * Deferred callback that hands its stored Result to AuthUI.deliverManageAccountResult.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultNotifier(
    private val result: Result
) : Function0<Unit> {

    override fun invoke() {
        AuthUI.deliverManageAccountResult(result)
    }
}
