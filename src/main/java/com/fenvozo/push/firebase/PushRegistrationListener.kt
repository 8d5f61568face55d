/*
 * Handles the reply to the recipient PUT. On success, Firebase builds the recipient payload from
 * the member number and request body and saves it before the caller's callback runs; on failure,
 * saving is skipped but the result is still forwarded.
 */
package com.fenvozo.push.firebase

import android.content.Context

import com.fenvozo.base.result.Result

import org.json.JSONObject

class PushRegistrationListener(

    private val firebase: Firebase,
    private val newMemberNumber: Long,
    private val body: JSONObject,
    private val context: Context,
    private val callback: (Result) -> Unit

) : (Result) -> Unit {

    override fun invoke(result: Result) {

        if (result.isSuccessful) {

            val registeredData = firebase.buildRecipientPayload(newMemberNumber, body)
            firebase.saveRegistration(context, registeredData)
        }

        callback(result)
    }
}
