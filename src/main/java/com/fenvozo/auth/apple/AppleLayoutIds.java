/*
 * Holds the two integer layout resource ids used by the progress bindings.
 */
package com.fenvozo.auth.apple;

public final class AppleLayoutIds {
    public static final int progressLayout = 2131427470;
    public static final int progressBindingLayout = 2131427471;
}
