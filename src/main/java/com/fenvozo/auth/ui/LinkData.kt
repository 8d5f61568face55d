/*
 * An immutable holder for a link's title, description and sub-description, exposed as plain Java
 * fields.
 */
package com.fenvozo.auth.ui

internal data class LinkData(@JvmField val title: String, @JvmField val description: String, @JvmField val subDescription: String)
