/*
 * Declares the view fields of the sanction layout and a Sanction slot, with inflate helpers that
 * build the matching binding. The constructor passes the component, root and count of observed
 * local fields to ViewDataBinding and stores six text and button views as final fields. Subclasses
 * supply setSanction, and getSanction reads the stored slot.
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
import com.fenvozo.auth.ui.operation.Sanction;

public abstract class SanctionBinding extends ViewDataBinding {
    public final TextView title;
    public final Button confirmButton;
    public final TextView contentText;
    public final TextView detailText;
    public final TextView noticeText;
    public final TextView footerText;
    /**
     * Null until something assigns it. getSanction returns it unchanged.
     */
    public Sanction mSanction;

    public SanctionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView topBarBack
        , TextView title
        , Button confirmButton
        , ImageView topBarTitle
        , ImageView icon
        , ImageView iconBorder
        , TextView contentText
        , TextView detailText
        , TextView noticeText
        , TextView footerText
        , ImageView topBarAction
        ) {
        // Runs before any view reference is stored, as any Java constructor must.
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.confirmButton = confirmButton;
        this.contentText = contentText;
        this.detailText = detailText;
        this.noticeText = noticeText;
        this.footerText = footerText;
    }
    public abstract void setSanction(Sanction Sanction);

    public Sanction getSanction() {
        return mSanction;
    }

    public static SanctionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SanctionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The layout id picks the binding built, and the generic return casts it to
        // SanctionBinding. With attachToRoot true, the layout is added to root.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.sanction, root, attachToRoot, component);
    }

}
