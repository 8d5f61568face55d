/*
 * Models one request to show a view: a URL, an optional sequence, header and cookie maps and a
 * ViewConfiguration. A request converts to and from both a Parcel and a JSON object. The Parcel
 * reader in CREATOR must read values in exactly the order writeToParcel writes them: url,
 * sequence, headers, cookies, then configuration.
 */
package com.fenvozo.view

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.fenvozo.base.json.putIgnoreException

import org.json.JSONException
import org.json.JSONObject

@Keep
data class ViewRequest(
    val url: String,
    val sequence: Int? = null,
    val headers: Map<String, String> = mapOf(),
    val cookies: Map<String, String> = mapOf(),
    var viewConfiguration: ViewConfiguration = ViewConfiguration()
) : Parcelable, Comparable<ViewRequest> {
    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = object : Parcelable.Creator<ViewRequest> {
            override fun createFromParcel(parcel: Parcel): ViewRequest {
                // The sequence arrives as a flag int, followed by the value only when the flag is
                // non-zero; for example 1 then 7 yields sequence 7, while 0 yields null and reads
                // nothing more.
                return ViewRequest(
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt(), // 1 for has sequence value
                    with(parcel.readInt()) {
                        // Each map is a count followed by that many key and value string pairs, so
                        // a count of 0 gives an empty map and a repeated key keeps its last value.
                        val map = mutableMapOf<String?, String?>()

                        repeat(this) {
                            map[parcel.readString()] = parcel.readString()
                        }
                        // This cast is unchecked, and no entry is inspected.
                        map as Map<String, String>
                    },
                    with(parcel.readInt()) {
                        val map = mutableMapOf<String?, String?>()

                        repeat(this) {
                            map[parcel.readString()] = parcel.readString()
                        }
                        map as Map<String, String>
                    },
                    ViewConfiguration.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(p0: Int): Array<ViewRequest?> {
                return arrayOfNulls(p0)
            }
        }

        private const val UrlKey = "url"
        private const val SeqKey = "sequence"
        private const val HeadersKey = "headers"
        private const val CookiesKey = "cookies"
        private const val ViewConfigurationKey = "viewConfiguration"

        @Keep
        fun from(jsonString: String): ViewRequest? {
            return try {
                with(JSONObject(jsonString)) {
                    // The configuration is read back as its JSON text through getString, and a
                    // null result from ViewConfiguration.from falls back to a default
                    // configuration.
                    ViewRequest(
                        getString(UrlKey),
                        if (has(SeqKey)) getInt(SeqKey) else null,
                        with(mutableMapOf<String, String>()) {
                            // Each header is copied one by one, and getString turns non-string
                            // values such as numbers into their text.
                            getJSONObject(HeadersKey).apply {
                                keys().forEach {
                                    this@with.put(it, getString(it))
                                }
                            }
                            this
                        },
                        with(mutableMapOf<String, String>()) {
                            getJSONObject(CookiesKey).apply {
                                keys().forEach {
                                    this@with.put(it, getString(it))
                                }
                            }
                            this
                        },
                        ViewConfiguration.from(getString(ViewConfigurationKey)) ?: ViewConfiguration()
                    )
                }
            } catch (e: JSONException) {
                null
            }
        }
    }

    // The queue shows requests by sequence; one without a sequence comes first.
    override fun compareTo(other: ViewRequest): Int = compareValues(sequence, other.sequence)

    override fun describeContents(): Int {
        return 0
    }

    @Keep
    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            putIgnoreException(UrlKey, url)
            sequence?.let { putIgnoreException(SeqKey, it) }
            putIgnoreException(HeadersKey, JSONObject().apply {
                headers.forEach {
                    putIgnoreException(it.key, it.value)
                }
            })
            putIgnoreException(CookiesKey, JSONObject().apply {
                cookies.forEach {
                    putIgnoreException(it.key, it.value)
                }
            })
            putIgnoreException(ViewConfigurationKey, viewConfiguration.toJSONObject())
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        // Writes the flag 1 and then the value, or 0 alone, matching the check in CREATOR.
        sequence?.let { sequence ->
            out.writeInt(1)
            out.writeInt(sequence)
        } ?: out.writeInt(0)
        // The size comes first, then key and value for each entry in the map's iteration order.
        headers.let {
            out.writeInt(it.size)
            it.forEach { entry ->
                out.writeString(entry.key)
                out.writeString(entry.value)
            }
        }
        cookies.let {
            out.writeInt(it.size)
            it.forEach { entry ->
                out.writeString(entry.key)
                out.writeString(entry.value)
            }
        }
        // The configuration writes itself last, where CREATOR hands the remaining parcel to
        // ViewConfiguration.CREATOR.
        viewConfiguration.writeToParcel(out, flags)
    }
}
