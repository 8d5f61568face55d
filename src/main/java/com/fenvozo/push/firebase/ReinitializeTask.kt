/*
 * Deferred task that clears the push registration when logged out and otherwise refreshes it.
 */
package com.fenvozo.push.firebase

import android.content.Context

internal class ReinitializeTask(private val firebase: Firebase, private val context: Context) : () -> Unit {
    override fun invoke() {
        if (firebase.isLoggedOut()) {
            firebase.clearRegistration(context)
        } else {
            firebase.updateRegistration(context)
        }
    }
}
