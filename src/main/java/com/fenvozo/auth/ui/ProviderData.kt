/*
 * Immutable display data for one login provider: its name, icon, optional background, login
 * history, view type and connected or login drawables. Every property except provider and viewType
 * is exposed to Java as a plain field.
 */
package com.fenvozo.auth.ui

import android.graphics.drawable.Drawable
import com.fenvozo.auth.LoginHistory
import com.fenvozo.auth.Provider

internal data class ProviderData(
    val provider: Provider,
    @JvmField val providerName: String,
    @JvmField val providerIcResId: Int,
    @JvmField val backgroundResId: Int? = null,
    @JvmField val loginHistory: LoginHistory? = null,
    val viewType: Int = 0,
    @JvmField val connectedResId: Drawable? = null,
    @JvmField val loginResId: Drawable? = null,
    @JvmField val connectedTextColor: Int? = null,
    @JvmField val isStoveApp: Boolean = false
)
