/*
 * Functional interface with one no-argument method, so a lambda can stand in for it.
 */
package com.fenvozo.auth.ui

fun interface ActionCallback {
    fun execute()
}
