/*
 * Exposes one int that is assigned at class load and not inlined into callers.
 */
package com.fenvozo.push.firebase;

public final class FirebaseLayoutIds {
  public static final int layoutId;
  static {
    layoutId = 2131427501;
  }
}
