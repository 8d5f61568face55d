/*
 * Abstract base for the binding of the title layout. It keeps final references to a button and
 * five text views passed in by a concrete binding, plus a mutable title that subclasses fill
 * through setTitle. Both static inflate methods inflate LayoutIds.titleLayout through
 * ViewDataBinding.inflateInternal and cast the result. The concrete class returned is whatever
 * binding data binding creates for that layout.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class LayoutBinding extends ViewDataBinding {

    public final Button actionButton;

    public final TextView bodyText;

    public final TextView subtitleText;

    public final TextView titleText;

    public final TextView hintText;

    public final TextView footerText;

    public String title;

    public LayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView background
            , TextView bodyText
            , TextView subtitleText
            , Button actionButton
            , TextView titleText
            , TextView hintText
            , ImageView logo
            , TextView footerText
            , ImageView cancelBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.bodyText = bodyText;
        this.hintText = hintText;
        this.footerText = footerText;
    }

    public abstract void setTitle(String title);

    public static LayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // This overload supplies the app-wide default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast succeeds only if the binding created for this layout extends LayoutBinding;
        // otherwise it throws ClassCastException here.
        return (LayoutBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.titleLayout, root, attachToRoot, component);
    }
}
