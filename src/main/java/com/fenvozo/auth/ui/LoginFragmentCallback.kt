/*
 * On success, shows the link-success alert with a DelegateInvoker for the owner; failures go to
 * OperationUI with an empty follow-up.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class LoginFragmentCallback(private val owner: GuidLinkFragment) : (Result) -> Unit {
    override fun invoke(result: Result) {
        when {
            result.isSuccessful -> owner.showLinkSuccessAlert(DelegateInvoker(owner))
            else -> OperationUI.handleResult(owner, result) { _ -> }
        }
    }
}
