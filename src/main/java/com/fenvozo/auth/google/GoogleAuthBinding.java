package com.fenvozo.auth.google;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class GoogleAuthBinding {

  public final Button buttonCancel;

  public final TextView textView;

  public final WebView webView;

  /**
   * Only the cancel button, textView and webView are stored. The other views are accepted but
   * neither kept nor checked for null.
   */
  public GoogleAuthBinding(ConstraintLayout rootLayout, Button button, ImageView imageView,
      Button button2, ImageView imageView2, TextView textView, WebView webView) {
    this.buttonCancel = button;
    this.textView = textView;
    this.webView = webView;
  }
}
