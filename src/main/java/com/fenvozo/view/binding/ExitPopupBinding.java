/*
 * Base type for the exit popup binding: it holds the popup's views and the exitViewData to render,
 * and its inflate methods build the exit popup layout. The constructor only stores the views a
 * subclass passes in; ExitPopupBindingImpl and ExitPopupLandBindingImpl supply the data setter and
 * the binding work.
 */
package com.fenvozo.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.view.ExitViewData;
import com.fenvozo.view.LayoutIds;

public abstract class ExitPopupBinding extends ViewDataBinding {
  public final Button closeButton;

  public final Button exitButton;

  public final View exitOverlay;

  public final ImageView exitImage;

  public final Button linkButton;

  /**
   * Written by setExitViewData in the subclasses, which also marks it dirty; assigning the field
   * directly schedules no rebind.
   */
  public ExitViewData exitViewData;

  public ExitPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View exitOverlay, Button closeButton, Button exitButton, ImageView exitImage,
      Button linkButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exitOverlay = exitOverlay;
    this.closeButton = closeButton;
    this.exitButton = exitButton;
    this.exitImage = exitImage;
    this.linkButton = linkButton;
  }

  public abstract void setExitViewData(@Nullable ExitViewData exitViewData);

  @NonNull
  public static ExitPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExitPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds because the mapper returns a subclass of this type for exitPopupLayout, with
    // the root view's tag choosing the portrait or landscape class.
    return (ExitPopupBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.exitPopupLayout, root, attachToRoot, component);
  }

}
