package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ManageAccountData;

/**
 * Abstract binding for the email register layout. A subclass implements setViewModel and does the
 * actual binding.
 */
public abstract class EmailRegisterLayoutBinding extends ViewDataBinding {
    /**
     * Assigning this field directly does not go through setViewModel.
     */
    public ManageAccountData mViewModel;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final Button backButton;
    @NonNull
    public final View separatorView;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final ImageView emailCertificationHelpImage;
    @NonNull
    public final Button footerButton;
    @NonNull
    public final ImageView emailCertificationTitleImage;
    @NonNull
    public final Button headerBackButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final Button nonProceedButton;
    @NonNull
    public final ImageView headerCloseImage;
    @NonNull
    public final Button proceedButton;
    @NonNull
    public final ImageView separateImage;

    /**
     * Fields are assigned by argument position, so callers must pass views in exactly this
     * parameter order.
     */
    public EmailRegisterLayoutBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView headerText, Button backButton,
        ImageView backgroundImage, View separatorView, Button confirmButton,
        ImageView emailCertificationHelpImage, Button footerButton,
        ImageView emailCertificationTitleImage, ImageView headerLogoImage,
        Button headerBackButton, TextView titleText, Button nonProceedButton,
        ImageView headerCloseImage, Button proceedButton, ImageView separateImage) {
        // The superclass is set up first. Every view field is final and assigned once here.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerText = headerText;
        this.backButton = backButton;
        this.separatorView = separatorView;
        this.confirmButton = confirmButton;
        this.emailCertificationHelpImage = emailCertificationHelpImage;
        this.footerButton = footerButton;
        this.emailCertificationTitleImage = emailCertificationTitleImage;
        this.headerBackButton = headerBackButton;
        this.titleText = titleText;
        this.nonProceedButton = nonProceedButton;
        this.headerCloseImage = headerCloseImage;
        this.proceedButton = proceedButton;
        this.separateImage = separateImage;
    }

    @NonNull
    public static EmailRegisterLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component currently set in DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EmailRegisterLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object bindingComponent) {
        // The cast requires stove_auth_ui_manage_account to inflate into this binding type. Any other
        // type fails with ClassCastException.
        return (EmailRegisterLayoutBinding)ViewDataBinding.inflateInternal(inflater, com.fenvozo.auth.ui.Layouts.stove_auth_ui_manage_account, root, attachToRoot, bindingComponent);
    }

    /**
     * The view model may be null.
     */
    public abstract void setViewModel(@Nullable ManageAccountData ViewModel);
}
