/*
 * Gathers device, app and network queries together with two encryption schemes: AES-CBC under a
 * random key kept in app-private preferences, and RSA with Base64 keys supplied by the caller.
 * Every encrypt and decrypt method returns empty input unchanged and turns any exception into an
 * empty string, so an empty result can mean either. The AES key is created by the first aesEncrypt
 * call, and both AES methods read it through loadAesKey, so aesDecrypt yields an empty string
 * until something has been encrypted. The only mutable state is the cached transaction id.
 */
package com.fenvozo.base.util

import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64

import androidx.annotation.Keep

import com.fenvozo.base.log.Logger

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.LinkedHashMap
import java.util.UUID

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object Utils {
    /**
     * Empty means not yet generated; getTransactionId fills it once and then returns that same
     * value for the life of the process.
     */
    private var transactionId = ""

    /**
     * Output is Base64 of a 16-byte IV followed by the CBC cipher text, e.g. a 5-byte input pads
     * to 16 bytes, giving 32 bytes and 44 Base64 characters.
     */
    internal fun aesEncrypt(context: Context, plainText: String): String {
        if (plainText.isEmpty()) {
            return plainText
        }

        return try {
            var aesKey = loadAesKey(context)
            // An empty array means no key is stored yet, so one is generated and saved before its
            // first use, and aesDecrypt can read it later.
            if (aesKey.isEmpty()) {
                val secureRandom = SecureRandom()
                // 128 random bytes are stored, but only the first 16 are used, as an AES-128 key.
                aesKey = ByteArray(128)
                secureRandom.nextBytes(aesKey)
                context.getSharedPreferences("com.fenvozo.base.constants", Context.MODE_PRIVATE)
                    .edit()
                    .putString("stove", Base64.encodeToString(aesKey, Base64.NO_WRAP))
                    .apply()
            }

            // A fresh IV on each call makes equal plain texts encrypt to different outputs, which
            // is why aesDecrypt must read the IV back from the data.
            val secureRandom = SecureRandom()
            val iv = ByteArray(16)
            secureRandom.nextBytes(iv)
            val ivParameterSpec = IvParameterSpec(iv)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            val secretKeySpec = SecretKeySpec(aesKey.copyOfRange(0, 16), "AES")
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
            val cipherText = cipher.doFinal(plainText.toByteArray())
            // The random IV is stored in front of the cipher text.
            Base64.encodeToString(iv + cipherText, Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }

    @Keep
    fun getDeviceId(context: Context) : String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Reverses aesEncrypt: it decodes the Base64, splits off the first 16 bytes as the IV and
     * decrypts the rest with the same 16-byte key slice.
     */
    internal fun aesDecrypt(context: Context, encryptedText: String): String {
        if (encryptedText.isEmpty()) {
            return encryptedText
        }

        return try {
            val aesKey = loadAesKey(context)
            // No stored key means nothing was encrypted with this install's key, so there is
            // nothing to decrypt.
            if (aesKey.isEmpty()) {
                return ""
            }

            val decoded = Base64.decode(encryptedText, Base64.NO_WRAP)
            val iv = decoded.copyOfRange(0, 16)
            val ivParameterSpec = IvParameterSpec(iv)
            val encrypted = decoded.copyOfRange(16, decoded.size)

            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            val secretKeySpec = SecretKeySpec(aesKey.copyOfRange(0, 16), "AES")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
            // A wrong key, altered data or input shorter than the IV throws here and ends in the
            // catch, giving an empty string.
            val plaintext = cipher.doFinal(encrypted)
            String(plaintext)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns the stored key bytes; a missing entry decodes to an empty array, which both AES
     * callers check.
     */
    private fun loadAesKey(context: Context): ByteArray {
        val sharedPreferences = context.getSharedPreferences("com.fenvozo.base.constants", Context.MODE_PRIVATE)
        val aesKey = sharedPreferences.getString("stove", "")
        return Base64.decode(aesKey, Base64.NO_WRAP)
    }

    /**
     * Checks ahead of time whether any activity resolves the intent; startActivityIfPossible
     * instead tries the launch and catches the failure.
     */
    @Keep
    fun canStartActivity(context: Context, intent: Intent): Boolean {
        val packageManager = context.packageManager ?: return false
        return intent.resolveActivity(packageManager) != null
    }

    @Keep
    fun connectedWIFI(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 the active network's capabilities are checked for a Wi-Fi transport; older
        // versions fall back to the NetworkInfo type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork ?: return false
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
           return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        } else {
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI
        }
    }

    /**
     * Reads an Android-style strings file into a map of name to text in document order; a name
     * seen twice keeps its later text.
     */
    @Keep
    fun convertStringResourceXmlToMap(file: File): Map<String, String> {
        var inputStream: InputStream? = null
        return try {
            inputStream = FileInputStream(file)
            val factory = XmlPullParserFactory.newInstance()
            val parser = factory.newPullParser()
            parser.setInput(inputStream, null)
            var eventType = parser.eventType
            var content: String? = null
            var key: String? = null
            val map: MutableMap<String, String> = LinkedHashMap()
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The name is read before the event is handled because it belongs to the current
                // start or end tag, and is null for text events.
                val lastTag: String? = parser.name
                when (eventType) {
                    // Every text event overwrites content, including whitespace between elements,
                    // so only the text just before a closing string tag is kept.
                    XmlPullParser.TEXT -> content = parser.text
                    XmlPullParser.END_TAG -> {
                        if (lastTag == "string") {
                            map[key.toString()] = content.toString()
                            content = null
                            key = null
                        }
                    }
                    XmlPullParser.START_TAG -> {
                        if (lastTag == "string") {
                            // The key is taken from the first attribute, whatever it is called,
                            // and content is cleared so earlier text is not carried in.
                            key = parser.getAttributeValue(0)
                            content = null
                        }
                    }
                }
                eventType = parser.next()
            }
            map
        } catch (e: Exception) {
            // Any read or parse error discards the entries gathered so far and returns an empty
            // map.
            emptyMap()
        } finally {
            try { inputStream?.close() } catch (ignored: Exception) {}
        }
    }

    /**
     * Expects a Base64 PKCS#8 RSA private key and Base64 cipher text; an unparsable key, bad data
     * or a mismatched key gives an empty string.
     */
    @Keep
    fun decrypt(privateKey: String, encryptedText: String): String {
        if (encryptedText.isEmpty()) {
            return encryptedText
        }
        return try {
            val keySpec = PKCS8EncodedKeySpec(
                Base64.decode(
                    privateKey.toByteArray(),
                    Base64.NO_WRAP
                )
            )
            val factory = KeyFactory.getInstance("RSA")
            val key = factory.generatePrivate(keySpec)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, key)
            val original = cipher.doFinal(
                Base64.decode(
                    encryptedText.toByteArray(),
                    Base64.NO_WRAP
                )
            )
            String(original)
        } catch (e: Exception) {
            ""
        }
    }

    @Keep
    fun decryptByAES(context: Context, encryptedText: String): String {
        return aesDecrypt(context, encryptedText)
    }

    /**
     * Expects a Base64 X.509 RSA public key and returns Base64 cipher text. With PKCS#1 padding
     * the input may be at most the key size minus 11 bytes, e.g. 245 bytes for a 2048-bit key;
     * longer input throws and yields an empty string.
     */
    @Keep
    fun encrypt(publicKey: String, plainText: String): String {
        if (plainText.isEmpty()) {
            return plainText
        }
        return try {
            val keySpec = X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP))
            val keyFactory = KeyFactory.getInstance("RSA")
            val key = keyFactory.generatePublic(keySpec)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val ret = cipher.doFinal(plainText.toByteArray())
            Base64.encodeToString(ret, Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }

    @Keep
    fun encryptByAES(context: Context, plainText: String): String {
        return aesEncrypt(context, plainText)
    }

    @Keep
    fun getAppName(context: Context): String {
        val applicationInfo = context.applicationInfo
        // A label resource id of 0 means the label was set as plain text, or not at all, in which
        // case an empty string is returned.
        return if (applicationInfo.labelRes == 0) {
            if (applicationInfo.nonLocalizedLabel != null) applicationInfo.nonLocalizedLabel.toString() else ""
        } else {
            context.getString(applicationInfo.labelRes)
        }
    }

    @Keep
    fun getAppVersion(context: Context): String {
        var versionName: String? = null
        try {
            versionName = context.packageManager.getPackageInfo(
                context.packageName,
                0
            )?.versionName
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return versionName ?: ""
    }

    /**
     * Returns null when the app has no meta-data bundle; a key that is missing or not a boolean
     * gives false.
     */
    @Keep
    fun getBooleanFromMetaData(context: Context, key: String): Boolean? {
        val app = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        val bundle = app.metaData
        return bundle?.getBoolean(key)
    }

    @Keep
    @Throws(PackageManager.NameNotFoundException::class)
    fun getBooleanFromMetaData(context: Context, key: String, defaultValue: Boolean): Boolean? {
        val app = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        val bundle = app.metaData
        return bundle?.getBoolean(key, defaultValue)
    }

    @Keep
    fun getCarrierName(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return telephonyManager?.networkOperatorName ?: ""
    }

    /**
     * Returns null when there is no meta-data bundle; a missing key gives 0.
     */
    @Keep
    fun getIntFromMetaData(context: Context, key: String): Int? {
        val app = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        val bundle = app.metaData
        return bundle?.getInt(key)
    }

    @Keep
    fun getMcc(context: Context): String {
        // The operator code is the country code followed by the network code, e.g. "310260" gives
        // an MCC of "310" here and an MNC of "260" in getMnc.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkOperator = telephonyManager.networkOperator
        Logger.d(networkOperator)
        if (networkOperator.isNotEmpty()) {
            return networkOperator.substring(0, 3)
        }
        return ""
    }

    @Keep
    fun getMnc(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkOperator = telephonyManager.networkOperator
        if (networkOperator.isNotEmpty()) {
            return networkOperator.substring(3)
        }
        return ""
    }

    /**
     * Returns the "GPG_PC" label when the device reports the named system feature, and null
     * otherwise.
     */
    @Keep
    fun getRunningPlatformType(context: Context) : String? {
        return if (context.packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE"))
            "GPG_PC"
        else
            null
    }

    @Keep
    fun getStringFromMetaData(context: Context, key: String): String? {
        val app = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        val bundle = app.metaData
        return bundle?.getString(key)
    }

    /**
     * The id is created on the first call and reused, so all callers in one process share it.
     */
    @Keep
    fun getTransactionId(): String {
        if (transactionId.isEmpty()) {
            transactionId = UUID.randomUUID().toString()
        }
        return transactionId
    }

    /**
     * Finds this process among the running processes by pid; not being listed, or a null list,
     * counts as not foreground.
     */
    @Keep
    fun isForeground(context: Context): Boolean {
        val am = context
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val myPid = android.os.Process.myPid()
        val taskList: List<ActivityManager.RunningAppProcessInfo>? = am.runningAppProcesses
        if (taskList != null) {
            for (info in taskList) {
                if (info.pid == myPid) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                }
            }
        }
        return false
    }

    /**
     * Applies form encoding in UTF-8, so "a b&c" becomes "a+b%26c", with a space turned into a
     * plus sign rather than %20.
     */
    @Keep
    fun percentEncode(s: String): String {
        return try {
            URLEncoder.encode(s, "UTF-8")
        } catch (ignored: UnsupportedEncodingException) {
            ""
        }
    }

    /**
     * Only a missing activity is caught and reported as false; any other exception from
     * startActivity reaches the caller.
     */
    @Keep
    fun startActivityIfPossible(context: Context, intent: Intent): Boolean {
        try {
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            Logger.w("There is no activity available to run")
        }
        return false
    }
}
