/*
 * Close button styles for the top edge, looked up by their position in declaration order.
 */
package com.fenvozo.view

import androidx.annotation.Keep

@Keep
enum class TopCloseButtonType {
    Custom,
    Template1,
    Template2,
    Template3,
    Template4,
    Template5,
    Template6;

    @Keep
    companion object {
        @Keep
        fun from(topCloseButtonTypeInt: Int): TopCloseButtonType? {
            // The index is the ordinal: 0 gives Custom, 6 gives Template6, and 7 or more gives
            // null.
            return if (topCloseButtonTypeInt >= values().size) {
                null
            } else {
                values()[topCloseButtonTypeInt]
            }
        }
    }
}
