/*
 * Abstract binding holder for a list-based form layout, giving field access to close and save
 * buttons, title, subtitle, empty and footer texts, a divider, a RecyclerView and an included
 * ProgressBinding used as toolbar. The static inflate methods inflate LayoutIds.listForm and
 * return the binding cast to this type. Subclasses supply the views to the constructor by
 * position.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class ListFormBaseBinding extends ViewDataBinding {
    @NonNull
    public final Button closeButton;
    @NonNull
    public final Button saveButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView itemList;
    @NonNull
    public final ProgressBinding toolbarInclude;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final TextView footerText;

    /**
     * Twelve views are accepted in a fixed order, but only nine are kept in fields; the cancel
     * image, guideline and share image are passed through without being stored. Callers must match
     * this order exactly, since views are matched by position, not by type.
     */
    public ListFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button closeButton
        , ImageView btCancel
        , Guideline guideline
        , Button saveButton
        , TextView titleText
        , TextView subtitleText
        , RecyclerView itemList
        , ProgressBinding toolbarInclude
        , View divider
        , TextView emptyText
        , ImageView icDingleShare
        , TextView footerText
    ) {
        // The superclass receives the component, root and local field count before any field is
        // assigned, as Java requires.
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.saveButton = saveButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.itemList = itemList;
        this.toolbarInclude = toolbarInclude;
        this.divider = divider;
        this.emptyText = emptyText;
        this.footerText = footerText;
    }

    /**
     * Uses the default binding component so callers supply only the inflater, parent and attach
     * choice.
     */
    @NonNull
    public static ListFormBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ListFormBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Fails with ClassCastException if the binding made for LayoutIds.listForm does not extend
        // this class.
        return (ListFormBaseBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.listForm, root, attachToRoot, bindingComponent);
    }

}
