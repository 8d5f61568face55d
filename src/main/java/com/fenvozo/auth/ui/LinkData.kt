package com.fenvozo.auth.ui

/**
 * Text for a link entry: title plus two description lines.
 */
internal data class LinkData(val title: String, val description: String, val subDescription: String)
