/*
 * Abstract binding for a list row showing one ProviderData: a root layout, left and right icons
 * and a title. Subclasses implement setViewModel to store the model and schedule a rebind;
 * getViewModel simply returns the stored field. inflate builds the binding from the layout with id
 * LayoutIds.linkItem.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ProviderData;

public abstract class LinkItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.ImageView leftIcon;
    @NonNull
    public final android.widget.ImageView rightIcon;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;

    /**
     * Stores the four views exactly as the subclass mapped them; no other setup happens here.
     */
    public LinkItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.ImageView leftIcon
        , android.widget.ImageView rightIcon
        , androidx.appcompat.widget.AppCompatTextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.titleText = titleText;
    }

    @NonNull
    public static LinkItemBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LinkItemBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Cast succeeds only if the binding made for LayoutIds.linkItem extends this class.
        return (LinkItemBaseBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.linkItem, root, attachToRoot, bindingComponent);
    }

    /**
     * Implementations must update viewModel and mark themselves dirty so the row is redrawn.
     */
    public abstract void setViewModel(@Nullable com.fenvozo.auth.ui.ProviderData viewModel);

    @Nullable
    public ProviderData getViewModel() {
        return viewModel;
    }

    /**
     * Public and mutable, so assigning it directly skips setViewModel's dirty flag and rebind
     * request; the views change only after some later pass.
     */
    @Nullable
    public ProviderData viewModel;
}
