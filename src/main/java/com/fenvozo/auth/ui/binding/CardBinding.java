/*
 * Holds typed references to the card layout's views and a ProviderData slot, and offers inflate
 * entry points that build the concrete binding through the data binding runtime. Subclasses supply
 * setData. The two inflate overloads differ only in which binding component is passed along.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ProviderData;

public abstract class CardBinding extends ViewDataBinding {
    public final ConstraintLayout root;
    public final AppCompatTextView titleText;
    public final ImageView rightImage;
    public final ImageView leftImage;
    /**
     * Null until something assigns it. getData returns it as is, with no copy.
     */
    public ProviderData mData;

    public CardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout root
        , ImageView leftImage
        , ImageView rightImage
        , AppCompatTextView titleText
        ) {
        // The component, root and count of observed local fields go to ViewDataBinding before the
        // view references are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.titleText = titleText;
    }
    public abstract void setData(ProviderData Data);

    public ProviderData getData() {
        return mData;
    }

    public static CardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Passes the process-wide default component, which is null unless one was set through
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The layout id decides which binding the runtime creates, and the generic return casts it
        // to CardBinding. With attachToRoot true, the inflated layout is added to root, as with
        // LayoutInflater.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.card, root, attachToRoot, component);
    }

}
