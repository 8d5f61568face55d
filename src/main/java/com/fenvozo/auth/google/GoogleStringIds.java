/*
 * Holds four consecutive integer string resource ids for Google authentication.
 */
package com.fenvozo.auth.google;

public final class GoogleStringIds {
    public static final int stringId1 = 2131689795;
    public static final int stringId2 = 2131689796;
    public static final int stringId3 = 2131689797;
    public static final int stringId4 = 2131689798;
}
