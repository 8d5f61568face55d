/*
 * Enumerates the bottom close button styles; @Keep stops shrinking from renaming them.
 */
package com.fenvozo.view

import androidx.annotation.Keep

@Keep
enum class BottomCloseButtonType {
    None,
    Image,
    Text,
    DoNotShowWeekText,
    DoNotShowNeverText
}
