/*
 * Decides how start-up goes on after a maintenance check. Maintenance or an enforced update ends
 * it with an error Result. Otherwise it restores the stored token, registers the network,
 * lifecycle, logging and heartbeat hooks, sets tokenRefreshing and reports success. Both early
 * returns come before that set-up, so it is skipped on either error.
 */
package com.fenvozo.member.auth

import android.app.Activity
import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.NetworkObserver
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import org.json.JSONException
import org.json.JSONObject

internal class MaintenanceAndUpdateCheck(
    private val callback: (Result) -> Unit,
    private val context: Context,
    private val activity: Activity
) : (Boolean, String) -> Unit {
    override operator fun invoke(maintenance: Boolean, maintenanceConfig: String) {
        // Error 30003 carries the raw config under maintenance_config.
        if (maintenance) {
            val map = mapOf("maintenance_config" to "$maintenanceConfig")
            return callback(Result("com.fenvozo.auth", 30003, "MaintenanceError", map))
        }
        var updateConfigObj: JSONObject? = null
        val updateConfig = Constants.get("update_config", "")
        if (!updateConfig.isNullOrEmpty()) {
            // Config that is not valid JSON is ignored and counts as no update information.
            try {
                updateConfigObj = JSONObject(updateConfig)
            } catch (e: JSONException) {
            }
        }
        // 1: enforced update, 2: other update type, 3: no update information
        val updateType = if (updateConfigObj != null) {
            try {
                // A missing update_type key gives type 3, and any value other than ENFORCE_UPDATE
                // gives type 2.
                if (updateConfigObj.getString("update_type") == "ENFORCE_UPDATE") 1 else 2
            } catch (e: JSONException) {
                3
            }
        } else {
            3
        }
        if (updateType == 1) {
            val map = mapOf("update_config" to "$updateConfigObj")
            return callback(Result("com.fenvozo.auth", 30004, "AppUpdateError", map))
        }
        val accessToken = AccessToken.Companion.getAccessTokenFromStorage(context)
        if (accessToken != null) {
            Auth.applyAccessToken(context, accessToken, false)
        }
        NetworkObserver.observe(AuthResetAction)
        val applicationContext = activity.applicationContext
        activity.application.registerActivityLifecycleCallbacks(AuthLifecycleCallbacks(applicationContext))
        Log.setLifecycleCallback(activity)
        Auth.restartHeartbeat(context)
        Auth.tokenRefreshing = true
        // A non-enforced update_type still returns code 0, but with update_config attached.
        val result = when (updateType) {
            2 -> {
                val map = mapOf("update_config" to "$updateConfigObj")
                Result("com.fenvozo.success", 0, "Success", map)
            }
            else -> Result.successResult
        }
        callback(result)
    }
}
