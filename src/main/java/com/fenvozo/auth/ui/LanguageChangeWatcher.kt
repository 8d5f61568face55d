/*
 * Re-downloads localized resource strings when the device language changed while the app was in
 * the background. onActivityStopped records the language and sets wasStopped on the held
 * AuthUiActivity once the app leaves the foreground. The next onActivityStarted compares that
 * language with the current one, and on a difference it stores the update result in
 * AuthUI.authUIResourceMap.
 */
package com.fenvozo.auth.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.resources.Resources
import com.fenvozo.base.util.Utils

/**
 * Each callback receives whatever activity triggered it, but that parameter is ignored; the
 * watcher always reads and writes the AuthUiActivity passed to the constructor.
 */
internal class LanguageChangeWatcher(
    private val activity: AuthUiActivity,
    private val context: Context,
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) = Unit

    override fun onActivityStarted(activity: Activity) {
        // wasStopped is cleared before the lookup, so only the first start after a background
        // period checks the language and later starts skip it.
        if (this.activity.wasStopped) {
            this.activity.wasStopped = false

            val currentLanguage = Localization.getLanguageString(context)
            if (this.activity.lastLanguage != currentLanguage) {
                Resources().update(
                    context,
                    "AuthUI",
                    "2.6.1",
                    currentLanguage,
                    ResourceUpdateCallback,
                )
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Stops caused by moving between the app's own activities leave the flag unset, so they
        // never trigger a refresh.
        if (!Utils.isForeground(context)) {
            this.activity.wasStopped = true
            this.activity.lastLanguage = Localization.getLanguageString(context)
        }
    }

    private object ResourceUpdateCallback : (Map<String, String>) -> Unit {
        override fun invoke(result: Map<String, String>) {
            // The whole map is replaced by the result, not merged.
            AuthUI.authUIResourceMap = result
        }
    }
}
