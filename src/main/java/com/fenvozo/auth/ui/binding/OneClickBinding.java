/*
 * Abstract base for the one-click account screen. It keeps the buttons, texts, divider, account
 * RecyclerView and included ProgressBinding that a subclass fills through the constructor and
 * binds. Its inflate methods build one from LayoutIds.oneClick, with the default component unless
 * one is given.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class OneClickBinding extends ViewDataBinding {
  public final Button closeButton;

  public final Button confirmButton;

  public final TextView descriptionText;

  public final View divider;

  public final RecyclerView accountList;

  public final ProgressBinding progressInclude;

  public final TextView startAnotherButton;

  public final TextView subtitleText;

  public final TextView titleText;

  /**
   * Parameter names and fields do not line up: btnLogout is stored as closeButton, the closeButton
   * parameter as confirmButton, titleText as descriptionText, tvAccountCreate as titleText,
   * tvOrDivider as divider and progressBar as progressInclude; ivLogo, guideline4 and tvError are
   * not stored.
   */
  public OneClickBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLogout, ImageView ivLogo, Guideline guideline4, Button closeButton,
      TextView subtitleText, TextView titleText, RecyclerView accountList,
      ProgressBinding progressBar, View tvOrDivider, TextView tvStartAnotherButton,
      ImageView tvError, TextView tvAccountCreate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = btnLogout;
    this.confirmButton = closeButton;
    this.subtitleText = subtitleText;
    this.descriptionText = titleText;
    this.accountList = accountList;
    this.progressInclude = progressBar;
    this.divider = tvOrDivider;
    this.startAnotherButton = tvStartAnotherButton;
    this.titleText = tvAccountCreate;
  }

  public static OneClickBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OneClickBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent, Object component) {
    return ViewDataBinding.inflateInternal(inflater, LayoutIds.oneClick, parent, attachToParent, component);
  }
}
