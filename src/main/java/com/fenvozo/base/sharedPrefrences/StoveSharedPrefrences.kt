/*
 * Extension functions keep string preferences encrypted at rest: put stores Utils.aesEncrypt
 * output, and get returns Utils.aesDecrypt of the stored text.
 */
package com.fenvozo.base.sharedPrefrences

import android.content.Context
import android.content.SharedPreferences

import androidx.annotation.Keep

import com.fenvozo.base.util.Utils

@Keep
fun SharedPreferences.get(context : Context, key: String, defaultValue: String?): String? {
    // The stored value is cipher text, so defaultValue is returned only when the key is absent; a
    // value that fails to decrypt comes back as an empty string.
    val decryptedValue = getString(key, null)
    return if (decryptedValue == null) {
        defaultValue
    } else {
        Utils.aesDecrypt(context, decryptedValue)
    }
}

@Keep
fun SharedPreferences.put(context : Context, key: String, value: String) {
    edit().putString(key, Utils.aesEncrypt(context, value)).apply()
}

@Keep
fun SharedPreferences.remove(context : Context, key: String) {
    edit().remove(key).apply()
}
