/*
 * On success, launches AuthActivity from the stored activity with the tempcode as an extra and
 * never calls the wrapped callback; on failure, reports the result with an empty map instead.
 */
package com.fenvozo.member.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fenvozo.base.result.Result

/**
 * 성공하면 tempcode 를 담아 [AuthActivity] 를 띄우고, 실패하면 빈 Map 과 함께 결과를 전달.
 */
class AuthActivityLauncher(private val context: Context, private val activity: Activity, private val callback: (Result, Map<String, String>) -> Unit) :
    Function2<Result, String?, kotlin.Unit> {
    override fun invoke(result: Result, tempcode: String?) {
        if (result.isSuccessful) {
            val intent2 : Intent = Intent(context, AuthActivity::class.java)
            intent2.putExtra("tempcode", tempcode)
            activity.startActivity(intent2)
        } else {
            callback.invoke(result, emptyMap())
        }
    }
}
