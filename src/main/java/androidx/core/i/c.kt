/*
 * Forwards to Bundle.putSize and Bundle.putSizeF, storing a nullable Size or SizeF under the given
 * key.
 */
@file:JvmName("c")

package androidx.core.i

import android.os.Bundle
import android.util.Size
import android.util.SizeF

internal fun a(bundle: Bundle, key: String, size: Size?) {
  bundle.putSize(key, size)
}

internal fun b(bundle: Bundle, key: String, sizeF: SizeF?) {
  bundle.putSizeF(key, sizeF)
}
