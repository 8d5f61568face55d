/*
 * Abstract data-binding base for the login layout. It keeps final references to the layout's views
 * for callers and subclasses, and inflates the layout through the data-binding runtime. Both
 * inflate overloads end in inflateInternal with the login layout id, and the result is cast to
 * this type. The runtime must therefore map that layout to a subclass of this class.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class LoginLayoutBinding extends ViewDataBinding {
    public final android.widget.Button stoveAppButton;
    public final android.widget.EditText emailEdit;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.widget.TextView loginDescriptionText;
    public final android.widget.TextView captchaHintText;
    public final android.widget.Button guestLoginButton;
    public final android.widget.TextView emailFindText;
    public final android.widget.EditText emailPasswordEdit;
    public final android.widget.TextView registerText;
    public final android.widget.ImageView emailDotImage;
    public final android.widget.Button emailRegisterButton;
    public final android.widget.EditText emailHintEdit;
    public final com.fenvozo.auth.ui.binding.ProgressBinding progressInclude;
    public final android.widget.TextView dotsText;
    /**
     * Passes the component, root view and local field count to ViewDataBinding, then takes each
     * view a subclass has collected. The fields are final, so the references are fixed at
     * construction.
     */
    public LoginLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button stoveAppButton, android.widget.ImageView iconImage, android.widget.EditText emailEdit
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.widget.TextView loginDescriptionText
        , android.widget.TextView captchaHintText, android.widget.Button guestLoginButton
        , android.widget.TextView emailFindText, android.widget.EditText emailPasswordEdit, android.widget.TextView registerText
        , android.widget.ImageView emailDotImage, android.widget.Button emailRegisterButton, android.widget.EditText emailHintEdit
        , com.fenvozo.auth.ui.binding.ProgressBinding progressInclude, android.widget.TextView dotsText, android.widget.ImageView logoImage
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.stoveAppButton = stoveAppButton;
        this.emailEdit = emailEdit;
        this.rootLayout = rootLayout;
        this.loginDescriptionText = loginDescriptionText;
        this.captchaHintText = captchaHintText;
        this.guestLoginButton = guestLoginButton;
        this.emailFindText = emailFindText;
        this.emailPasswordEdit = emailPasswordEdit;
        this.registerText = registerText;
        this.emailDotImage = emailDotImage;
        this.emailRegisterButton = emailRegisterButton;
        this.emailHintEdit = emailHintEdit;
        this.progressInclude = progressInclude;
        this.dotsText = dotsText;
    }
    public static LoginLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Supplies the default component held by DataBindingUtil, so callers need not pass one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoginLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // inflateInternal inflates the login layout and returns the binding the runtime creates
        // for it. With attachToRoot true and a non-null root, the new view is added to that root.
        // If the binding is not a LoginLayoutBinding, the cast throws ClassCastException.
        return (LoginLayoutBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.loginLayout, root, attachToRoot, bindingComponent);
    }

}
