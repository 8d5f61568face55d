package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/** Default no-op result callback. */
internal object NoOpResultHandler : (Result) -> Unit {
    /**
     * Does nothing; every result, success or failure, is dropped.
     */
    override fun invoke(r: Result) {}
}
