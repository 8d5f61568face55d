/*
 * Deferred task that, once invoked, requests the news list and routes the reply to callback
 * through a ViewListConsumer.
 */
package com.fenvozo.view

import android.content.Context

import com.fenvozo.base.result.Result

internal class ViewRequestLoader(private val context: Context,
                                 private val callback: (result: Result, viewRequests: List<ViewRequest>) -> Unit) : Function0<Unit> {
    override fun invoke() {
        View.requestNews(context, ViewListConsumer(callback))
    }
}
