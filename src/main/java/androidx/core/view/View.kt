package androidx.core.view

import android.view.View
import android.view.ViewGroup

/**
 * Returns a sequence that starts with this [View].
 *
 * For a [ViewGroup] it is followed by the views of [descendants]
 * for that group. For any other [View] the sequence
 * contains only the view itself.
 */
fun View.allViews(): Sequence<View> = sequence {
  // The view itself comes first, so the sequence is never empty.
  yield(this@allViews)
  // Being lazy, this is only evaluated once iteration gets past the first view.
  if (this@allViews is ViewGroup) yieldAll(this@allViews.descendants)
}
