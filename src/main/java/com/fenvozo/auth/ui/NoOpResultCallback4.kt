package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Ignores every result, as a no-op default callback.
 */
val NO_OP_RESULT_CALLBACK: (Result) -> Unit = {}
