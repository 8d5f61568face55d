/*
 * Turns a span of text into a tap target that runs the captured action.
 */
package com.fenvozo.auth.ui

import android.text.style.ClickableSpan
import android.view.View

class ActionSpan(private val action: () -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) {
        action()
    }
}
