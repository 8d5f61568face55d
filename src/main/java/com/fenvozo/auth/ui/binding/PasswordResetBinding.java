/*
 * Abstract base for the password reset screen. It keeps the two password inputs, the remember
 * checkbox, the confirm button, the description and title texts, and the included
 * ProgressTitleBinding for a subclass to fill and bind.
 */
package com.fenvozo.auth.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PasswordResetBinding extends ViewDataBinding {
  public final Button confirmButton;

  public final EditText passwordConfirmInput;

  public final EditText passwordInput;

  public final TextView descriptionText;

  public final TextView titleText;

  public final CheckBox rememberCheckBox;

  public final ProgressTitleBinding progressInclude;

  /**
   * rbAllLogout is stored as rememberCheckBox and btnConfirm as confirmButton; btnLogout, ivLogo,
   * btnCancel and tvWithdrawTitle are not stored.
   */
  public PasswordResetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLogout, ImageView ivLogo, CheckBox rbAllLogout, Button btnCancel,
      Button btnConfirm, EditText etPasswordConfirm, EditText etPassword,
      ProgressTitleBinding progressTitle, TextView tvDescription, TextView titleText,
      ImageView tvWithdrawTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rememberCheckBox = rbAllLogout;
    this.confirmButton = btnConfirm;
    this.passwordConfirmInput = etPasswordConfirm;
    this.passwordInput = etPassword;
    this.progressInclude = progressTitle;
    this.descriptionText = tvDescription;
    this.titleText = titleText;
  }
}
