/*
 * Resolves IAP message strings by name, preferring an in-memory override map before Android string
 * resources. lookupStringResource reads IAP.iapResourceMap, which ResourceMapSetter and
 * ResultMapSaver fill; fetchMessage turns a numeric message id into a resource name and maps a
 * missing string to null.
 */
package com.fenvozo.iap

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.fenvozo.base.localization.Language
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.iap.internal.IAP
import java.util.Locale

internal object IapMessages {

    fun lookupStringResource(context: Context, name: String): String {

        // A map entry wins even if it is an empty string; otherwise the code falls through to
        // resources, and any lookup failure ends as "".
        return IAP.iapResourceMap[name] ?: run {
            val resources = try {
                // Prefer resources in the selected language; fall back to the default ones
                (if (Localization.getLanguage(context) != Language.System) {
                    try {
                        val locale: Locale = Localization.getLanguageLocale(context)
                        // The configuration is copied so the shared context keeps its own locale;
                        // if building the localized context throws, the default resources are
                        // used.
                        val config = Configuration(context.resources.configuration)
                        config.setLocale(locale)
                        context.createConfigurationContext(config).resources
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }) ?: context.resources
            } catch (e: Resources.NotFoundException) {
                null
            }

            try {
                resources?.getString(
                    context.resources.getIdentifier(
                        name,
                        "string",
                        context.packageName
                    )
                )
            } catch (e: Resources.NotFoundException) {
                null
            } ?: ""
        }
    }

    fun fetchMessage(context: Context, messageId: Int): String? {
        return try {
            // For example, message id 12 becomes the name "stove_iap_12".
            val resourceId = "stove_iap_$messageId"
            Logger.v("fetchMessage -> resourceId($resourceId)")
            lookupStringResource(context, resourceId)
        } catch (e: Resources.NotFoundException) {
            return null
        }.ifEmpty { null }
    }
}
