/*
 * Abstract binding for the provider item layout (LayoutIds.providerItem). It keeps the root
 * layout, two icons and a title text, plus the ProviderData shown in them. A subclass implements
 * setViewModel to store the data and schedule a rebind; getViewModel returns whatever was stored
 * last, or null before the first call.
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

public abstract class ImageTextBinding extends ViewDataBinding {
    /**
     * The two ImageViews are stored as startIcon and then endIcon, in the order given.
     */
    public ImageTextBinding(Object obj, View view, int i, ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, TextView textView) {
        super(obj, view, i);
        this.rootLayout = constraintLayout;
        this.startIcon = imageView;
        this.endIcon = imageView2;
        this.titleText = textView;
    }

    public static ImageTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ImageTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (ImageTextBinding) ViewDataBinding.inflateInternal(layoutInflater, LayoutIds.providerItem, viewGroup, z, obj);
    }

    public ProviderData getViewModel() {
        return this.viewModel;
    }

    public abstract void setViewModel( ProviderData providerData);

    public final ConstraintLayout rootLayout;
    /**
     * Written by the subclass's setViewModel and read by its executeBindings when the rebind runs.
     */
    public  ProviderData viewModel;

    public final ImageView endIcon;

    public final TextView titleText;

    public final ImageView startIcon;
}
