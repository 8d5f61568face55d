/*
 * Login provider that skips the email UI when its map is already filled and reports success with
 * that map. Otherwise it opens the email login screen and relays that screen's result.
 */
package com.fenvozo.auth.ui.email

import android.app.Activity
import androidx.annotation.Keep
import com.fenvozo.auth.Provider
import com.fenvozo.base.result.Result

open class EmailProvider : Provider {

    @Keep
    override var map: Map<String, String> = emptyMap()

    @get:Keep
    override val providerType: Int
        get() {
            return 1
        }

    @get:Keep
    override val providerCode: String
        get() {
            return "SM"
        }

    @Keep
    override fun login(activity: Activity, listener: (Result, map: Map<String, String>) -> Unit) {
        if (map.isNotEmpty()) {
            listener(Result.successResult, map)
            return
        }

        // The wrapper passes the listener's arguments through unchanged.
        EmailUI.login(activity, EmailLoginCallback(listener))
    }
}
