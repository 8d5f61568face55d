// Stand-in for Firebase Cloud Messaging's message (see FirebaseMessaging.kt): the data a message
// carries, read from the extras of the MESSAGING_EVENT intent that delivers it.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val extras: Bundle) {
    /** The message's data as key/value strings. */
    val data: Map<String, String>
        get() = extras.keySet().mapNotNull { key -> extras.getString(key)?.let { key to it } }.toMap()
}
