/*
 * Abstract base that holds the six views an app update binding writes to and the AppUpdate model
 * it reads from. Subclasses fill the fields through the constructor and do the binding in
 * executeBindings, while inflate builds one from the app update layout with the default binding
 * component.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.Layouts;
import com.fenvozo.auth.ui.operation.AppUpdate;

public abstract class AppUpdateBinding extends ViewDataBinding {
  public final Button cancelButton;

  public final TextView currentVersionText;

  public final TextView descriptionText;

  public final TextView latestVersionText;

  public final TextView titleText;

  public final Button updateButton;

  public AppUpdate appUpdate;

  /**
   * Parameter names differ from the fields they fill: subtitleText becomes currentVersionText,
   * titleText becomes descriptionText, tvCancelDescription becomes latestVersionText,
   * tvCheckPassword becomes titleText and withdrawButton becomes updateButton; closeButton,
   * ivLogo, retryButton and tvWithdrawTitle are not stored.
   */
  public AppUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button closeButton, ImageView ivLogo, Button cancelButton, Button retryButton,
      TextView subtitleText, TextView titleText, TextView tvCancelDescription,
      TextView tvCheckPassword, ImageView tvWithdrawTitle, Button withdrawButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.currentVersionText = subtitleText;
    this.descriptionText = titleText;
    this.latestVersionText = tvCancelDescription;
    this.titleText = tvCheckPassword;
    this.updateButton = withdrawButton;
  }

  public static AppUpdateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, Layouts.guid_stove_auth_ui_app_update, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
