package com.fenvozo.auth

import com.fenvozo.base.result.Result
import org.json.JSONObject

/**
 * If the user information is not null, it calls the listener with the result carrying that user information.
 * If the user information is null, it calls the listener with the original result.
 */
class UserInfoCallback(private val listener: (result: Result, userJsonObj: JSONObject?) -> Unit, private val result: Result) : (Map<String, String>?) -> Unit {

    override fun invoke(param: Map<String, String>?) {
        if (param != null) {
            // The given map replaces the result's userInfo rather than merging with it. The JSON
            // argument is always null.
            listener(result.copy(userInfo = param), null)
        } else {
            listener(result, null)
        }
    }
}
