/*
 * On success, starts AuthActivity from the given activity with the temp code as the "tempcode"
 * extra. On failure, the callback gets the result and an empty map. The success path does not call
 * the callback here.
 */
package com.fenvozo.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fenvozo.base.result.Result

class TempCodeHandler(
    private val context: Context,
    private val activity: Activity,
    private val callback: (Result, Map<String, String>) -> Unit
) : (Result, String?) -> Unit {

    override fun invoke(result: Result, tempCode: String?) {
        if (result.isSuccessful) {
            // The intent is built with context but started from activity.
            val intent = Intent(context, AuthActivity::class.java)
            intent.putExtra("tempcode", tempCode)
            activity.startActivity(intent)
        } else {
            callback.invoke(result, mapOf())
        }
    }
}
