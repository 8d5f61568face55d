/*
 * Declares the abstract data-binding base for the simple item layout. It exposes the container,
 * icon and label views and holds a nullable ProviderData view model that subclasses render in
 * executeBindings. setViewModel is left to subclasses so each can set its own dirty bits and
 * request a rebind, while getViewModel only reads the field.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ProviderData;

public abstract class SimpleItemBaseBinding extends ViewDataBinding {
    /**
     * Assigning this field directly skips the dirty bit and rebind request that
     * SimpleItemBinding.setViewModel performs, so the views would not refresh.
     */
    @Nullable
    public ProviderData viewModel;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final AppCompatTextView label;

    public SimpleItemBaseBinding(Object bindingComponent, View root, int localFieldCount, @NonNull ConstraintLayout container, @NonNull ImageView icon, @NonNull AppCompatTextView label) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.icon = icon;
        this.label = label;
    }

    @NonNull
    public static SimpleItemBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default DataBindingComponent is null unless the application has set one.
        return inflateInternal(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SimpleItemBaseBinding inflateInternal(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates the simple item layout; the binding class created is the one the data-binding
        // runtime registers for that layout.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.simple_item, root, attachToRoot, bindingComponent);
    }

    @Nullable
    public ProviderData getViewModel() {
        return this.viewModel;
    }

    public abstract void setViewModel(@Nullable ProviderData viewModel);
}
