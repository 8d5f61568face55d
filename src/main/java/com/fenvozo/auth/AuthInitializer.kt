/*
 * Runs as a no-argument function that either reports success at once when a token refresh is
 * pending, reports a configuration error when the environment meta-data is missing, or hands the
 * package name, environment and version to Constants.init.
 */
package com.fenvozo.auth

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result

/**
 * Reads the SDK environment from the app's manifest meta-data and
 * initializes [Constants] with it and the game version, reporting
 * through [ConstantsCheckCallback].
 */
internal class AuthInitializer(
    private val onResult: (Result) -> Unit,
    private val context: Context,
    private val auth: Auth,
    private val version: String?,
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        // When this flag is set, success is reported without reading the manifest or calling
        // Constants.init.
        if (Auth.tokenRefreshPending) {
            onResult(Result.successResult)
            return
        }

        val pkgName = context.packageName
        val pkgManager = context.packageManager
        val pkgInfo =
            pkgManager.getApplicationInfo(
                pkgName,
                PackageManager.GET_META_DATA,
            )
        val bundle = pkgInfo.metaData
        // A missing meta-data bundle and a missing key both end here, and the return keeps
        // Constants.init from running without an environment.
        val environment = bundle?.getString("com.fenvozo.environment")
            ?: run {
                onResult(Auth.createAuthConfigurationError("set meta-data 'com.fenvozo.environment' in AndroidManifest.xml"))
                return
            }

        // onResult is not called directly on this path; it is passed on inside
        // ConstantsCheckCallback.
        Constants.init(context, pkgName, environment, version, ConstantsCheckCallback(onResult, context, activity))
    }
}
