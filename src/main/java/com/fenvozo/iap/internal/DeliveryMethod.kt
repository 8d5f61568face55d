/*
 * Matches a name to a delivery method constant ignoring case, and yields null when no constant
 * matches.
 */
package com.fenvozo.iap.internal

import androidx.annotation.Keep

@Keep
enum class DeliveryMethod {
    ALL,
    NOTI,
    ONLY;

    @Keep
    companion object {
        @Keep
        fun from(name: String): DeliveryMethod? {
            values().forEach { shortName ->
                if (name.equals(shortName.name, ignoreCase = true)) {
                    return shortName
                }
            }
            return null
        }
    }
}
