/*
 * Abstract binding for the layout LayoutIds.stove_auth_ui_terms_of_service. It keeps final
 * references to the close and agree buttons, the title text, a WebView and an included
 * ProgressTitleBinding. The subclass passes the views through the constructor. This class declares
 * no binding variables, so there are no setters to implement. The static inflate methods inflate
 * the layout through ViewDataBinding and cast the result.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class TermsBaseBinding extends ViewDataBinding {
    @NonNull
    public final Button closeButton;
    @NonNull
    public final Button agreeButton;
    /**
     * Nested binding for the included progress layout; its views are reached through this object.
     */
    @NonNull
    public final ProgressTitleBinding progressInclude;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final WebView termsWebView;

    /**
     * Positional constructor; closeButton and agreeButton are both Buttons, so swapping them would
     * compile and bind the wrong views.
     */
    public TermsBaseBinding(Object _bindingComponent, View _root,
                            int _localFieldCount
            , Button closeButton
            , CardView headerLayout
            , Button agreeButton
            , ProgressTitleBinding progressInclude
            , TextView titleText
            , ImageView logoImage
            , WebView termsWebView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.agreeButton = agreeButton;
        this.progressInclude = progressInclude;
        this.titleText = titleText;
        this.termsWebView = termsWebView;
    }

    @NonNull
    public static TermsBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TermsBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (TermsBaseBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.stove_auth_ui_terms_of_service, root, attachToRoot, bindingComponent);
    }
}
