/*
 * Holds app update details: whether the update is required, current and latest versions, link and
 * app name.
 */
package com.fenvozo.auth.ui.operation

import androidx.annotation.Keep

@Keep
internal data class AppUpdate(val isRequired: Boolean,
                              val currentVersion: String,
                              val latestVersion: String,
                              val url: String,
                              val appName: String)
