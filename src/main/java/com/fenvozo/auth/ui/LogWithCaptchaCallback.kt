/*
 * Result callback with an empty body; every result passed to it is ignored.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object LogWithCaptchaCallback : (Result) -> Unit {

    override fun invoke(p1: Result) {
        // Do nothing here
    }
}
