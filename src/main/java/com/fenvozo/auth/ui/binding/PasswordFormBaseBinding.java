/*
 * Abstract binding holder for a password form, exposing its confirm button, email label, password
 * input, hint and title texts and an included ProgressTitleBinding as public final fields. The
 * constructor receives ten views by position from a subclass and keeps six of them, passing the
 * rest over.
 */
package com.fenvozo.auth.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PasswordFormBaseBinding extends ViewDataBinding {

  @NonNull
  public final Button confirmButton;
  @NonNull
  public final TextView emailLabel;
  @NonNull
  public final EditText passwordInput;
  @NonNull
  public final ProgressTitleBinding progressView;
  @NonNull
  public final TextView hintText;
  @NonNull
  public final TextView titleText;

  /**
   * Order must match the subclass's argument list; cancelButton, icCancel, actionButton and
   * copyEmailImage are accepted but get no field.
   */
  public PasswordFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , Button cancelButton
      , ImageView icCancel
      , Button actionButton
      , Button confirmButton
      , TextView emailLabel
      , EditText passwordInput
      , ProgressTitleBinding progressView
      , TextView hintText
      , TextView titleText
      , ImageView copyEmailImage
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.emailLabel = emailLabel;
    this.passwordInput = passwordInput;
    this.progressView = progressView;
    this.hintText = hintText;
    this.titleText = titleText;
  }
}
