/*
 * Top-level helper, visible to Java as ImageViewKt.setImage, that sets a drawable resource on an
 * ImageView.
 */
@file:JvmName("ImageViewKt")

package com.fenvozo.auth.ui

import android.widget.ImageView

fun setImage(imageView: ImageView, resId: Int) {
    imageView.setImageResource(resId)
}
