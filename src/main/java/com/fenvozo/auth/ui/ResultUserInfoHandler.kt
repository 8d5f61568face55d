package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

// Puts the given map, if any, into the result's user info before forwarding
class ResultUserInfoHandler(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result
) : ((Map<String, String>?) -> Unit) {

    override fun invoke(map: Map<String, String>?) {
        // A null map forwards the result unchanged; the extras map passed on is always empty.
        val updated = if (map != null) {
            result.copy(userInfo = map)
        } else {
            result
        }

        callback(updated, emptyMap())
    }
}
