/*
 * Result callback that forwards a failure unchanged. On success it requires non-empty client_id
 * and service_id constants and reports a configuration error if either is empty. Otherwise it
 * collects device info asynchronously and passes the original callback, context and activity on to
 * WhitelistCheckHandler.
 */
package com.fenvozo.member.auth

import android.app.Activity
import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import com.fenvozo.log.CommonLog

class ConstantsCheckCallback(
    private val callback: (Result) -> Unit,
    private val context: Context,
    private val activity: Activity
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        if (!result.isSuccessful) {
            callback.invoke(result)
        } else {
            val clientId = Constants.get("client_id", "")
            val serviceId = Constants.get("service_id", "")
            if (clientId.length == 0 || serviceId.length == 0) {
                callback.invoke(Auth.createConfigurationError("Check constants server : client_id and service_id are null or empty"))
            } else {
                CommonLog.makeDeviceInfoAsync(context, WhitelistCheckHandler(context, callback, activity))
            }
        }
    }

}
