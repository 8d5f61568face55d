/*
 * Writes a finished result, together with its push token, to the debug log and does nothing else.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

class LogResultListener(

    private val token: String

) : (Result) -> Unit {

    override fun invoke(result: Result) {

        Logger.d("result($result) token($token)")
    }
}
