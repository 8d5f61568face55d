/*
 * Another result callback that does nothing with the result passed to it.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object NoOpResultHandler3 : (Result) -> Unit {
    override fun invoke(result: Result) {
    }
}
