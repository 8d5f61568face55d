/*
 * Applies server-driven looks to SDK views: close-button backgrounds, HTML text taken from
 * ViewUI's resource map, and images loaded through the shared Volley queue. For a Custom close
 * button, both bitmaps are fetched one after the other on an IO thread. It then posts either
 * CloseButtonImageApplier or CloseButtonFallbackApplier to the UI thread, so the final background
 * arrives after applyTopCloseButton has returned.
 */
package com.fenvozo.view

import android.graphics.Bitmap
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.network.Network

import com.android.volley.Response
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.RequestFuture

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object ViewUiHelper {
    /**
     * Blocks the calling thread for up to one second waiting on a Volley ImageRequest. An
     * interruption, timeout or failed request makes it return null. Callers run it on the IO
     * thread.
     */
    private fun loadBitmap(imageUrl: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val future = RequestFuture.newFuture<Bitmap>()
            val imageRequest = ImageRequest(
                imageUrl,
                future,
                0,
                0,
                ImageView.ScaleType.CENTER_INSIDE,
                Bitmap.Config.RGB_565,
                future
            )
            Network.getRequestQueue().add(imageRequest)

            // The one-second limit applies to each image, so a Custom button can wait about two
            // seconds before its background changes.
            bitmap = future.get(1, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        } catch (e: ExecutionException) {
        }
        return bitmap
    }

    @JvmStatic
    fun applyTopCloseButton(
        view: View,
        topCloseButtonType: TopCloseButtonType,
        image: CloseButtonImage?
    ) {
        // Template1 to Template6 map directly to bundled drawables and are applied at once on the
        // calling thread.
        when (topCloseButtonType) {
            TopCloseButtonType.Template1 -> {
                view.setBackgroundResource(DrawableIds.Template1)
            }
            TopCloseButtonType.Template2 -> {
                view.setBackgroundResource(DrawableIds.Template2)
            }
            TopCloseButtonType.Template3 -> {
                view.setBackgroundResource(DrawableIds.Template3)
            }
            TopCloseButtonType.Template4 -> {
                view.setBackgroundResource(DrawableIds.Template4)
            }
            TopCloseButtonType.Template5 -> {
                view.setBackgroundResource(DrawableIds.Template5)
            }
            TopCloseButtonType.Template6 -> {
                view.setBackgroundResource(DrawableIds.Template6)
            }
            TopCloseButtonType.Custom -> {
                // Custom without image URLs falls back to Template1 immediately.
                if (image == null) {
                    view.setBackgroundResource(DrawableIds.Template1)
                } else {
                    ThreadHelper.runOnIoThread {
                        val normalImage =loadBitmap(image.normalImageUrl)
                        val pressedImage = loadBitmap(image.pressedImageUrl)
                        // Both bitmaps must load. If either is null, the whole button gets the
                        // fallback instead of a half-custom state.
                        if (normalImage != null && pressedImage != null) {
                            ThreadHelper.runOnUiThread(CloseButtonImageApplier(view, pressedImage, normalImage))
                        } else {
                            ThreadHelper.runOnUiThread(CloseButtonFallbackApplier(view))
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    @JvmStatic
    fun setHtmlText(view: View, key: String) {
        // A key missing from the resource map leaves the view's current text unchanged.
        val text = ViewUI.viewUIResourceMap.get(key)
        if (text == null) {
            return
        } else {
            text as String
            // The flags overload exists from API 24; 0 is FROM_HTML_MODE_LEGACY, and older devices
            // use the single-argument form.
            val spannable = if (Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(
                    text,
                    0
                )
            } else {
                Html.fromHtml(text)
            }
            // Button and EditText both extend TextView, so the cast holds for every view that
            // passes this check. Other views are left untouched.
            if (view is TextView || view is Button || view is EditText) {
                (view as TextView).text = spannable
            }
        }
    }

    @JvmStatic
    fun setFormattedHtmlText(view:View, key: String, value: Any?) {
        val uiMap = ViewUI.viewUIResourceMap
        // An absent key returns early without touching the view.
        val text = uiMap.get(key) as String? ?: return

        // value fills the format specifiers before HTML parsing, so "%d days" with 3 becomes "3
        // days". A null value leaves the stored text as it is.
        val formattedText = if (value != null) String.format(
            text,
            value
        ) else text
        val spannable = if (Build.VERSION.SDK_INT >= 24) {
            Html.fromHtml(
                formattedText,
                0
            )
        } else {
            Html.fromHtml(formattedText)
        }

        if (view is TextView || view is Button || view is EditText) {
            (view as TextView).text = spannable
        }
    }

    @JvmStatic
    fun loadImageInto(imageView: ImageView, imageUrl: String) {
        // The bitmap is set in the listener when the request completes. No error listener is
        // passed, so a failed load leaves the ImageView unchanged.
        val imageRequest = ImageRequest(imageUrl, Response.Listener<Bitmap> {
            imageView.setImageBitmap(it)
        } , 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, null)
        Network.getRequestQueue().add(imageRequest)
    }
}
