/*
 * No-op callback that ChangePasswordHandler passes to OperationUI.handleResult after failures.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

val OPERATION_RESULT_CALLBACK: (Result) -> Unit = {}
