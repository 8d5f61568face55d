package com.fenvozo.auth

import android.app.Activity
import kotlin.jvm.internal.Ref

/**
 * Invokes every registered activity listener with the current activity.
 */
internal class ActivityListenerNotifier(
    private val activity: Activity,
    private val listeners: Ref.ObjectRef<Array<(Activity) -> Unit>>,
) : () -> Unit {
        override fun invoke() {
            // The array is read when this runs, not at construction, so a later replacement is
            // what gets notified. An empty array does nothing.
            listeners.element.forEach { listener ->
                listener(activity)
            }
        }
    }
