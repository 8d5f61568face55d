/*
 * Deferred task that refreshes the push registration only when not logged out, and otherwise does
 * nothing.
 */
package com.fenvozo.push.firebase

import android.content.Context

internal class InitializeTask(private val firebase: Firebase, private val context: Context) : () -> Unit {
    override fun invoke() {
        // make sure that token is up-to-date
        if (!firebase.isLoggedOut()) {
            firebase.updateRegistration(context)
        }
    }
}
