/*
 * Binds the progress screen's views to final fields: a card, a button, an included progress layout
 * and a web view. inflate creates the layout and hands it to bind, which looks up each view by id
 * and throws if any view is absent.
 */
package com.fenvozo.auth.apple.progress;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvozo.auth.apple.AppleLayoutIds;
import com.fenvozo.auth.apple.AppleViewIds;

public final class ProgressBinding {
  private final ConstraintLayout rootLayout;

  public final Button button;

  public final AbstractProgressBinding progressBinding;

  public final WebView webView;

  private ProgressBinding(ConstraintLayout rootLayout, CardView cardView, Button button,
      AbstractProgressBinding progressBinding, WebView webView) {
    this.rootLayout = rootLayout;
    this.button = button;
    this.progressBinding = progressBinding;
    this.webView = webView;
  }

  public static ProgressBinding bind(View rootView) {
    int id;
    // Each lookup stores its id in id before searching. Breaking out of the labelled block, or
    // falling through after a null, leaves the missing view's id for the error message. For
    // example, if the button is absent, id still holds AppleViewIds.button when the exception is
    // built.
    missingId: {
      id = AppleViewIds.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView != null) {
        id = AppleViewIds.button;
        Button button = rootView.findViewById(id);
        if (button != null) {
          id = AppleViewIds.progressInclude;
          AbstractProgressBinding progressBinding;
          View progressInclude = rootView.findViewById(id);
          if (progressInclude != null) {
            // The included layout is wrapped in its own data binding rather than kept as a plain
            // view.
            progressBinding = AbstractProgressBinding.bind(progressInclude);
          } else {
            break missingId;
          }
          id = AppleViewIds.webView;
          WebView webView = rootView.findViewById(id);
          if (webView != null) {
            // The root is cast to ConstraintLayout, so bind expects the layout's top view to be
            // one.
            return new ProgressBinding((ConstraintLayout) rootView, cardView, button, progressBinding, webView);
          }
        }
      }
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public static ProgressBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ProgressBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // The view is inflated with attachToRoot false and added afterwards. This lets root supply
    // layout parameters, and the view is added to root only when attachToRoot is true.
    View view = inflater.inflate(AppleLayoutIds.progressLayout, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
