/*
 * Relays each result and nullable message unchanged to the wrapped callback, with no extra
 * handling.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class TempCodeListener(
    private val callback: (Result, String?) -> Unit
) : (Result, String?) -> Unit {

    override fun invoke(result: Result, message: String?) {
        callback(result, message)
    }
}
