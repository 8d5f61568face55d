package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

// Result callback that ignores the result.
object EmptyResultCallback : Function1<Result, Unit> {

    /**
     * Does nothing, so it can be passed wherever a result must be discarded.
     */
    override fun invoke(result: Result) {}
}
