/*
 * Declares the abstract data-binding base for the status item layout. It exposes the container,
 * icon, status icon and label views, plus a nullable ProviderData view model for subclasses to
 * render. Subclasses implement setViewModel so they can set their own dirty bits and request a
 * rebind. The static inflate methods inflate the status item layout through ViewDataBinding, with
 * either the default or a given component.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ProviderData;

public abstract class StatusItemBaseBinding extends ViewDataBinding {
    /**
     * Writing this field directly does not mark the binding dirty; only a subclass's setViewModel
     * can request the rebind.
     */
    @Nullable
    public ProviderData viewModel;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView label;

    public StatusItemBaseBinding(Object bindingComponent, View root, int localFieldCount, @NonNull ConstraintLayout container, @NonNull ImageView icon, @NonNull ImageView statusIcon, @NonNull TextView label) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.icon = icon;
        this.statusIcon = statusIcon;
        this.label = label;
    }

    @NonNull
    public static StatusItemBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default DataBindingComponent is null when the application has not set one.
        return inflateInternal(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static StatusItemBaseBinding inflateInternal(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates the status item layout; the concrete binding class comes from the data-binding
        // runtime's registration for that layout.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.status_item, root, attachToRoot, bindingComponent);
    }

    @Nullable
    public ProviderData getViewModel() {
        return this.viewModel;
    }

    public abstract void setViewModel(@Nullable ProviderData viewModel);
}
