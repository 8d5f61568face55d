/*
 * A Result callback that returns Unit for any Result and has no side effect.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

object IgnoreResultHandler3 : (Result) -> Unit {

    override fun invoke(result: Result) = Unit
}
