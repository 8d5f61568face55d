/*
 * Declares the public view fields of the binding for LayoutIds.emailFindPassword, plus static
 * inflate helpers that build the concrete binding for that layout. A subclass maps the views and
 * passes them to the constructor in the declared order.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class EmailRegisterBaseBinding extends ViewDataBinding {
    public final Button closeButton;
    public final Button nextButton;
    public final EditText emailInput;
    public final TextView bottomDescriptionText;
    public final TextView descriptionText;
    public final TextView titleText;
    public final ProgressBinding progressBinding;
    public final Button emailButton;

    /**
     * Only eight of the views are kept. backButton, emailInputsFrame, logo, infoButton and
     * headerImage are accepted but dropped, so a subclass can pass null for any of them, as
     * EmailFindPasswordBinding2 does for the Guideline.
     */
    public EmailRegisterBaseBinding(Object bindingComponent
            , View root
            , int localFieldCount
            , Button closeButton
            , ImageView backButton
            , Guideline emailInputsFrame
            , Button nextButton
            , ImageView logo
            , EditText emailInput
            , TextView bottomDescriptionText
            , TextView descriptionText
            , TextView titleText
            , ImageView infoButton
            , ProgressBinding progressBinding
            , Button emailButton
            , ImageView headerImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.nextButton = nextButton;
        this.emailInput = emailInput;
        this.bottomDescriptionText = bottomDescriptionText;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
        this.progressBinding = progressBinding;
        this.emailButton = emailButton;
    }

    public static EmailRegisterBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component, which is null unless the app has set
        // one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EmailRegisterBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast requires the binding generated for LayoutIds.emailFindPassword to extend this
        // class; otherwise a ClassCastException is thrown.
        return (EmailRegisterBaseBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.emailFindPassword, root, attachToRoot, bindingComponent);
    }
}
