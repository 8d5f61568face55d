/*
 * Stores a result and two optional strings, then passes them in the same order to the callback
 * when invoked.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ThreeArgResultAction(private val callback: (Result, String?, String?) -> Unit,
                                    private val result: Result,
                                    private val firstText: String?,
                                    private val secondText: String?) : Function0<Unit> {
    override fun invoke(): Unit = callback.invoke(result, firstText, secondText)
}
