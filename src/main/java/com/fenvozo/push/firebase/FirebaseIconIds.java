/*
 * Holds one int, set when the class loads rather than compiled into callers.
 */
package com.fenvozo.push.firebase;

public final class FirebaseIconIds {
  public static final int iconId;
  static {
    iconId = 2131231182;
  }
}
