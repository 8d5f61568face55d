package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

// Handles the link result in GuidLinkFragment: hides the progress, then shows the success
// alert or reports the failure.
internal class LinkResultHandler(private val owner: GuidLinkFragment, private val provider: Provider) : Function1<Result, Unit> {

    override fun invoke(linkResult: Result) {
        // Progress is hidden for both outcomes before branching.
        owner.setContentVisibility(View.GONE)
        if (linkResult.isSuccessful) {
            // The alert's follow-up handler is given the same provider that was linked.
            owner.showLinkSuccessAlert(ProviderUnlinkCheck(owner, provider))
        } else {
            OperationUI.handleResult(owner, linkResult, DropResultHandler)
        }
    }
}
