/*
 * Continues setup after constants load. A failed load, or a missing client_id or service_id, ends
 * the chain with that result. Otherwise device info is built asynchronously and passed on to
 * MaintenanceConfigHandler along with the original callback.
 */
package com.fenvozo.auth

import android.app.Activity
import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import com.fenvozo.log.CommonLog

class ConstantsCheckCallback(
    private val callback: (Result) -> Unit,
    private val context: Context,
    private val activity: Activity,
) : (Result) -> Unit {
    override fun invoke(constantsInitResult: Result) {
        if (!constantsInitResult.isSuccessful) {
            callback(constantsInitResult)
            return
        }
        val clientId = Constants.get("client_id", "")
        val serviceId = Constants.get("service_id", "")
        // An empty default returned by Constants.get also counts as missing.
        if (clientId.isNullOrEmpty() || serviceId.isNullOrEmpty()) {
            val result =
                Auth.createAuthConfigurationError("Check constants server : client_id and service_id are null or empty")
            callback(result)
            return
        }
        CommonLog.makeDeviceInfoAsync(
            context,
            MaintenanceConfigHandler(context, callback, activity)
        )
    }
}
