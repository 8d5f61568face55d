/*
 * Gives a close button a background that swaps bitmaps while pressed, using the downloaded custom
 * images, and sets the custom accessibility description.
 */
package com.fenvozo.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.View

internal class CloseButtonImageApplier(private val view: View,
                                       private val pressedImage: Bitmap,
                                       private val normalImage: Bitmap) : Function0<Unit> {
    override fun invoke() {
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), BitmapDrawable(view.resources, pressedImage))
        // StateListDrawable uses the first entry that matches, and the wildcard matches every
        // state, so it has to be added after the pressed entry or the pressed image would never
        // show.
        stateListDrawable.addState(StateSet.WILD_CARD, BitmapDrawable(view.resources, normalImage))
        view.background = stateListDrawable
        view.contentDescription = ViewResources.getString(view.context, "stove_view_close_button_custom")
    }
}
