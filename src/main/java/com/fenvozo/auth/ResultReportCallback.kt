/*
 * Captures a Result at construction and delivers it to the callback each time it is invoked.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

class ResultReportCallback(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {

    override fun invoke() {
        callback.invoke(result)
    }
}
