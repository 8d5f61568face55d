/*
 * Defers a call that reports the shared success result together with the stored response.
 */
package app.network.callback

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result

internal class SuccessCallback(
    private val callback: (Result, Response) -> Unit,
    private val response: Response
) : () -> Unit {
    override fun invoke() {
        callback(Result.successResult, response)
    }
}
