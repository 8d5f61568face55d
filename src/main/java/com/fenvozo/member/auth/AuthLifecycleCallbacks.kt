package com.fenvozo.member.auth

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.fenvozo.base.util.Utils

/**
 * Pauses the heartbeat and the token refresh while the app is in the background, and resumes them
 * on the next activity start.
 */
internal class AuthLifecycleCallbacks(private val context: Context) : Application.ActivityLifecycleCallbacks {

    override fun onActivityStarted(activity: Activity) {
        if (!Auth.refreshPaused) return
        Auth.refreshPaused = false
        Auth.logEvent(context, "activate")
        Auth.logEvent(context, "heartbeat", shouldFlush = true)
        Auth.restartHeartbeat(context)
        // A refresh job that is still waiting refreshes in time; a stopped one is replaced.
        if (Auth.tokenRefreshJob == null) {
            Auth.accessToken?.refresh(context) { if (it.isSuccessful) Auth.startTokenRefreshTimer(context) }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Another activity of the app may still be in the foreground.
        if (Utils.isForeground(context)) return
        Auth.refreshPaused = true
        Auth.heartbeatJob?.cancel()
        Auth.heartbeatJob = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
