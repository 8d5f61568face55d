/*
 * Holds maintenance notice text, time and link; enableActionView defaults to true when callers
 * omit it.
 */
package com.fenvozo.auth.ui.operation

import androidx.annotation.Keep

@Keep
internal data class Maintenance(val title: String,
                                val time: String,
                                val description: String,
                                val url: String,
                                val enableActionView: Boolean = true)
