/*
 * Pauses and resumes background auth work as activities start and stop, using flags and jobs kept
 * on Auth. When an activity stops and the app is no longer in the foreground, it sets
 * Auth.refreshSuspended, cancels the heartbeat and logs a flushed deactivate event. The next
 * activity start clears the flag, logs activate and heartbeat events and restarts the heartbeat.
 * If no refresh job exists, it then refreshes the current token.
 */
package com.fenvozo.auth

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils

internal class AuthLifecycleCallbacks(
    private val context: Context
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // Only the first start after going to the background does this work, because the flag is
        // cleared straight away.
        if(Auth.refreshSuspended) {
            Auth.refreshSuspended = false
            Auth.logAuthEvent(context, "activate")
            Auth.logAuthEvent(context, "heartbeat", shouldFlush = true)
            Auth.startHeartbeat(context)

            if (Auth.tokenRefreshJob == null) {
                // Does nothing when there is no current access token.
                Auth.getAccessToken()?.refresh(context, TokenRefreshCallback(context))
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (!Utils.isForeground(context)) {
            Auth.refreshSuspended = true
            Auth.heartbeatJob?.cancel()
            Auth.heartbeatJob = null

            Auth.logAuthEvent(context, "deactivate", shouldFlush = true)
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Starts the refresh timer only after a successful refresh; a failed refresh starts nothing.
     */
    private class TokenRefreshCallback(private val context: Context) : (Result) -> Unit {
        override fun invoke(result: Result) {
            if (result.isSuccessful) {
                Auth.startTokenRefreshTimer(context)
            }
        }
    }
}
