package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

// Calls the captured callback with the stored result.
class FragmentLinkResultUiRunnable(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {
    /**
     * The result is fixed at construction, so each invoke repeats the same call.
     */
    override fun invoke() {
        callback.invoke(result)
    }
}
