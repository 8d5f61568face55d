/*
 * Watches activity lifecycle events to detect a language change made while the app was in the
 * background, then reloads View resources. onActivityStopped and onActivityStarted share state on
 * the ViewActivity. When the app leaves the foreground, visibleFlag is set and the language is
 * recorded in fallbackText. The next start clears the flag and compares the current language with
 * the recorded one. On a difference, Resources.update fetches the View resource map in the new
 * language, and LanguageUpdateCallback installs it in ViewUI.
 */
package com.fenvozo.view

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.resources.Resources
import com.fenvozo.base.util.Utils

/**
 * Lifecycle callbacks that refresh View resources when the language changed while in background.
 *
 * @param activity a View UI to get data from and to.
 */
internal class ViewLifecycleCallbacks(
    private val activity: ViewActivity,
    private val context: Context
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        // Clearing the flag first means a return from background triggers at most one comparison,
        // even though every started activity reaches this method.
        if (this.activity.visibleFlag) {
            this.activity.visibleFlag = false
            val currentLanguage = Localization.getLanguageString(context)
            // If current language is different then process
            if (this.activity.fallbackText != currentLanguage) {
                val resources = Resources()
                // Update resources
                resources.update(context, "View", "2.6.1", currentLanguage, LanguageUpdateCallback)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        if (!Utils.isForeground(context)) {
            this.activity.visibleFlag = true
            this.activity.fallbackText = Localization.getLanguageString(context)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    /**
     * Updates language map.
     */
    private object LanguageUpdateCallback : (Map<String, String>) -> Unit {

        override fun invoke(param: Map<String, String>) {
            ViewUI.setViewUIResourceMap(param)
        }

    }

}
