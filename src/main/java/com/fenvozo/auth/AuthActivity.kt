/*
 * Starts an external app through a custom URI. On first creation it puts a temp code, device id,
 * game ids and app version into JSON, percent-encodes it into an authorization query and starts a
 * view intent for a result. The result, or null when the activity is destroyed without finishing,
 * is reported from onDestroy, and only once.
 */
package com.fenvozo.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.util.Utils
import org.json.JSONObject

internal class AuthActivity : Activity() {

    /**
     * Deferred to onDestroy so the result is reported after the activity is gone.
     */
    private var finishCallback: (() -> Unit)? = null
    private var finished: Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any matching result finishes the activity, whatever the result code.
        if (requestCode == AUTH_REQUEST_CODE) {
            finishCallback = {
                StoveAppProvider.stoveAppResult(applicationContext, data)
            }
            finish()
        }
    }

    override fun finish() {
        super.finish()
        finished = true
    }

    @Keep
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing tempcode extra is sent as an empty value.
        val tempCode = intent.getStringExtra("tempcode") ?: ""
        val marketGameId = Constants.get("market_game_id", "")
        val serviceId = Constants.get("service_id", "")

        val scheme = "mstove://slogin"
        val authorizationQuery = "authorization"
        val jsonObj = JSONObject().apply {
            putIgnoreException("tempcode", tempCode)
            putIgnoreException("device_id", Utils.getDeviceId(applicationContext))
            putIgnoreException("market_game_id", marketGameId)
            putIgnoreException("game_id", serviceId)
            putIgnoreException("game_version", Utils.getAppVersion(applicationContext))
        }
        val authorizationJsonQuery = jsonObj.toString()
        val encodedAuthorization = Utils.percentEncode(authorizationJsonQuery)
        val uri = Uri.parse("$scheme?$authorizationQuery=$encodedAuthorization")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // After recreation the external app is already running, so it is not launched a second
        // time.
        if (savedInstanceState == null) {
            startActivityForResult(intent, AUTH_REQUEST_CODE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the activity is destroyed without finish() having been called, and not for a
        // configuration change, a null result is reported, so the caller is never left without an answer.
        if (finished.not() && isChangingConfigurations.not()) {
            finishCallback = {
                StoveAppProvider.stoveAppResult(applicationContext, null)
            }
        }
        finishCallback?.let {
            // Cleared before it runs, so the result is reported at most once.
            finishCallback = null
            it()
        }
    }

    companion object {
        private const val AUTH_REQUEST_CODE = 8001
    }
}
