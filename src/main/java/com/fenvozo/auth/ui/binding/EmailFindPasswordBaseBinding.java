/*
 * Declares the public view fields that a concrete binding for the layout
 * guid_stove_auth_ui_email_verify must fill, plus static inflate helpers that create that binding
 * through ViewDataBinding.inflateInternal. A subclass maps the inflated views and passes them to
 * the constructor, which keeps the ones it needs in final fields.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class EmailFindPasswordBaseBinding extends ViewDataBinding {
    public final Button closeButton;
    public final Button nextButton;
    public final EditText emailInput;
    public final ProgressTitleBinding progressBinding;
    public final Button emailButton;
    public final TextView bottomDescriptionText;
    public final TextView descriptionText;
    public final TextView titleText;

    /**
     * The arguments must arrive in this order. backButton, logo1, logo and arrowView are accepted
     * but not stored, so callers can reach those views only through the view tree.
     */
    public EmailFindPasswordBaseBinding(Object bindingComponent
            , View root
            , int localFieldCount
            , Button closeButton
            , ImageView backButton
            , Button nextButton, ImageView logo1
            , EditText emailInput
            , ImageView logo
            , ProgressTitleBinding progressBinding
            , Button emailButton
            , TextView bottomDescriptionText
            , ImageView arrowView
            , TextView descriptionText, TextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.nextButton = nextButton;
        this.emailInput = emailInput;
        this.progressBinding = progressBinding;
        this.emailButton = emailButton;
        this.bottomDescriptionText = bottomDescriptionText;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
    }

    public static EmailFindPasswordBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which stays null unless the app sets one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The three-argument overload delegates here, so this is the one place that chooses which
     * layout gets inflated.
     */
    @Deprecated
    public static EmailFindPasswordBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Fails with ClassCastException unless the binding generated for guid_stove_auth_ui_email_verify
        // extends this class.
        return (EmailFindPasswordBaseBinding)ViewDataBinding.inflateInternal(inflater, com.fenvozo.auth.ui.Layouts.guid_stove_auth_ui_email_verify, root, attachToRoot, bindingComponent);
    }
}
