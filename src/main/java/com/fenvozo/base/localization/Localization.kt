/*
 * Holds the app's chosen Language, cached in memory and persisted in a private preferences file
 * under the key "language". getLanguage reads the cache and falls back to preferences and then to
 * System. setLanguage updates the cache and storage on a background coroutine and notifies
 * LocalizationObserver's callbacks when the value changed. createConfigurationContext derives a
 * Context whose resources use the chosen locale.
 */
package com.fenvozo.base.localization

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.Keep
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put
import com.fenvozo.base.sharedPrefrences.remove
import java.util.Locale

object Localization {
    /**
     * Null until the first read or set; after that, getLanguage no longer touches preferences.
     */
    private var currentLanguage: com.fenvozo.base.localization.Language? = null

    @Keep
    @JvmStatic
    fun getLanguage(context: Context): com.fenvozo.base.localization.Language {
        return currentLanguage
            ?: (context.getSharedPreferences("com.fenvozo.base.localization", Context.MODE_PRIVATE)
                .get(context, "language", null)?.let {
                    try {
                        com.fenvozo.base.localization.Language.valueOf(it)
                    } catch (e: IllegalArgumentException) {
                        com.fenvozo.base.localization.Language.System
                    }
                } ?: com.fenvozo.base.localization.Language.System)
                .also {
                    com.fenvozo.base.localization.Localization.currentLanguage = it
                }
    }

    private fun isLanguageChanged(oldLanguage: com.fenvozo.base.localization.Language?, newLanguage: com.fenvozo.base.localization.Language?): Boolean {
        return oldLanguage != newLanguage
    }

    @Keep
    @JvmStatic
    fun getLanguageLocale(context: Context): Locale {
        return com.fenvozo.base.localization.Localization.getLanguage(
            context
        ).locale
    }

    @Keep
    @JvmStatic
    fun getLanguageString(context: Context): String {
        return com.fenvozo.base.localization.Localization.getLanguage(
            context
        ).languageString
    }

    @Keep
    @JvmStatic
    fun setLanguage(context: Context, language: com.fenvozo.base.localization.Language) {
        ThreadHelper.runOnDefaultThread {
            // Read before the cache is overwritten, so the change check compares against the
            // previous value; on first use this may load it from preferences.
            val oldLanguage = com.fenvozo.base.localization.Localization.getLanguage(
                context
            )
            com.fenvozo.base.localization.Localization.currentLanguage = language
            context.getSharedPreferences("com.fenvozo.base.localization", Context.MODE_PRIVATE).apply {
                // System is stored as the absence of the key, which getLanguage also reads as
                // System.
                if (language == com.fenvozo.base.localization.Language.System) {
                    remove(context, "language")
                } else {
                    put(context, "language", language.name)
                }
            }

            if (com.fenvozo.base.localization.Localization.isLanguageChanged(oldLanguage, language)) {
                Logger.d("")
                // Copying under the set's lock lets observers register or remove themselves during
                // notification without concurrent modification.
                synchronized(com.fenvozo.base.localization.LocalizationObserver.observers) {
                    com.fenvozo.base.localization.LocalizationObserver.observers.toTypedArray()
                }.let { observers ->
                    // notify a snapshot of the registered observers
                    ThreadHelper.runOnDefaultThread {
                        observers.forEach { observer -> observer() }
                    }
                }
            }
        }
    }

    @Keep
    fun createConfigurationContext(context: Context): Context {
        // Copies the configuration so that setLocale does not alter the original context's
        // resources.
        return context.resources.configuration
            .let { Configuration(it) }
            .also { configuration ->
                configuration.setLocale(com.fenvozo.base.localization.Localization.getLanguage(context).locale)
            }
            .let { context.createConfigurationContext(it) }
    }
}
