/*
 * Accepts a Result as a callback and discards it without any effect.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

object SilentResultHandler3 : (Result) -> Unit {

    override fun invoke(result: Result) = Unit
}
