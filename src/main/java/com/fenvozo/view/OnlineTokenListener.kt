/*
 * Relays a token result to callback on the UI thread. It packs the result and both tokens into a
 * ResultTwoStringsDispatcher and posts that through ThreadHelper.
 */
package com.fenvozo.view

import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result

internal class OnlineTokenListener(
    private val callback: (result: Result, accessToken: String?, refreshToken: String?) -> Unit
) : Function3<Result, String?, String?, Unit> {
    override fun invoke(result: Result, accessToken: String?, refreshToken: String?) {
        ThreadHelper.runOnUiThread(
            ResultTwoStringsDispatcher(
                callback = this.callback,
                result = result,
                accessToken = accessToken,
                refreshToken = refreshToken
            )
        )
    }
}
