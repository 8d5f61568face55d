/*
 * WebChromeClient for a WebViewFragment that keeps popup windows as a stack of child WebViews and
 * routes file selection. When a page opens a window, it gets a new WebView with the JS bridge, its
 * own clients and another WebViewChromeClient. That view is pushed onto the owner's stack and
 * container, and window.close pops it. File chooser requests go through the owner's launcher, with
 * the callback stored on the owner.
 */
package com.fenvozo.auth.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import com.fenvozo.auth.ui.email.JavaScriptInterface
import com.fenvozo.base.log.Logger

class WebViewChromeClient(private val owner: WebViewFragment) : WebChromeClient() {

    /**
     * window.close 하는 경우
     */
    override fun onCloseWindow(window: WebView?) {
        // With an empty stack, the owner's views are left untouched and only the superclass runs.
        if (owner.webViewStack.isNotEmpty()) {
            owner.popWebView()
        }
        super.onCloseWindow(window)
    }

    /**
     * open a new window in WebView
     *
     * @param isDialog dialog 여부
     * @param isUserGesture 유저 제스처로 요청되었는지 여부
     * @param resultMsg WebViewTransport 객체가 [android.os.Message.obj] 에 세팅되고, 새로운 창을 위한 진입점으로 [WebView] 를 갖는다.
     */
    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        val childView: WebView = WebView(owner.attachedContext).apply {
            settings.apply {
                // Enabling multiple windows and automatic window opening lets the child open
                // further popups, each handled by this same method.
                javaScriptEnabled = true
                //@formatter:off
                domStorageEnabled                   = true
                javaScriptCanOpenWindowsAutomatically   = true
                setSupportMultipleWindows(true)
                //@formatter:on
            }
        }
        val activity = owner.requireActivity()
        childView.addJavascriptInterface(
            JavaScriptInterface(activity, WebViewMessageHandler(owner, childView)),
            "_StoveJSBridge"
        )
        childView.webViewClient = AuthWebViewClient2(owner)
        // Uses the same owner, so nested windows also push onto the owner's stack and pop from it.
        childView.webChromeClient = WebViewChromeClient(owner)

        // Without a container, the child is neither shown nor pushed, yet it is still handed back
        // to WebView below.
        owner.webContainer?.let {
            it.addView(
                childView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            it.visibility = View.VISIBLE
            owner.webViewStack.push(childView)
        }

        (resultMsg!!.obj as WebView.WebViewTransport).webView = childView
        // WebView expects the new view in the transport and the message to be sent; returning true
        // tells it a window was created.
        resultMsg.sendToTarget()
        return true
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        val intent = fileChooserParams.createIntent()
        // Lets the chosen app return several files when the page asked for multiple selection.
        if (fileChooserParams.mode == FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        Logger.d("intent($intent)")
        try {
            // Stored on the owner before launch; if no activity handles the intent, it is cleared
            // and answered with null at once, which WebView treats as a cancelled selection.
            owner.fileChooserCallback = filePathCallback
            owner.fileChooserLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            owner.fileChooserCallback = null
            filePathCallback.onReceiveValue(null)
        }
        return true
    }
}
