/*
 * Resolves UI strings by key, first from AuthUI's resource map and then from Android string
 * resources in the app's chosen language. It returns an empty string when neither source has the
 * key. Below API 26 it can also write a locale and orientation into the context configuration.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import com.fenvozo.base.localization.Language
import com.fenvozo.base.localization.Localization

internal object StringResourceHelper {

    fun getLocalizedString(context: Context, key: String): String {
        // Map entries take precedence over packaged resources, so a map set through
        // AuthUIMapUpdater overrides them.
        return AuthUI.authUIResourceMap[key] ?: run {
            context.getString(key) ?: ""
        }
    }

    fun applyOrientation(context: Context, orientation: Int) {
        // 26: Android O API Level
        if (Build.VERSION.SDK_INT < 26) {
            // Below API 26 the app locale and the given orientation are written into the context's
            // resources; from 26 on nothing changes.
            val configuration = Configuration().apply {
                setLocale(Localization.getLanguageLocale(context))
                this.orientation = orientation
            }
            context.resources.updateConfiguration(
                configuration,
                context.resources.displayMetrics
            )
        }
    }

    private fun Context.getString(key: String): String? {
        return try {
            // An unknown name gives identifier 0; getString(0) then throws NotFoundException,
            // which becomes null here and an empty string in the caller.
            getLocalizedResource(
                resources.getIdentifier(key, "string", packageName)
            )
        } catch (_: Resources.NotFoundException) {
            null
        }
    }

    private fun Context.getLocalizedResource(resourceId: Int): String? {
        // A language other than System reads from a context configured for that locale; otherwise,
        // or if building that context throws, the context's own resources are used.
        val localizedDefault = Localization.getLanguage(this) != Language.System
        val localizedResource = try {
            if (localizedDefault) {
                val languageLocale = Localization.getLanguageLocale(this)
                val configuration = Configuration(resources.configuration).also {
                    it.setLocale(languageLocale)
                }
                createConfigurationContext(configuration).resources
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
        return (localizedResource ?: resources)?.getString(resourceId)
    }
}
