/*
 * Declares an abstract binding holder for a profile card layout. It keeps a root ConstraintLayout,
 * two image views and a title text as public final fields, and holds a ProviderData value. The
 * constructor stores its view arguments in order, so a subclass must pass the root layout, icon,
 * arrow and title in that order. Reading data is provided here, while writing it is left abstract
 * for a subclass to implement with its rebind logic. The inflate overloads inflate
 * LayoutIds.profileCard through inflateInternal.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ProviderData;

public abstract class ProfileCardBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;

    public final ImageView iconView;

    public final ImageView arrowView;

    public final TextView titleText;

    /**
     * Returned as it is by getData; setData in a subclass is expected to assign it and schedule a
     * rebind.
     */
    public ProviderData data;

    public ProfileCardBinding(Object component, View root,
                              int localFieldCount, ConstraintLayout constraintLayout,
                              ImageView imageView, ImageView imageView2, TextView textView) {
        super(component, root, localFieldCount);
        rootLayout = constraintLayout;
        iconView = imageView;
        arrowView = imageView2;
        titleText = textView;
    }

    public static ProfileCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ProfileCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // Casts the runtime's binding for LayoutIds.profileCard to this type.
        return (ProfileCardBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.profileCard, root, attachToRoot, component);
    }

    public ProviderData getData() {
        return data;
    }

    public abstract void setData(ProviderData data);
}
