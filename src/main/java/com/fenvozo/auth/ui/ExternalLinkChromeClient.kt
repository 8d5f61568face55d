/*
 * Turns a WebView new-window request into an in-app web view fragment for the touched link, opened
 * from TermsOfServiceFragment.
 */
package com.fenvozo.auth.ui

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

class ExternalLinkChromeClient(private val callback: TermsOfServiceFragment) : WebChromeClient() {

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        // hitTestResult.extra holds the link under the last touch; when it is null nothing opens.
        val newUrl = view?.hitTestResult?.extra

        // Open the link target of the new window request through AuthUI
        if (newUrl != null) {
            AuthUI.showWebViewFragmentFor(callback, "", newUrl) {
            }
        }

        return true
    }
}
