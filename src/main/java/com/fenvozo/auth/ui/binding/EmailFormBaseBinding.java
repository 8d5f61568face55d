/*
 * Abstract binding holder for an email form layout, giving callers direct field access to its
 * cancel, submit and reset buttons, three text inputs, title text and an included progress
 * binding. The static inflate methods inflate the layout with id LayoutIds.emailForm and return
 * its binding cast to this type. Concrete subclasses map the inflated view tree and pass the views
 * to the constructor in its fixed parameter order.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class EmailFormBaseBinding extends ViewDataBinding {

  @NonNull
  public final Button cancelButton;
  @NonNull
  public final Button submitButton;
  @NonNull
  public final EditText emailInput;
  @NonNull
  public final EditText passwordInput;
  @NonNull
  public final EditText confirmInput;
  @NonNull
  public final ProgressBinding progressInclude;
  @NonNull
  public final Button resetButton;
  @NonNull
  public final TextView titleText;

  /**
   * Parameter order is the contract with subclasses, which pass views by position
   * (EmailRegisterBinding3 passes null for guideline). Only parameters with a matching field are
   * kept; the icon, guideline and copy-email image are not stored.
   */
  public EmailFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , Button cancelButton
      , ImageView btCancel
      , Guideline guideline
      , Button submitButton
      , EditText emailInput
      , EditText passwordInput
      , EditText confirmInput
      , ProgressBinding progressInclude
      , Button resetButton
      , TextView titleText
      , ImageView copyEmailImage
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.submitButton = submitButton;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.confirmInput = confirmInput;
    this.progressInclude = progressInclude;
    this.resetButton = resetButton;
    this.titleText = titleText;
  }

  /**
   * Delegates with the process-wide default binding component, so callers need not supply one.
   */
  @NonNull
  public static EmailFormBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmailFormBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast holds only if the layout inflated for LayoutIds.emailForm produces a binding that
    // extends this class; otherwise a ClassCastException is thrown here.
    return (EmailFormBaseBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.emailForm, root, attachToRoot, bindingComponent);
  }

}
