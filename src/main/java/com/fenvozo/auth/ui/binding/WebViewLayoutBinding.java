/*
 * Plain view binding for a web-view screen, built without the data-binding runtime. bind looks up
 * each required view under the root by id and wraps the included progress view in its own
 * ProgressTitleBinding; inflate creates the layout and then calls bind. Lookups run in a fixed
 * order and stop at the first view not found, throwing a NullPointerException that names that
 * view's resource. Instances only hold the views found, and getRoot returns the root the lookup
 * started from.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.LayoutIds;

public final class WebViewLayoutBinding {
    /**
     * Private and exposed through getRoot; it is the view bind received, cast to ConstraintLayout.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    public final android.widget.Button backButton;
    public final com.fenvozo.auth.ui.binding.ProgressTitleBinding progressInclude;
    public final android.widget.Button primaryButton;
    public final android.widget.Button secondaryButton;
    public final android.widget.Button tertiaryButton;
    public final android.widget.TextView titleText;
    public final android.webkit.WebView webView;
    public final android.widget.FrameLayout webContainer;
    /**
     * Private, so instances come only from bind, after every required view has been found.
     */
    private WebViewLayoutBinding(androidx.constraintlayout.widget.ConstraintLayout rootView, final android.widget.Button primaryButton
    , final android.widget.ImageView closeButton
    , final android.widget.Button secondaryButton
    , final android.widget.Button backButton
    , final com.fenvozo.auth.ui.binding.ProgressTitleBinding progressInclude
    , final android.widget.Button tertiaryButton
    , final android.widget.TextView titleText
    , final android.widget.ImageView helpButton
    , final androidx.constraintlayout.widget.ConstraintLayout rootLayout
    , final android.webkit.WebView webView
    , final android.widget.FrameLayout webContainer
    ) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.backButton = backButton;
        this.progressInclude = progressInclude;
        this.tertiaryButton = tertiaryButton;
        this.titleText = titleText;
        this.webView = webView;
        this.webContainer = webContainer;
    }
    public static WebViewLayoutBinding bind(View rootView) {
        // id always holds the most recent id looked up, so when a lookup returns null the
        // exception below can name exactly that view.
        int id = ViewIds.primaryButton;
        android.widget.Button primaryButton = (android.widget.Button) rootView.findViewById(id);
        if (primaryButton != null) {
            id = ViewIds.closeButton;
            android.widget.ImageView closeButton = (android.widget.ImageView) rootView.findViewById(id);
            if (closeButton != null) {
                id = ViewIds.secondaryButton;
                android.widget.Button secondaryButton = (android.widget.Button) rootView.findViewById(id);
                if (secondaryButton != null) {
                    id = ViewIds.backButton;
                    android.widget.Button backButton = (android.widget.Button) rootView.findViewById(id);
                    if (backButton != null) {
                        id = ViewIds.progressInclude;
                        // Looked up as a plain View because its binding is created from it
                        // separately.
                        View progressInclude = rootView.findViewById(id);
                        if (progressInclude != null) {
                            // The included layout gets its own binding from the found view before
                            // the remaining lookups continue.
                            com.fenvozo.auth.ui.binding.ProgressTitleBinding progressIncludeProgressBinding = com.fenvozo.auth.ui.binding.ProgressTitleBinding.bind(progressInclude);
                            id = ViewIds.tertiaryButton;
                            android.widget.Button tertiaryButton = (android.widget.Button) rootView.findViewById(id);
                            if (tertiaryButton != null) {
                                id = ViewIds.titleText;
                                android.widget.TextView titleText = (android.widget.TextView) rootView.findViewById(id);
                                if (titleText != null) {
                                    id = ViewIds.helpButton;
                                    android.widget.ImageView helpButton = (android.widget.ImageView) rootView.findViewById(id);
                                    if (helpButton != null) {
                                        id = ViewIds.rootLayout;
                                        androidx.constraintlayout.widget.ConstraintLayout rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) rootView.findViewById(id);
                                        if (rootLayout != null) {
                                            id = ViewIds.webView;
                                            android.webkit.WebView webView = (android.webkit.WebView) rootView.findViewById(id);
                                            if (webView != null) {
                                                id = ViewIds.webContainer;
                                                android.widget.FrameLayout webContainer = (android.widget.FrameLayout) rootView.findViewById(id);
                                                if (webContainer != null) {
                                                    // The root must be a ConstraintLayout, or this cast
                                                    // throws ClassCastException.
                                                    return new WebViewLayoutBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView
                                                        , primaryButton
                                                        , closeButton
                                                        , secondaryButton
                                                        , backButton
                                                        , progressIncludeProgressBinding
                                                        , tertiaryButton
                                                        , titleText
                                                        , helpButton
                                                        , rootLayout
                                                        , webView
                                                        , webContainer
                                                        );
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the last id tried into
        // its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static WebViewLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the parent only supplies layout parameters and attaching
        // stays under this method's control. A null parent is fine when attachToParent is false;
        // with attachToParent true, addView on a null parent throws NullPointerException.
        View root = inflater.inflate(LayoutIds.webViewLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind throws if the inflated layout lacks any required view.
        return bind(root);
    }
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }
}
