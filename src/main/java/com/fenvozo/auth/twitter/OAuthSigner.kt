/*
 * Builds an OAuth 1.0a HMAC-SHA1 Authorization header value for one request. A fresh nonce and
 * timestamp go into a sorted parameter set, which becomes the signature base string together with
 * the method and base URL. The consumer secret and optional token secret form the HMAC key. The
 * signed parameters are then written out as quoted, comma-separated pairs after "OAuth".
 */
package com.fenvozo.auth.twitter

import android.net.Uri
import android.util.Base64
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLEncoder
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.TreeMap
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/*
    Using OAuth 1.0a to a Request
*/
class OAuthSigner {

    fun buildAuthorizationHeader(
        url: String,
        callback: String? = null,
        clientId: String,
        clientSecret: String,
        token: String? = null,
        tokenSecret: String? = null,
        method: String = "POST"
    ): String {
        // The nonce is a random UUID and the timestamp is in whole seconds, so each call yields a
        // different header.
        val oauthNonce = UUID.randomUUID().toString()
        val oauthTimestamp = (System.currentTimeMillis() / 1000).toString()
        val uri = URI.create(url)

        // A TreeMap keeps the parameters sorted by name, which the base string requires;
        // oauth_callback and oauth_token are included only when non-null.
        val parameters = TreeMap<String, String>().apply {
            callback?.let {
                put("oauth_callback", it)
            }
            put("oauth_consumer_key", clientId)
            put("oauth_nonce", oauthNonce)
            put("oauth_signature_method", "HMAC-SHA1")
            put("oauth_timestamp", oauthTimestamp)
            token?.let {
                put("oauth_token", token)
            }
            put("oauth_version", "1.0")
        }

        // Only scheme, host and path are kept, so a port or query in the URL is left out of the
        // base string.
        val url1 = "${uri.scheme}://${uri.host}${uri.path}"
        val sb = StringBuilder()
        sb.append(method)
        sb.append('&')
        sb.append(percentEncode(url1))
        sb.append('&')
        val sb2 = StringBuilder()
        val count = parameters.count()
        var index = 0
        // Encoding each name and value twice and using "%3D" and "%26" gives the same text as
        // joining the encoded pairs and encoding that string once more. For example, six
        // parameters produce five "%26" separators.
        parameters.forEach { (name, value) ->
            sb2.append(percentEncode(percentEncode(name)))
            sb2.append("%3D")
            sb2.append(percentEncode(percentEncode(value)))
            index++
            if (index < count) {
                sb2.append("%26")
            }
        }
        sb.append(sb2.toString())
        val data = sb.toString()

        // The key is always "secret&tokenSecret"; without a token secret it ends in "&".
        val key = "${Uri.encode(clientSecret)}&${tokenSecret?.let { Uri.encode(it) } ?: ""}"
        // Any of the caught exceptions leaves the signature empty, and the header is still built
        // with it.
        val signature = try {
            val byteData = data.toByteArray(Charsets.UTF_8)
            val byteKey = key.toByteArray(Charsets.UTF_8)
            val signingKey = SecretKeySpec(byteKey, "HMAC-SHA1")
            val mac = Mac.getInstance("HMAC-SHA1")
            mac.init(signingKey)
            String(Base64.encode(mac.doFinal(byteData), Base64.NO_WRAP), Charsets.UTF_8)
        } catch (e: InvalidKeyException) {
            ""
        } catch (e: NoSuchAlgorithmException) {
            ""
        } catch (e: UnsupportedEncodingException) {
            ""
        }

        // appendParam skips null values, so callback and token appear only when given; each pair
        // ends with a comma.
        val sb1 = StringBuilder("OAuth")
        sb1.appendParam("oauth_callback", callback)
        sb1.appendParam("oauth_consumer_key", clientId)
        sb1.appendParam("oauth_nonce", oauthNonce)
        sb1.appendParam("oauth_signature", signature)
        sb1.appendParam("oauth_signature_method", "HMAC-SHA1")
        sb1.appendParam("oauth_timestamp", oauthTimestamp)
        sb1.appendParam("oauth_token", token)
        sb1.appendParam("oauth_version", "1.0")
        // Drops the trailing comma left by the last appended pair.
        return sb1.substring(0, sb1.length - 1)
    }

    /**
     * URLEncoder applies form encoding, so a space becomes "+".
     */
    private fun percentEncode(s: String): String {
        return try {
            URLEncoder.encode(s, "UTF8")
        } catch (e: UnsupportedEncodingException) {
            ""
        }
    }

    private fun StringBuilder.appendParam(key: String, value: String?) {
        if (value != null) {
            append(' ')
            append(percentEncode(key))
            append("=")
            append('"').append(percentEncode(value)).append('"')
            append(',')
        }
    }
}
