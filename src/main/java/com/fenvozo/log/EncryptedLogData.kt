/*
 * Converts log text to and from a Room row that holds it AES-encrypted. encrypt creates and saves
 * a key on first use, draws a fresh random IV for each call and puts it in front of the
 * ciphertext. decrypt fetches the key through SecretKeyStore and splits that IV back off. Both
 * catch exceptions and fall back to an empty string, so empty input, a missing key or unreadable
 * data all end as "".
 */
package com.fenvozo.log

import android.content.Context
import android.util.Base64
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Holds Base64 of a 16-byte IV followed by AES-CBC ciphertext. The timestamp field is not part of
 * equality or toString.
 */
@Entity(tableName = "log_table")
data class EncryptedLogData(@ColumnInfo(name = "data") @JvmField val encryptedData: String) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @JvmField
    var timestamp: Long = 0

    fun decrypt(context: Context): String {
        if (encryptedData.isEmpty()) return ""
        return try {
            val key = SecretKeyStore.getSecretKey(context)
            if (key.isEmpty()) return ""
            // The first 16 bytes of the decoded data are the IV.
            val enc = Base64.decode(encryptedData, Base64.NO_WRAP)
            // Decoded data shorter than 16 bytes makes copyOfRange throw, and the catch turns that
            // into "".
            val iv = IvParameterSpec(enc.copyOfRange(0, 16))
            // Example: "hello" pads to one 16-byte block, so the 32 decoded bytes split into the
            // IV (bytes 0–15) and the ciphertext (bytes 16–31).
            val cipherEnc = enc.copyOfRange(16, enc.size)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            val k = SecretKeySpec(key.copyOfRange(0, 16), "AES")
            cipher.init(Cipher.DECRYPT_MODE, k, iv)
            val decrypt = cipher.doFinal(cipherEnc)
            String(decrypt, Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    override fun toString(): String = "LogData(encryptedData=$encryptedData)"

    companion object factory {
        fun encrypt(context: Context, data: String): EncryptedLogData {
            if (data.isEmpty()) return EncryptedLogData("")
            return try {
                var key = SecretKeyStore.getSecretKey(context)
                if (key.isEmpty()) {
                    val random = SecureRandom()
                    // Only the first 16 of these 128 bytes feed AES-128, here and in decrypt. All
                    // of them are saved to the preferences file and entry that SecretKeyStore
                    // reads.
                    key = ByteArray(128)
                    random.nextBytes(key)
                    context.getSharedPreferences("com.fenvozo.base.constants", Context.MODE_PRIVATE)
                        .edit().putString("stove", Base64.encodeToString(key, Base64.NO_WRAP))
                        .apply()
                }
                val seed = ByteArray(16)
                SecureRandom().nextBytes(seed)
                val iv = IvParameterSpec(seed)
                val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                val k = SecretKeySpec(key.copyOfRange(0, 16), "AES")
                cipher.init(Cipher.ENCRYPT_MODE, k, iv)
                val decrypt = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
                // The IV is stored in front of the ciphertext.
                EncryptedLogData(Base64.encodeToString(seed + decrypt, Base64.NO_WRAP))
            } catch (e: Exception) {
                EncryptedLogData("")
            }
        }
    }
}
