package com.fenvozo.view

import androidx.annotation.Keep

/**
 * How a web view is shown: a popup with its buttons (Partial) or the whole screen (Full). JSON
 * stores the ordinal.
 */
@Keep
enum class DisplayType {
    Partial,
    Full
}
