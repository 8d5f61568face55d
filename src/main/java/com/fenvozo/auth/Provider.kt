/*
 * Redeclares the member-module Provider contract here with Keep annotations. It also defines the
 * map keys that providers use when reporting login credentials, such as GuestProvider's user id
 * and password entries.
 */
package com.fenvozo.auth

import android.app.Activity
import androidx.annotation.Keep
import com.fenvozo.base.result.Result

@Keep
interface Provider : com.fenvozo.member.auth.Provider {
    override var map: Map<String, String>

    override val providerCode: String

    override val providerType: Int

    @Keep
    override fun login(activity: Activity, listener: (result: Result, map: Map<String, String>) -> Unit)

    @Keep
    companion object {
        @Keep
        const val UserIdKey = "user_id"

        @Keep
        const val PasswordKey = "password"

        @Keep
        const val TokenKey = "token"
    }
}
