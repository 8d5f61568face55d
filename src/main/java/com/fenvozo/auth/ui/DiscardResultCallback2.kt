/*
 * Result callback that ignores every result it is given.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

val DiscardResultCallback2: (Result) -> Unit = {}
