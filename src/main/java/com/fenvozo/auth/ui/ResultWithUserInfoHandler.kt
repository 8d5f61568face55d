/*
 * Delivers a stored result with an empty map, copying in the received user info when it is not
 * null.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

class ResultWithUserInfoHandler(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result
) : (Map<String, String>?) -> Unit {
    override fun invoke(userInfo: Map<String, String>?) {
        val finalResult = userInfo?.let { result.copy(userInfo = it) } ?: result
        callback(finalResult, emptyMap())
    }
}
