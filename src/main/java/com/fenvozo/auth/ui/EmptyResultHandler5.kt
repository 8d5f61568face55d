/*
 * Result handler that accepts any Result and does nothing with it.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

object EmptyResultHandler5 : (Result) -> Unit {
    override fun invoke(result: Result) {
    }
}
