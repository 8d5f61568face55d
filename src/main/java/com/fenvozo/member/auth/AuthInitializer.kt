/*
 * Runs SDK initialization as a no-argument function. It either reports success at once, or reads
 * the environment name from the app manifest and passes it, with the optional client name, to
 * Constants.init. ConstantsCheckCallback, wrapping the same callback, context and activity,
 * handles completion.
 */
package com.fenvozo.member.auth

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result

/**
 * SDK 초기화를 수행한다.
 */
internal class AuthInitializer(private val callback: (Result) -> Unit,
                               private val context: Context,
                               private val authorizer: Auth,
                               private val clientName: String?,
                               private val activity: Activity) :
    (() -> Unit) {
    override fun invoke() {
        // While a token refresh is in progress, initialization is skipped and success is reported
        // without reading the manifest.
        if (Auth.tokenRefreshing) {
            callback(Result.successResult)
        } else {
            val application = authorizer
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName,
                                                                            PackageManager.GET_META_DATA)
            val environment = applicationInfo.metaData?.getString("com.fenvozo.environment")

            // A missing meta-data bundle and a missing key both land here; the error result is
            // delivered and Constants is never initialized.
            if (environment == null) {
                val result = application.createConfigurationError(
                    "set meta-data 'com.fenvozo.environment' in AndroidManifest.xml")
                callback(result)
                return
            }
            Constants.init(context, context.packageName, environment,
                           clientName, ConstantsCheckCallback(callback, context,
                                                              activity))
        }
    }
}
