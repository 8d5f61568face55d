/*
 * Maps the configured environment name to a second service id, returned as a string and used by
 * the terms request.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.constants.Constants

object ServiceIdResolver {
    // Extra service id for the terms view area, chosen by environment
    fun getServiceId(): String {
        val environment = Constants.get("environment", "live")
        // Kept for live, a missing value, or any name not listed below; for example, qa2 and qa
        // both give 274.
        var denyServiceId = "10"

        when(environment) {
            "qa2", "qa" -> {
                denyServiceId = "274"
            }
            "dev" -> {
                denyServiceId = "Stove"
            }
            "sandbox" -> {
                denyServiceId = "222"
            }
        }

        return denyServiceId
    }
}
