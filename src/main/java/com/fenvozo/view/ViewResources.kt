/*
 * Looks up view configuration and display strings. A view configuration is parsed from a JSON
 * string in Constants. Strings come first from the ViewUI resource map and otherwise from the
 * app's string resources by name.
 */
package com.fenvozo.view

import android.content.Context
import android.content.res.Resources
import com.fenvozo.base.constants.Constants

internal object ViewResources {

    fun getViewConfiguration(key: String): ViewConfiguration? {
        // When the key is not configured, an empty JSON object string is parsed instead.
        val viewConfigString = Constants.get(key, "{}")
        return ViewConfiguration.from(viewConfigString)
    }

    fun getString(context: Context, key: String): String {
        val stringFromMap = ViewUI.getViewUIResourceMap()[key]
        return if (stringFromMap != null) { // 1st priority: view_ui string
            return stringFromMap
        } else { // 2nd priority: resource string
            try {
                // getIdentifier returns 0 for an unknown name, so getString throws
                // NotFoundException and the result is an empty string.
                context.resources.getString(context.resources.getIdentifier(key, "string", context.packageName))
            } catch (e: Resources.NotFoundException) {
                ""
            }
        }
    }
}
