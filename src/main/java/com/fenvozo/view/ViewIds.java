/*
 * Exposes the resource ids of the web view layouts as int constants, each copied from the matching
 * R.id field, so code can refer to them through one class.
 */
package com.fenvozo.view;

/**
 * View ids of the web view layouts.
 */
public final class ViewIds {
    /**
     * An id removed or renamed in the layouts stops this class from compiling until the field here
     * is changed to match.
     */
    public static final int bottomCloseButton = R.id.bottomCloseButton;
    public static final int bottomView = R.id.bottomView;
    public static final int closeButton = R.id.closeButton;
    public static final int contentArea = R.id.contentArea;
    public static final int exitOverlay = R.id.exitOverlay;
    public static final int firstButton = R.id.firstButton;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int leftNavButton = R.id.leftNavButton;
    public static final int loadingView = R.id.loadingView;
    public static final int rightNavButton = R.id.rightNavButton;
    public static final int secondButton = R.id.secondButton;
    public static final int spacerView = R.id.spacerView;
    public static final int thirdButton = R.id.thirdButton;
    public static final int topCloseButton = R.id.topCloseButton;
    public static final int webView = R.id.webView;
}
