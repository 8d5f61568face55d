/*
 * No-op result callback for callers that need no follow-up.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

val EMPTY_RESULT_CALLBACK: (Result) -> Unit = {}
