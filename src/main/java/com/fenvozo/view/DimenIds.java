/*
 * Holds the View module's dimension resource ids as int constants, so callers can look sizes up by
 * orientation.
 */
package com.fenvozo.view;

/**
 * Popup margins and close-image offsets.
 */
public final class DimenIds {
    /**
     * Only the landscape X offset has a tablet variant, while the portrait X offset and both Y
     * offsets have one value each.
     */
    public static final int closeImageOffsetXLandscape = R.dimen.stove_view_close_image_offset_x_landscape;
    public static final int closeImageOffsetXLandscapeTablet = R.dimen.stove_view_close_image_offset_x_landscape_tablet;
    public static final int closeImageOffsetXPortrait = R.dimen.stove_view_close_image_offset_x_portrait;
    public static final int closeImageOffsetYLandscape = R.dimen.stove_view_close_image_offset_y_landscape;
    public static final int closeImageOffsetYPortrait = R.dimen.stove_view_close_image_offset_y_portrait;
    /**
     * Each margin has one value per orientation.
     */
    public static final int popupHorizontalMarginLandscape = R.dimen.stove_view_popup_horizontal_margin_landscape;
    public static final int popupHorizontalMarginPortrait = R.dimen.stove_view_popup_horizontal_margin_portrait;
    public static final int popupVerticalMarginLandscape = R.dimen.stove_view_popup_vertical_margin_landscape;
    public static final int popupVerticalMarginPortrait = R.dimen.stove_view_popup_vertical_margin_portrait;
}
