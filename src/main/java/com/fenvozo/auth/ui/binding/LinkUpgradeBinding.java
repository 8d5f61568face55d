/*
 * Declares the view fields of the link-upgrade layout, including a RecyclerView and a nested
 * ProgressTitleBinding for the included progress layout. It also offers inflate helpers that build
 * the matching binding. The constructor passes the component, root and count of observed local
 * fields to ViewDataBinding and keeps seven of its view arguments as final fields. A concrete
 * subclass chooses which mapped view goes into each parameter.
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
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class LinkUpgradeBinding extends ViewDataBinding {
    public final Button primaryButton;
    public final Button secondaryButton;
    public final TextView descriptionText;
    public final TextView upgradeDescriptionText;
    /**
     * Only the reference is stored here. No adapter or layout manager is set by this class.
     */
    public final RecyclerView itemList;
    /**
     * This is the binding of the included progress layout rather than a view, with its own pending
     * work.
     */
    public final ProgressTitleBinding progress;
    public final TextView titleText;

    public LinkUpgradeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button primaryButton
        , ImageView topRightCornerBackground
        , Button secondaryButton
        , TextView descriptionText
        , TextView upgradeDescriptionText
        , RecyclerView itemList
        , ProgressTitleBinding progress
        , TextView titleText
        , ImageView upgradeCropImage
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.descriptionText = descriptionText;
        this.upgradeDescriptionText = upgradeDescriptionText;
        this.itemList = itemList;
        this.progress = progress;
        this.titleText = titleText;
    }

    public static LinkUpgradeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Supplies the default component from DataBindingUtil, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LinkUpgradeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The layout id chooses the binding created, and the generic return casts it to this type.
        // With attachToRoot true, the layout is added to root.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.linkUpgrade, root, attachToRoot, component);
    }

}
