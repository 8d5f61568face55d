/*
 * Each of the six fields copies the R.color id of one provider's link-button text colour. This
 * lets code pick a provider's colour through a short field name.
 */
package com.fenvozo.auth.ui;

/**
 * Text colours of the providers' link buttons.
 */
public final class ColorIds {
    public static final int appleText = R.color.stove_auth_ui_apple_text;
    public static final int emailText = R.color.stove_auth_ui_email_text;
    public static final int facebookText = R.color.stove_auth_ui_facebook_text;
    public static final int googleText = R.color.stove_auth_ui_google_text;
    public static final int naverText = R.color.stove_auth_ui_naver_text;
    public static final int twitterText = R.color.stove_auth_ui_twitter_text;
}
