/*
 * Abstract binding for the layout LayoutIds.stove_auth_ui_popup. It holds final references to its
 * title, message and subtitle texts, confirm, cancel, close, neutral and link buttons, a divider,
 * images, and four nullable button and icon views, along with the binding variable mPopupInfo of
 * type ManageAccountData. A subclass passes the views through the constructor and implements
 * setPopupInfo. The static inflate methods inflate the layout through ViewDataBinding and cast the
 * result to this type.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class PopupBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final View dividerView;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final Button closeButton;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final Button neutralButton;
    /**
     * Holds the view passed as footerImage, not the headerImage or secondaryImage arguments.
     */
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final Button linkButton;
    @NonNull
    public final TextView subtitleText;
    /**
     * Nullable, unlike the fields above; this field and the three after it may be null, so check
     * before use.
     */
    @Nullable
    public final Button secondButton;
    @Nullable
    public final ImageView secondIcon;
    @Nullable
    public final Button thirdButton;
    @Nullable
    public final ImageView thirdIcon;

    /**
     * Public and not final; it stays null until setPopupInfo or other code assigns it.
     */
    public com.fenvozo.auth.ui.ManageAccountData mPopupInfo;

    /**
     * Positional constructor; the order must match the subclass call, because the Buttons and
     * ImageViews share types and a swap would bind the wrong view without any error.
     */
    public PopupBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView titleText
            , ConstraintLayout rootLayout
            , TextView messageText
            , Button confirmButton
            , ImageView headerImage
            , View dividerView
            , Button cancelButton
            , Button closeButton
            , ImageView iconImage
            , Button neutralButton
            , ImageView footerImage
            , ImageView secondaryImage
            , Button linkButton
            , TextView subtitleText

            , Button secondButton
            , ImageView secondIcon
            , Button thirdButton
            , ImageView thirdIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;

        this.messageText = messageText;
        this.confirmButton = confirmButton;

        this.dividerView = dividerView;
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.iconImage = iconImage;
        this.neutralButton = neutralButton;
        // The footerImage argument is stored under the name imageView.
        this.imageView = footerImage;

        this.linkButton = linkButton;
        this.subtitleText = subtitleText;

        this.secondButton = secondButton;
        this.secondIcon = secondIcon;
        this.thirdButton = thirdButton;
        this.thirdIcon = thirdIcon;
    }

    /**
     * Implemented by the concrete binding; null is accepted.
     */
    public abstract void setPopupInfo(@Nullable com.fenvozo.auth.ui.ManageAccountData PopupInfo);

    @NonNull
    public static PopupBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PopupBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (PopupBaseBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.stove_auth_ui_popup, root, attachToRoot, bindingComponent);
    }
}
