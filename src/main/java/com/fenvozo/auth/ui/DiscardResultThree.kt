/*
 * Result listener that ignores every result it is given.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object DiscardResultThree : (Result) -> Unit {
    override fun invoke(result: Result) = Unit
}
