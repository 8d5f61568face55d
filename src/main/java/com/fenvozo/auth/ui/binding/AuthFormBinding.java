/*
 * Abstract data binding base for the auth form layout. Subclasses resolve the views and pass them
 * to the constructor, and they implement setCaptchaRequired. The static factories create an
 * instance from LayoutIds.auth_form through the data binding library.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

/**
 * AuthFormBinding - Base DataBinding for auth form screens.
 */
public abstract class AuthFormBinding extends ViewDataBinding {

    /**
     * Each view field is final and is assigned once in the constructor from the argument passed
     * in, so a null argument stays null for the life of the binding.
     */
    public final TextView titleText;
    public final TextView descriptionText;
    public final Button registerButton;
    public final Button confirmButton;
    public final EditText captchaInput;
    public final ImageView closeIcon;
    public final ViewDataBinding progressBinding;

    public AuthFormBinding(Object bindingComponent, View root,
            int localFieldCount,
            Button closeButton,
            ImageView backIcon,
            TextView titleText,
            TextView descriptionText,
            Button registerButton,
            Button confirmButton,
            EditText captchaInput,
            ImageView closeIcon,
            ViewDataBinding progressBinding) {
        // The superclass is initialised with the component, the root and the count of observed
        // local fields before any view field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.registerButton = registerButton;
        this.confirmButton = confirmButton;
        this.captchaInput = captchaInput;
        this.closeIcon = closeIcon;
        this.progressBinding = progressBinding;
    }

    public abstract void setCaptchaRequired(boolean required);

    /**
     * Uses the default binding component; callers that need a different component go through
     * inflateWithComponent.
     */
    public static AuthFormBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AuthFormBinding inflateWithComponent(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            Object component) {
        // inflateInternal inflates auth_form under root and attaches it only when attachToRoot is
        // true. The result is cast to AuthFormBinding.
        return (AuthFormBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.auth_form,
                root, attachToRoot, component);
    }
}
