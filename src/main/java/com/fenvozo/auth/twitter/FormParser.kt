/*
 * Splits an ampersand-joined key=value string into a key-sorted map without decoding anything.
 */
package com.fenvozo.auth.twitter

import android.text.TextUtils
import java.util.TreeMap

object FormParser {
    fun parseQuery(s: String): Map<String, String> {
        val map = TreeMap<String, String>()
        val arr = s.split("&")
        arr.forEach {
            val fieldKeyValue = it.split("=")
            // A piece with no "=" or more than one, such as "a" or "a=b=c", is stored with an
            // empty value under its first part, unless that part is empty.
            if (fieldKeyValue.size == 2) {
                map[fieldKeyValue[0]] = fieldKeyValue[1]
            } else if (!TextUtils.isEmpty(fieldKeyValue[0])) {
                map[fieldKeyValue[0]] = ""
            }
        }
        return map
    }
}
