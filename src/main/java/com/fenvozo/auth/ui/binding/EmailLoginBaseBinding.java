/*
 * Abstract binding for the layout LayoutIds.stove_auth_ui_email_login. It holds final references
 * to the login, sign-up and find-password buttons, the email and password inputs, an error text,
 * the title texts and an included ProgressTitleBinding, plus two boolean binding variables,
 * mHasNetworkError and mIsLoading. A subclass supplies the views through the constructor and
 * implements the two setters. The static inflate methods inflate the layout through
 * ViewDataBinding and cast the result to this type.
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

public abstract class EmailLoginBaseBinding extends ViewDataBinding {
    /**
     * Public and not final; like mIsLoading it starts as false until a setter or other code
     * assigns it.
     */
    public boolean mHasNetworkError;
    @NonNull
    public final Button loginButton;
    public boolean mIsLoading;
    @NonNull
    public final Button signUpButton;
    @NonNull
    public final Button findPasswordButton;
    @NonNull
    public final EditText emailInput;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final TextView emailErrorText;
    @NonNull
    public final EditText passwordErrorInput;
    /**
     * Nested binding for the included progress layout; its own views are reached through this
     * object.
     */
    @NonNull
    public final ProgressTitleBinding progressInclude;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;

    /**
     * Positional constructor called by the concrete binding. The three Buttons and the three
     * EditTexts share types, so a swapped argument compiles and runs but binds the wrong view to a
     * field.
     */
    public EmailLoginBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button loginButton
            , ImageView logoImage
            , Guideline middleGuideline
            , Button signUpButton
            , Button findPasswordButton
            , EditText emailInput
            , EditText passwordInput
            , TextView emailErrorText
            , EditText passwordErrorInput
            , ProgressTitleBinding progressInclude
            , TextView titleText
            , TextView subtitleText
            , ImageView iconImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginButton = loginButton;
        this.signUpButton = signUpButton;
        this.findPasswordButton = findPasswordButton;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.emailErrorText = emailErrorText;
        this.passwordErrorInput = passwordErrorInput;
        this.progressInclude = progressInclude;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Implemented by the concrete binding, which decides how the flag affects the views.
     */
    public abstract void setHasNetworkError(boolean HasNetworkError);

    /**
     * Also left to the concrete binding; this class only declares the variable.
     */
    public abstract void setIsLoading(boolean IsLoading);

    /**
     * Adds DataBindingUtil's default component; with a null root and attachToRoot false, the view
     * is returned unattached.
     */
    @NonNull
    public static EmailLoginBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Throws ClassCastException if the binding created for this layout does not extend
     * EmailLoginBaseBinding.
     */
    @Deprecated
    @NonNull
    public static EmailLoginBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (EmailLoginBaseBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.stove_auth_ui_email_login, root, attachToRoot, bindingComponent);
    }
}
