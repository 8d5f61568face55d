/*
 * Declares the abstract binding type for the email login layout, holding public final references
 * to its buttons, inputs, texts and an optional progress include. The constructor receives the
 * views by position from a concrete subclass and stores them under field names that partly differ
 * from the parameter names. Callers get an instance through inflate, which inflates the layout and
 * casts the result to this type.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class EmailFindPasswordLayoutBinding extends ViewDataBinding {
    @NonNull
    public final Button backButton;
    @NonNull
    public final EditText codeInput;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView bottomText;
    @NonNull
    public final EditText emailInputAlt;
    @NonNull
    public final EditText emailInput;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final Button sendButton;
    @NonNull
    public final TextView titleText;
    /**
     * This may be null, unlike the other view fields, which are marked NonNull.
     */
    @Nullable
    public final ProgressBinding progressLayout;

    /**
     * Several parameters land in fields with other names: resendText goes to footerText,
     * closeImage to iconImage, codeInputAlt to emailInputAlt and confirmLayout to rootLayout. A
     * subclass changing argument order must keep this mapping in mind.
     */
    public EmailFindPasswordLayoutBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button backButton, ImageView backImage, EditText codeInput,
        ConstraintLayout confirmLayout, TextView descriptionText, TextView hintText,
        Button confirmButton, TextView resendText, EditText codeInputAlt, TextView bottomText,
        ImageView closeImage, Button sendButton, EditText emailInput,
        ProgressBinding progressLayout, TextView titleText, ImageView scrollViewIndicator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.codeInput = codeInput;
        this.confirmButton = confirmButton;
        this.descriptionText = descriptionText;
        this.footerText = resendText;
        this.hintText = hintText;
        this.iconImage = closeImage;
        this.bottomText = bottomText;
        this.emailInputAlt = codeInputAlt;
        this.emailInput = emailInput;
        this.rootLayout = confirmLayout;
        this.sendButton = sendButton;
        this.titleText = titleText;
        this.progressLayout = progressLayout;
    }

    /**
     * Uses the default binding component held by DataBindingUtil, then delegates to the
     * four-argument overload.
     */
    @NonNull
    public static EmailFindPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * root and attachToRoot behave as in LayoutInflater.inflate. Passing a null root with
     * attachToRoot false gives a detached view tree.
     */
    @NonNull
    @Deprecated
    public static EmailFindPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object bindingComponent) {
        // The cast requires stove_auth_ui_email_login to inflate into this binding type. Any
        // other type throws ClassCastException.
        return (EmailFindPasswordLayoutBinding)ViewDataBinding.inflateInternal(inflater, com.fenvozo.auth.ui.Layouts.stove_auth_ui_email_login, root, attachToRoot, bindingComponent);
    }
}
