/*
 * Makes a span of text clickable by running the stored callback each time it is tapped.
 */
package com.fenvozo.auth.ui

import android.text.style.ClickableSpan
import android.view.View

internal class CallbackClickableSpan(
    private val callback: () -> Unit,
) : ClickableSpan() {
    override fun onClick(
        widget: View,
    ) = callback()
}
