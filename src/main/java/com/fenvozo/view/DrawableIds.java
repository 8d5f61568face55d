/*
 * Holds the View module's drawable resource ids as int constants.
 */
package com.fenvozo.view;

/**
 * Close-button art of the web views; Template1 to Template6 are the top close button's templates.
 */
public final class DrawableIds {
    /**
     * TemplateN maps to the stove_view_close_templateN drawable, for N from 1 to 6.
     */
    public static final int Template1 = R.drawable.stove_view_close_template1;
    public static final int Template2 = R.drawable.stove_view_close_template2;
    public static final int Template3 = R.drawable.stove_view_close_template3;
    public static final int Template4 = R.drawable.stove_view_close_template4;
    public static final int Template5 = R.drawable.stove_view_close_template5;
    public static final int Template6 = R.drawable.stove_view_close_template6;
    /**
     * The two drawables of the bottom close button are an image and a text icon.
     */
    public static final int bottomCloseImage = R.drawable.stove_view_bottom_close_image;
    public static final int bottomCloseTextIcon = R.drawable.stove_view_bottom_close_text_icon;
    public static final int cancelIcon = R.drawable.stove_view_icon_cancel;
    public static final int forwardBackward = R.drawable.stove_view_icon_forward_backward;
}
