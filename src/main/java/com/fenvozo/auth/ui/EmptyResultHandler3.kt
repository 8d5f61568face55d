/*
 * A result handler that ignores every Result it receives.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

object EmptyResultHandler3 : (Result) -> Unit {
	override fun invoke(result: Result) {}
}
