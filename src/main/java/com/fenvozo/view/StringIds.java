/*
 * String ids for the view code; the four assigned in the static block are read at run time, and
 * FullScreenBindingImpl builds its bottom-close text from the two do-not-show ones.
 */
package com.fenvozo.view;

public final class StringIds {
  public static final int doNotShowDaysFormat;
  public static final int doNotShowNeverText;
  public static final int exitMessageText;
  public static final int exitTitleText;
  public static final int popupRatioLandscape = R.string.stove_view_popup_ratio_landscape;
  public static final int popupRatioPortrait = R.string.stove_view_popup_ratio_portrait;
  static {
    doNotShowDaysFormat = 2131690050;
    doNotShowNeverText = 2131690051;
    exitTitleText = 2131690058;
    exitMessageText = 2131690059;
  }
}
