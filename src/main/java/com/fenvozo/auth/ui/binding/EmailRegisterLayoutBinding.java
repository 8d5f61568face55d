/*
 * Declares the abstract binding type for the manage-account layout, exposing its buttons, images
 * and texts as public final fields plus a view-model field. A concrete subclass passes the views
 * to the constructor in a fixed order and implements setViewModel, which takes a
 * ManageAccountData. inflate creates the binding for the layout and casts it to this type.
 */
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

public abstract class EmailRegisterLayoutBinding extends ViewDataBinding {
    /**
     * The view model is public and not final, unlike the view fields, so it can be replaced after
     * construction.
     */
    public ManageAccountData mViewModel;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final Button sendButton;
    @NonNull
    public final View separatorView;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final Button verifyButton;
    @NonNull
    public final ImageView helpImage;
    @NonNull
    public final Button anotherButton;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final Button backButton;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final Button nextButton;
    @NonNull
    public final ImageView bannerImage;

    /**
     * Parameter names do not match the fields they fill. headerText becomes titleText while
     * titleText becomes descriptionText, backButton becomes sendButton while nonProceedButton
     * becomes backButton, and headerBackButton becomes anotherButton. A subclass must therefore
     * pass views in this declared order.
     */
    public EmailRegisterLayoutBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView headerText, Button backButton,
        ImageView backgroundImage, View separatorView, Button confirmButton,
        ImageView emailCertificationHelpImage, Button footerButton,
        ImageView emailCertificationTitleImage, ImageView headerLogoImage,
        Button headerBackButton, TextView titleText, Button nonProceedButton,
        ImageView headerCloseImage, Button proceedButton, ImageView separateImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = headerText;
        this.sendButton = backButton;
        this.separatorView = separatorView;
        this.confirmButton = confirmButton;
        this.closeImage = emailCertificationHelpImage;
        this.verifyButton = footerButton;
        this.helpImage = emailCertificationTitleImage;
        this.anotherButton = headerBackButton;
        this.descriptionText = titleText;
        this.backButton = nonProceedButton;
        this.logoImage = headerCloseImage;
        this.nextButton = proceedButton;
        this.bannerImage = separateImage;
    }

    /**
     * Delegates with the default component held by DataBindingUtil.
     */
    @NonNull
    public static EmailRegisterLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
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
     * The concrete binding implements this, and the view model passed in may be null.
     */
    public abstract void setViewModel(@Nullable ManageAccountData ViewModel);
}
