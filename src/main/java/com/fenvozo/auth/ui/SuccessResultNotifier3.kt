/*
 * An Int callback that ignores the option code and always reports Result.successResult.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

private class SuccessResultNotifier3(
    private val resultCallback: (Result) -> Unit
) : (Int) -> Unit {

    override fun invoke(optionCode: Int) {
        resultCallback(Result.successResult)
    }
}
