/*
 * Result callback whose invoke has an empty body and ignores the Result.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object EmptyResultHandler4 : Function1<Result, Unit> {

    override fun invoke(result: Result) {}
}
