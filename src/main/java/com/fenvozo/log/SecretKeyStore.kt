/*
 * Reads back the key bytes that EncryptedLogData.encrypt generates, decoding Base64 from the same
 * private preferences file and entry.
 */
package com.fenvozo.log

import android.content.Context
import android.util.Base64

internal object SecretKeyStore {
    fun getSecretKey(context: Context): ByteArray {
        return Base64.decode(
            context.getSharedPreferences("com.fenvozo.base.constants", Context.MODE_PRIVATE).getString("stove", ""),
            Base64.NO_WRAP
        )
    }
}
