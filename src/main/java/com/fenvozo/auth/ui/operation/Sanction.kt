/*
 * Holds an app name and the sanction contents to show.
 */
package com.fenvozo.auth.ui.operation

import androidx.annotation.Keep

@Keep
internal data class Sanction(val appName: String,
                             val contents: String)
