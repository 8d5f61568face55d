/*
 * Response callback that discards the result and response when the outcome is unused.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result

internal object IgnoreResultCallback : (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {}
}
