/*
 * Extension helpers for org.json: one puts a value while swallowing JSONException, and the other
 * two recursively turn nested arrays and objects into plain Kotlin lists and maps.
 */
package com.fenvozo.base.json

import androidx.annotation.Keep
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Keep
fun JSONObject.putIgnoreException(key: String, value: Any?) {

    // Any JSONException from put is discarded, so a rejected value leaves the key unchanged.
    try {
        this.put(key, value)
    } catch (ignore: JSONException) {
    }
}

@Keep
@Throws(JSONException::class)
fun JSONArray.toList(): List<Any?> {
    val list = arrayListOf<Any?>()
    for (i in 0 until this.length()) {
        var value = this[i]
        if (value is JSONArray) {
            value = value.toList()
        } else if (value is JSONObject) {
            value = value.toMap()
        }
        list.add(value)
    }
    return list
}

@Keep
@Throws(JSONException::class)
fun JSONObject.toMap(): Map<String, Any?> {
    val map = mutableMapOf<String, Any?>()
    for (key in keys()) {
        // JSONObject.NULL is neither an array nor an object, so it passes through as is rather
        // than becoming Kotlin null.
        var value = this[key]
        if (value is JSONArray) {
            value = value.toList()
        } else if (value is JSONObject) {
            value = value.toMap()
        }
        map[key] = value
    }
    return map
}
