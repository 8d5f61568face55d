/*
 * Layout ids for the binding code; the four set in the static block are not compile-time
 * constants, so callers read them when the class loads.
 */
package com.fenvozo.view;

public final class LayoutIds {
  public static final int exitPopupLandLayout;
  public static final int exitPopupLayout;
  public static final int fullLayout;
  public static final int popupLayout;
  public static final int viewActivity = R.layout.stove_view_activity;
  static {
    exitPopupLandLayout = 2131427502;
    exitPopupLayout = 2131427503;
    fullLayout = 2131427504;
    popupLayout = 2131427505;
  }
}
