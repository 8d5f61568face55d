/*
 * Holds the integer layout resource id of the Google authentication layout.
 */
package com.fenvozo.auth.google;

public final class GoogleLayoutIds {
    public static final int googleLayout = 2131427472;
}
