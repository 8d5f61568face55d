/*
 * Holds the integer layout resource id of the Twitter authentication layout.
 */
package com.fenvozo.auth.twitter;

public final class TwitterLayoutIds {
    public static final int twitterLayout = 2131427473;
}
