/*
 * Holds a result and optional message so AuthUI.deliverLinkResult can run later with no arguments.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class AuthResultNotifier(private val result: Result, private val message: String?
) : Function0<Unit> {
    override fun invoke(): Unit = AuthUI.deliverLinkResult(result, message)
}
