/*
 * Runs the native Google sign-in flow in a short-lived activity and reports the outcome through
 * GoogleProvider.loginResult. onCreate first checks the manifest meta-data for a web client id,
 * then checks Play services availability, then signs out and launches the sign-in intent, whose
 * answer arrives in onActivityResult. Each ending stores its report in pendingAction and calls
 * finish(), but the report is only delivered from onDestroy. If the activity is destroyed without
 * finish() having run, the report becomes a cancel.
 */
package com.fenvozo.auth.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.annotation.Keep
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Task
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class GoogleSignInActivity : Activity() {
    /**
     * Deferred login report, set by whichever path ends the flow and consumed and cleared in
     * onDestroy so it runs at most once per destroy.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * Set once finish() has run; onDestroy uses it to tell a deliberate ending from destruction
     * without finish, which is reported as canceled.
     */
    private var finished = false

    @Keep
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Application meta-data can be null when the manifest declares no entries, hence the safe
        // call on the next line.
        val metaData = applicationContext.packageManager
            .getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA)
            .metaData
        val idString = metaData?.getString("com.fenvozo.auth.google.web_client_id")
        // A missing or empty client id is a configuration error, so no sign-in is attempted and
        // the activity ends right away.
        if (idString.isNullOrEmpty()) {
            val result = GoogleProvider.getGoogleConfigErrorResult()
            Logger.w(result.toString())
            pendingAction = { GoogleProvider.loginResult(result, emptyMap()) }
            finish()
            return
        }

        val availability = GoogleApiAvailability.getInstance()
        val status = availability.isGooglePlayServicesAvailable(applicationContext)
        // For any status other than SUCCESS, the system error notification is shown, and the
        // report is built lazily with a localized detail; statuses not listed fall back to the
        // disabled message.
        if (status != ConnectionResult.SUCCESS) {
            availability.showErrorNotification(application, status)
            pendingAction = {
                val errorString = availability.getErrorString(status)
                val detail = when (status) {
                    ConnectionResult.SERVICE_MISSING,
                    ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> getString(R.string.stove_auth_google_play_service_required)
                    ConnectionResult.SERVICE_DISABLED -> getString(R.string.stove_auth_google_play_service_disabled)
                    ConnectionResult.SERVICE_INVALID -> getString(R.string.stove_auth_google_play_service_invalid)
                    ConnectionResult.SERVICE_UPDATING -> getString(R.string.stove_auth_google_play_service_updating)
                    else -> getString(R.string.stove_auth_google_play_service_disabled)
                }
                GoogleProvider.loginResult(
                    GoogleProvider.getGoogleServerErrorResult(status, errorString, detail),
                    emptyMap()
                )
            }
            finish()
            return
        }

        // The ID token is requested for the web client id read above, and it later lands in the
        // "token" entry of the success map.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(idString)
            .requestEmail()
            .requestId()
            .build()
        // The client is bound to this activity, so its sign-in intent is started from here and
        // answers in onActivityResult.
        val signInClient = GoogleSignIn.getClient(this, gso)
        // Sign out first so the account picker is always shown
        signInClient.signOut()
            .addOnCompleteListener { launchSignInIntent(signInClient, this, it) }
    }

    @Keep
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the request code used by launchSignInIntent is handled; any other result is
        // ignored.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException on failure; on success, a null account yields an
                // empty map, and a missing email or ID token simply leaves its keys out.
                val account = task.getResult(ApiException::class.java)
                val extra = if (account != null) {
                    val result = mutableMapOf<String, String>()
                    account.email?.let {
                        result["user_id"] = it
                        // The email is stored under both user_id and password.
                        result["password"] = it
                    }
                    account.idToken?.let { result["token"] = it }
                    result
                } else {
                    mutableMapOf()
                }
                pendingAction = { GoogleProvider.loginResult(Result.successResult, extra) }
                finish()
            } catch (e: ApiException) {
                Logger.v("$e")

                val statusMessage = GoogleSignInStatusCodes.getStatusCodeString(e.statusCode)

                val statusCode = e.statusCode
                // Both cancel codes map to the canceled result; any other code becomes a server
                // error carrying the status code and its name.
                val result =
                    if (statusCode == CommonStatusCodes.CANCELED ||
                        statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED
                    ) {
                        Result.canceledResult
                    } else {
                        GoogleProvider.getGoogleServerErrorResult(
                            statusCode,
                            message = statusMessage
                        )
                    }

                Logger.w(
                    "signInResult:failed code=$statusCode\nPlease refer to the GoogleSignInStatusCodes(https://developers.google.com/android/reference/com/google/android/gms/auth/api/signin/GoogleSignInStatusCodes), CommonStatusCodes(https://developers.google.com/android/reference/com/google/android/gms/common/api/CommonStatusCodes.html) class reference for more information."
                )
                pendingAction = { GoogleProvider.loginResult(result, emptyMap()) }
                finish()
            }
        }
    }

    @Keep
    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped with the localization configuration, so getString in the
        // Play services error path uses that locale.
        super.attachBaseContext(Localization.createConfigurationContext(newBase))
    }

    /**
     * Marks the ending as deliberate, so onDestroy keeps the stored report instead of replacing it
     * with a cancel.
     */
    override fun finish() {
        super.finish()

        finished = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reached when the activity is destroyed without finish(); the report is overwritten as
        // canceled.
        if (!finished) {
            pendingAction = { GoogleProvider.loginResult(Result.canceledResult, emptyMap()) }
        }
        pendingAction?.let {
            pendingAction = null
            it()
        }
    }

    companion object {
        private const val RC_SIGN_IN = 3030

        const val DEFAULT_FLAGS = 0

        /**
         * Called when signOut completes, whether or not it succeeded; the sign-out task itself is
         * ignored.
         */
        private fun launchSignInIntent(
            signInClient: GoogleSignInClient,
            activity: GoogleSignInActivity,
            @Suppress("UNUSED_PARAMETER") task: Task<Void>
        ) {
            activity.startActivityForResult(signInClient.signInIntent, RC_SIGN_IN)
        }
    }
}
