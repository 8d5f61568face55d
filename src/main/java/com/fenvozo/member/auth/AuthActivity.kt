/*
 * Starts a login in a separate app by sending a VIEW intent for an mstove URI that carries
 * percent-encoded JSON with the temp code, device id, game ids and app version. The result is
 * never handled in place: onActivityResult or onDestroy only stores a closure that calls
 * StoveAppProvider.stoveAppResult, and onDestroy runs it once.
 */
package com.fenvozo.member.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.util.Utils
import org.json.JSONObject

class AuthActivity : Activity() {
    /**
     * Holds the pending report until onDestroy, the only place it runs.
     */
    private var resultCallback: (() -> Unit)? = null
    private var finished = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == StoveAppProvider.StoveAppLoginRequestCode) {
            resultCallback = { StoveAppProvider.stoveAppResult(applicationContext, data) }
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
        var tempcode = intent.getStringExtra("tempcode")
        // A missing extra is sent as an empty temp code.
        if (tempcode == null) {
            tempcode = ""
        }

        val marketGameId = Constants.get("market_game_id", "")
        val serviceId = Constants.get("service_id", "")

        val params = JSONObject().apply {
            putIgnoreException("tempcode", tempcode)
            putIgnoreException("device_id", Utils.getDeviceId(applicationContext))
            putIgnoreException("market_game_id", marketGameId)
            putIgnoreException("game_id", serviceId)
            putIgnoreException("game_version", Utils.getAppVersion(applicationContext))
        }.toString()

        val encodedParams = Utils.percentEncode(params)
        val uri = Uri.parse("mstove://slogin?authorization=$encodedParams")
        val intent = Intent("android.intent.action.VIEW", uri)
        // Skipped when the activity is recreated from saved state, so the login is not launched a
        // second time.
        if (savedInstanceState == null) {
            startActivityForResult(intent, StoveAppProvider.StoveAppLoginRequestCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroyed without finish and not for a configuration change, so report a null result and the caller is not left waiting.
        if (!finished && !isChangingConfigurations) {
            resultCallback = { StoveAppProvider.stoveAppResult(applicationContext, null) }
        }

        resultCallback?.let {
            // Cleared before the call so the report is delivered at most once.
            resultCallback = null
            it()
        }
    }
}
