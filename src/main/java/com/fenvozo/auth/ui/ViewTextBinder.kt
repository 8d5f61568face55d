/*
 * Top-level helpers that look up a string by key in AuthUI.authUIResourceMap, render it as HTML
 * and put it into a view's text or hint. A missing key returns early and leaves the view
 * unchanged. Views that are not TextViews are ignored, and since Button and EditText both extend
 * TextView, each cast in the when branches holds.
 */
@file:JvmName("ViewTextBinder")

package com.fenvozo.auth.ui

import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.text.Html
import android.text.Html.FROM_HTML_MODE_LEGACY
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

internal fun bindHint(view: View, key: String) {
    val text = AuthUI.authUIResourceMap[key] ?: return
    // Android N and later take an explicit legacy mode flag, while older versions use the
    // one-argument form.
    val spanned = if (VERSION.SDK_INT >= VERSION_CODES.N) { Html.fromHtml(text, FROM_HTML_MODE_LEGACY) } else { Html.fromHtml(text) }

    // The hint is first set to the raw string and then replaced by the rendered HTML just below.
    if (view is TextView) view.hint = text
    when (view) {
        is TextView, is Button, is EditText -> (view as TextView).hint = spanned
    }
}

internal fun bindFormattedText(view: View, key: String, arg: Any?) {
    var string = AuthUI.authUIResourceMap[key] ?: return
    if (arg != null) {
        // Formatting runs before HTML parsing, so arg is inserted into the markup; for example,
        // "Hi <b>%s</b>" with "Ann" renders Ann in bold, formatted with the default locale.
        string = java.lang.String.format(string, arg)
    }
    val spanned = if (VERSION.SDK_INT >= VERSION_CODES.N) { Html.fromHtml(string, FROM_HTML_MODE_LEGACY) } else { Html.fromHtml(string) }

    when (view) {
        is TextView, is Button, is EditText -> (view as TextView).text = spanned
    }
}

internal fun bindText(view: View, key: String) {
    val string = AuthUI.authUIResourceMap[key] ?: return
    val spanned = if (VERSION.SDK_INT >= VERSION_CODES.N) { Html.fromHtml(string, FROM_HTML_MODE_LEGACY) } else { Html.fromHtml(string) }

    when (view) {
        is TextView, is Button, is EditText -> (view as TextView).text = spanned
    }
}
