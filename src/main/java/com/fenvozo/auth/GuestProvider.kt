/*
 * Logs in a guest with no user interaction: login at once reports success, with guestUuid as the
 * user id and an empty password. Each instance starts with a fresh random UUID. saveGuestUuid
 * persists it, and loadGuestUuid swaps in the stored one, so loading before login reuses an
 * earlier guest identity. Clearing removes only the stored copy, not the one in memory.
 */
package com.fenvozo.auth

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import java.util.UUID

internal class GuestProvider : Provider {
    @Keep
    override fun login(activity: Activity, listener: (Result, map: Map<String, String>) -> Unit) {
        listener(Result.successResult, mapOf(Provider.UserIdKey to guestUuid, Provider.PasswordKey to ""))
    }

    @get:Keep
    override val providerType : Int get() = 0

    @get:Keep
    override val providerCode : String get() = if (Constants.enableGUID()) "GUEST" else "SG"

    @Keep
    override var map: Map<String, String> = emptyMap()

    var guestUuid = ""
    init {
        guestUuid = UUID.randomUUID().toString()
    }
    fun saveGuestUuid(context: Context) {
        AuthPreferences.putStringValue(context, STORAGE_KEY, guestUuid)
    }

    fun clearGuestUuid(context: Context) {
        AuthPreferences.removeValue(context, STORAGE_KEY)
    }

    fun clearGuestUuidIfNotMaintained(context: Context) {
        // Clears unless the "maintain_guest" constant reads as something other than false.
        if (Constants.get("maintain_guest", false) == false) {
            clearGuestUuid(context)
        }
    }

    fun loadGuestUuid(context: Context): String {
        // When nothing is stored, the fresh UUID is kept and returned but not saved.
        AuthPreferences.getStringValue(context, STORAGE_KEY)?.also {
            guestUuid = it
        }
        return guestUuid
    }

    companion object {
        private const val STORAGE_KEY = "guest_uuid"
    }
}
