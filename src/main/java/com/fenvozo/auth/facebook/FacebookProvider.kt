/*
 * Exposes Facebook as a Provider. login starts FacebookLoginActivity and stores the caller's
 * listener in static companion state. The activity's finish actions later call loginResult, which
 * stores the returned map on the provider and posts the result to the UI thread. Once a non-empty
 * map is stored, later logins return it at once.
 */
package com.fenvozo.auth.facebook

import android.app.Activity
import android.content.Intent
import androidx.annotation.Keep
import com.fenvozo.auth.Provider
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result

class FacebookProvider: Provider {
    @Keep
    companion object {
        /**
         * Static, so only one pending login is tracked. A second login before the first completes
         * overwrites both listeners.
         */
        private var mapListener: ((Map<String, String>) -> Unit)? = null
        private var loginListener: ((Result, Map<String, String>) -> Unit)? = null

        @Keep
        const val Domain = "com.fenvozo.auth.facebook"

        @Keep
        const val FacebookServerError = 30401

        internal fun getFacebookServerError(message: String): Result {
            return Result(Domain, FacebookServerError, "FacebookServerError", mapOf("message" to message))
        }

        /**
         * Each listener is cleared before it is invoked, so a repeated call is a no-op. The map
         * listener runs on the calling thread, while the result is posted to the UI thread. A
         * cancel or error stores an empty map, which keeps the cache below empty.
         */
        internal fun loginResult(result: Result, map: Map<String, String>) {
            mapListener?.let {
                mapListener = null
                it(map)
            }
            loginListener?.let {
                loginListener = null
                ThreadHelper.runOnUiThread(ResultDeliveryAction(it, result, map))
            }
        }
    }

    @Keep
    override var map: Map<String, String> = mapOf()
    @Keep
    override val providerCode = "FB"
    @Keep
    override val providerType = 2

    @Keep
    @Suppress("unused")
    var permissions = listOf<String>()

    @Keep
    override fun login(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        // A non-empty map means an earlier login succeeded, so success is returned without opening
        // the activity.
        if (map.isNotEmpty()) {
            listener(Result.successResult, map)
            return
        }

        loginListener = listener
        // Captures this instance, so loginResult writes the map back into the provider that
        // started the login.
        mapListener = { map = it }

        val intent = Intent(activity.applicationContext, FacebookLoginActivity::class.java)
        intent.putExtra("permissions", permissions.toTypedArray())
        activity.startActivity(intent)
    }
}
