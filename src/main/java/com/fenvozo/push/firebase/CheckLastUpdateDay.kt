/*
 * Handles the result of a registration lookup and reports whether the saved token matches the data
 * the server returned; on a match it also stores today's key under "lastUpdateDay".
 */
package com.fenvozo.push.firebase

import android.content.Context
import android.content.SharedPreferences

import com.fenvozo.base.result.Result
import com.fenvozo.base.sharedPrefrences.put

class CheckLastUpdateDay(

    private val callback: (Boolean) -> Unit,
    private val token: String?,
    private val savedToken: String?,
    private val preferences: SharedPreferences,
    private val context: Context,
    private val firebase: Firebase

) : (Result, String) -> Unit {

    override fun invoke(result: Result, registeredDataFromServer: String) {

        if (result.isSuccessful) {

            val isEqualsTokens = registeredDataFromServer == savedToken
            if (isEqualsTokens) {

                preferences.put(context, "lastUpdateDay", firebase.getTodayKey())
            }

            callback(isEqualsTokens)

        } else {

            // When the lookup fails, the answer falls back to comparing the current token with the
            // saved one, and two null tokens compare equal.
            callback(token.equals(savedToken))
        }
    }
}
