/*
 * Each field copies the R.id value of the same name, so other code can reach these view ids
 * through fixed public names.
 */
package com.fenvozo.auth.apple;

/**
 * View ids of the Apple sign-in layouts.
 */
public final class AppleViewIds {
    public static final int button = R.id.button;
    public static final int cardView = R.id.cardView;
    public static final int progressBar = R.id.progressBar;
    public static final int progressInclude = R.id.progressInclude;
    public static final int webView = R.id.webView;
}
