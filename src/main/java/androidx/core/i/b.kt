/*
 * Forwards to Bundle.putBinder, storing a possibly null binder under the given key.
 */
@file:JvmName("b")

package androidx.core.i

import android.os.Bundle
import android.os.IBinder

internal fun a(bundle: Bundle, key: String, binder: IBinder?) {
  bundle.putBinder(key, binder)
}
