/*
 * Gathers the auth UI's drawable ids, plus one view id, into static int fields so other classes
 * can name them by short names. Each field only copies an R value; nothing here chooses or changes
 * one. Sign-in providers follow one pattern: a plain icon, a background, a color icon, a connected
 * drawable and a login drawable. Several names alias the same drawable, so those fields compare
 * equal as ints.
 */
package com.fenvozo.auth.ui;

/**
 * Drawables of the auth UI, and containerId, the fragment container of auth_ui.
 */
public final class ResourceIds {
    /**
     * The three input states (active, default and highlight) are separate drawables, so an input
     * field's look changes by swapping which id is applied.
     */
    public static final int activeInputDrawable = R.drawable.stove_auth_ui_input_active;
    /**
     * This field, appleIcon and appleIconResourceId all copy the same drawable. Editing one of
     * them alone makes the aliases diverge.
     */
    public static final int apple = R.drawable.stove_auth_ui_icon_apple;
    public static final int appleBackground = R.drawable.stove_auth_ui_apple_background;
    public static final int appleColorIconResourceId = R.drawable.stove_auth_ui_icon_apple_color;
    public static final int appleConnectedDrawable = R.drawable.stove_auth_ui_apple_connected;
    public static final int appleIcon = R.drawable.stove_auth_ui_icon_apple;
    public static final int appleIconResourceId = R.drawable.stove_auth_ui_icon_apple;
    public static final int appleLoginDrawable = R.drawable.stove_auth_ui_apple_login;
    /**
     * A drawable of its own, distinct from placeholderIcon, which SignInFragment2 shows when a
     * captcha image fails to load.
     */
    public static final int captchaPlaceholder = R.drawable.stove_auth_ui_placeholder_image;
    /**
     * The only view id here; a fragment transaction that targets it places fragments inside the
     * auth UI's container.
     */
    public static final int containerId = R.id.container;
    /**
     * The current-password icon has no highlighted variant, unlike passwordIcon, which has
     * passwordIconHighlighted.
     */
    public static final int currentPasswordIcon = R.drawable.stove_auth_ui_icon_password_current;
    public static final int defaultBackground = R.drawable.stove_auth_ui_default_background;
    public static final int defaultInputDrawable = R.drawable.stove_auth_ui_input_default;
    /**
     * Paired with highlighted_item_background for a list item's normal and highlighted looks; both
     * keep their underscore names.
     */
    public static final int default_item_background = R.drawable.stove_auth_ui_item_background_default;
    /**
     * The email group repeats the provider pattern. The plain name, emailIcon and
     * emailIconResourceId share a single drawable.
     */
    public static final int email = R.drawable.stove_auth_ui_icon_mail;
    public static final int emailBackground = R.drawable.stove_auth_ui_email_background;
    public static final int emailColorIconResourceId = R.drawable.stove_auth_ui_icon_mail_color;
    public static final int emailConnectedDrawable = R.drawable.stove_auth_ui_email_connected;
    public static final int emailIcon = R.drawable.stove_auth_ui_icon_mail;
    public static final int emailIconResourceId = R.drawable.stove_auth_ui_icon_mail;
    public static final int emailLoginDrawable = R.drawable.stove_auth_ui_email_login;
    /**
     * The only error glyph here; no color or highlighted variant exists for it.
     */
    public static final int errorIcon = R.drawable.stove_auth_ui_icon_error;
    /**
     * The same five-part provider group, with three names pointing at one icon drawable.
     */
    public static final int facebook = R.drawable.stove_auth_ui_icon_facebook;
    public static final int facebookBackground = R.drawable.stove_auth_ui_facebook_background;
    public static final int facebookColorIconResourceId = R.drawable.stove_auth_ui_icon_facebook_color;
    public static final int facebookConnectedDrawable = R.drawable.stove_auth_ui_facebook_connected;
    public static final int facebookIcon = R.drawable.stove_auth_ui_icon_facebook;
    public static final int facebookIconResourceId = R.drawable.stove_auth_ui_icon_facebook;
    public static final int facebookLoginDrawable = R.drawable.stove_auth_ui_facebook_login;
    /**
     * Again three aliases of one icon, then distinct background, color, connected and login
     * drawables.
     */
    public static final int google = R.drawable.stove_auth_ui_icon_google;
    public static final int googleBackground = R.drawable.stove_auth_ui_google_background;
    public static final int googleColorIconResourceId = R.drawable.stove_auth_ui_icon_google_color;
    public static final int googleConnectedDrawable = R.drawable.stove_auth_ui_google_connected;
    public static final int googleIcon = R.drawable.stove_auth_ui_icon_google;
    public static final int googleIconResourceId = R.drawable.stove_auth_ui_icon_google;
    public static final int googleLoginDrawable = R.drawable.stove_auth_ui_google_login;
    /**
     * Guest has only an icon; no background, connected or login drawable is defined for it.
     */
    public static final int guest = R.drawable.stove_auth_ui_icon_guest;
    public static final int highlightInputDrawable = R.drawable.stove_auth_ui_input_highlight;
    public static final int highlighted_item_background = R.drawable.stove_auth_ui_item_background_highlighted;
    /**
     * The provider pattern again, with the same triple alias on the plain icon.
     */
    public static final int naver = R.drawable.stove_auth_ui_icon_naver;
    public static final int naverBackground = R.drawable.stove_auth_ui_naver_background;
    public static final int naverColorIconResourceId = R.drawable.stove_auth_ui_icon_naver_color;
    public static final int naverConnectedDrawable = R.drawable.stove_auth_ui_naver_connected;
    public static final int naverIcon = R.drawable.stove_auth_ui_icon_naver;
    public static final int naverIconResourceId = R.drawable.stove_auth_ui_icon_naver;
    public static final int naverLoginDrawable = R.drawable.stove_auth_ui_naver_login;
    public static final int passwordIcon = R.drawable.stove_auth_ui_icon_password;
    public static final int passwordIconHighlighted = R.drawable.stove_auth_ui_icon_password_highlighted;
    /**
     * SignInFragment2.onCaptchaResult sets this when the captcha ImageRequest fails.
     */
    public static final int placeholderIcon = R.drawable.stove_auth_ui_icon_placeholder;
    /**
     * stoveApp has just an icon and a background, with no color, connected or login variants.
     */
    public static final int stoveApp = R.drawable.stove_auth_ui_icon_stove_app;
    public static final int stoveAppBackground = R.drawable.stove_auth_ui_stove_app_background;
    /**
     * The last provider group, with the same shape and aliasing as the others.
     */
    public static final int twitter = R.drawable.stove_auth_ui_icon_twitter;
    public static final int twitterBackground = R.drawable.stove_auth_ui_twitter_background;
    public static final int twitterColorIconResourceId = R.drawable.stove_auth_ui_icon_twitter_color;
    public static final int twitterConnectedDrawable = R.drawable.stove_auth_ui_twitter_connected;
    public static final int twitterIcon = R.drawable.stove_auth_ui_icon_twitter;
    public static final int twitterIconResourceId = R.drawable.stove_auth_ui_icon_twitter;
    public static final int twitterLoginDrawable = R.drawable.stove_auth_ui_twitter_login;
}
