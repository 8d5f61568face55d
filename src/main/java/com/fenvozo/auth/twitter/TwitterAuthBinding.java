/*
 * Holds the root, cancel button, text view and web view of the Twitter authentication layout.
 * inflate builds the layout without a parent, looks up each view by id and passes them all to the
 * constructor, which keeps four of them.
 */
package com.fenvozo.auth.twitter;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class TwitterAuthBinding {

  public final ConstraintLayout root;

  public final Button cancelButton;

  public final TextView textView;

  public final WebView webView;

  /**
   * Only the root, the cancel button, textView and webView are stored. The other views are
   * accepted but neither kept nor checked for null.
   */
  public TwitterAuthBinding(ConstraintLayout rootLayout, Button button, ImageView imageView,
      Button button2, ImageView imageView2, TextView textView, WebView webView) {
    this.root = rootLayout;
    this.cancelButton = button;
    this.textView = textView;
    this.webView = webView;
  }

  public static TwitterAuthBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the view comes back detached, and its root layout
    // parameters from the layout file are not applied.
    View root = inflater.inflate(TwitterLayoutIds.twitterLayout, null, false);
    // Lookup results go straight to the constructor, so a view missing from the layout arrives as
    // null and no error is raised.
    return new TwitterAuthBinding((ConstraintLayout) root, root.findViewById(R.id.twitter_cancel),
        root.findViewById(R.id.twitter_error_image), root.findViewById(R.id.twitter_error_retry),
        root.findViewById(R.id.twitter_progress_image), root.findViewById(R.id.twitter_progress_text),
        root.findViewById(R.id.twitter_webview));
  }
}
