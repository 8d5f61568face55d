/*
 * Base type for the full-screen view binding: it exposes the layout's buttons, title text, close
 * image and WebView, holds the ViewConfiguration that drives them, and inflates the full layout.
 * FullScreenBindingImpl supplies the setter and the binding logic; the constructor only stores the
 * views it is given.
 */
package com.fenvozo.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.view.LayoutIds;
import com.fenvozo.view.ViewConfiguration;

public abstract class FullScreenBinding extends ViewDataBinding {
  public final Button topCloseButton;

  public final View contentArea;

  public final AppCompatTextView titleText;

  public final Button bottomCloseButton;

  public final Button rightNavButton;

  public final View spacerView;

  public final Button leftNavButton;

  public final ImageView closeImage;

  public final WebView webView;

  /**
   * Set through setViewConfiguration in the subclass, which marks it dirty; a direct assignment
   * does not trigger a rebind.
   */
  public ViewConfiguration viewConfiguration;

  public FullScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button topCloseButton, View contentArea, AppCompatTextView titleText, Button bottomCloseButton,
      Button rightNavButton, View spacerView, Button leftNavButton, ImageView closeImage,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topCloseButton = topCloseButton;
    this.contentArea = contentArea;
    this.titleText = titleText;
    this.bottomCloseButton = bottomCloseButton;
    this.rightNavButton = rightNavButton;
    this.spacerView = spacerView;
    this.leftNavButton = leftNavButton;
    this.closeImage = closeImage;
    this.webView = webView;
  }

  /** The progress view shown while a page loads. */
  public View getLoadingView() {
    // Not kept in a field: the view is searched for by id under the root on each call, and
    // findViewById returns null if no such view exists.
    return getRoot().findViewById(com.fenvozo.view.ViewIds.loadingView);
  }

  public abstract void setViewConfiguration(@Nullable ViewConfiguration viewConfiguration);

  @NonNull
  public static FullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates LayoutIds.fullLayout, which the mapper resolves only for the
    // stove_view_fragment_full tag; the cast relies on that.
    return (FullScreenBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.fullLayout, root, attachToRoot, component);
  }

}
