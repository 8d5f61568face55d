/*
 * Declares the abstract binding type for the terms_agreement layout, holding the supplied buttons,
 * check box, text views and a nested progress binding as public final fields. A subclass built by
 * ViewDataBinding passes these views in through the constructor, which forwards the component,
 * root and local field count to ViewDataBinding before storing the views. The static inflate
 * methods create the binding registered for LayoutIds.terms_agreement, and the three-argument form
 * supplies the default component. No model setter is declared, so any data this layout binds is
 * defined by the subclass.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class TermsAgreementBinding extends ViewDataBinding {
    @NonNull
    public final Button confirmButton;

    @NonNull
    public final AppCompatCheckBox agreeCheckBox;

    @NonNull
    public final Button detailButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView linkText;

    @NonNull
    public final TextView noticeText;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView hintText;

    /**
     * A nested binding for an included layout rather than a plain view, so its own bindings belong
     * to that binding object.
     */
    @NonNull
    public final ProgressTitleBinding progressInclude;

    @NonNull
    public final TextView counterText;

    @NonNull
    public final Button closeButton;

    public TermsAgreementBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button confirmButton
        , android.widget.ImageView bannerImage
        , androidx.appcompat.widget.AppCompatCheckBox agreeCheckBox
        , android.widget.Button detailButton
        , android.widget.TextView titleText
        , android.widget.TextView descriptionText
        , android.widget.TextView linkText
        , android.widget.TextView noticeText
        , android.widget.TextView footerText
        , android.widget.TextView hintText
        , android.widget.ImageView helpImage
        , ProgressTitleBinding progressInclude
        , android.widget.TextView counterText
        , android.widget.ImageView errorImage
        , android.widget.Button closeButton
        ) {
        // ViewDataBinding must be set up with the component, root and field count before the
        // subclass fills in any view.
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.agreeCheckBox = agreeCheckBox;
        this.detailButton = detailButton;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.linkText = linkText;
        this.noticeText = noticeText;
        this.footerText = footerText;
        this.hintText = hintText;
        this.progressInclude = progressInclude;
        this.counterText = counterText;
        this.closeButton = closeButton;
    }

    @NonNull
    public static TermsAgreementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, so the plain inflate call behaves
        // like the deprecated one given that component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TermsAgreementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The created binding is cast to this type, and a ClassCastException results if the
        // layout's registered binding is of another type.
        return (TermsAgreementBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.terms_agreement, root, attachToRoot, component);
    }

}
