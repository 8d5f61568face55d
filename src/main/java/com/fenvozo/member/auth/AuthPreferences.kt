/*
 * Gives auth code string reads, writes and removals on one private SharedPreferences file, which
 * is opened on first use and reused by every later call.
 */
package com.fenvozo.member.auth

import android.content.Context
import android.content.SharedPreferences
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put
import com.fenvozo.base.sharedPrefrences.remove

internal object AuthPreferences {
    /**
     * Cached after the first lookup. Later calls use their Context only for get, put and remove,
     * never to reopen "com.fenvozo.auth".
     */
    private var preferences: SharedPreferences? = null

    /**
     * The first Context passed opens the file; later calls get the cached instance whichever
     * Context they bring.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        if (preferences != null) {
            return preferences!!
        }

        val preferences =
            context.getSharedPreferences("com.fenvozo.auth", Context.MODE_PRIVATE)
        // Cached before returning so the next call takes the early exit above.
        this.preferences = preferences
        return preferences
    }

    fun getString(context: Context, key: String, default: String? = null): String? {
        return getPreferences(context).get(context, key, default)
    }

    fun remove(context: Context, key: String) {
        getPreferences(context).remove(context, key)
    }

    fun putString(context: Context, key: String, value: String) {
        getPreferences(context).put(context, key, value)
    }
}
