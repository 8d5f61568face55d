/*
 * Reads, writes and removes auth strings in a private preferences file, all through one shared
 * handle.
 */
package com.fenvozo.auth

import android.content.Context
import android.content.SharedPreferences
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put
import com.fenvozo.base.sharedPrefrences.remove

/**
 * Caches one SharedPreferences handle for the "com.fenvozo.auth" file; whichever context arrives
 * first fixes the instance for the process.
 */
internal object AuthPreferences {
    private const val PREFERENCES_NAME = "com.fenvozo.auth"

    /**
     * Null until the first getPreferences call, and never reset after that.
     */
    private var preferences: SharedPreferences? = null

    /**
     * Returns the cached handle if it is set; otherwise it opens the file with the given context
     * and stores it for every later call.
     */
    fun getPreferences(context: Context): SharedPreferences {
        // Initialize lazily.
        return if (preferences != null) {
            preferences!!
        } else {
            preferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            preferences!!
        }
    }

    /**
     * Returns defaultValue, which is null unless given, when the key is absent; the get helper
     * also takes the context.
     */
    fun getStringValue(context: Context, key: String, defaultValue: String? = null): String? {
        val preferences = getPreferences(context)
        return preferences.get(context, key, defaultValue)
    }

    fun removeValue(context: Context, key: String) {
        val preferences = getPreferences(context)
        preferences.remove(context, key)
    }

    /**
     * The put and remove helpers take the context as well as the key.
     */
    fun putStringValue(context: Context, key: String, value: String) {
        val preferences = getPreferences(context)
        preferences.put(context, key, value)
    }
}
