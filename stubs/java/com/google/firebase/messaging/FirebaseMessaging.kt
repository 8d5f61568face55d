// Stand-in for Firebase Cloud Messaging's client (com.google.firebase:firebase-messaging is served,
// but its FirebaseMessaging needs a FirebaseApp made from Google services' config and fetches its
// token from Google's servers): only the members the push module calls. The token is a plain one
// made for this process; a test may set `unavailable` to answer as when Google services can't be
// reached. The Task is the real one from play-services-tasks.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    /** This install's registration token. */
    val token: Task<String>
        get() = unavailable?.let { Tasks.forException<String>(it) } ?: Tasks.forResult(installToken)

    companion object {
        private val instance = FirebaseMessaging()
        private val installToken = "stand-in:" + UUID.randomUUID()

        /** When set, token fetches fail with it. */
        @JvmStatic
        var unavailable: Exception? = null

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
