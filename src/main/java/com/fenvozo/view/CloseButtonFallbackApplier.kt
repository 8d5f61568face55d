/*
 * Resets a close button to the Template1 drawable and its default accessibility description after
 * custom images fail.
 */
package com.fenvozo.view

import android.view.View

internal class CloseButtonFallbackApplier(private val view: View) : Function0<Unit> {
    override fun invoke() {
        view.setBackgroundResource(DrawableIds.Template1)
        view.contentDescription = ViewResources.getString(view.context, "stove_view_close_button")
    }
}
