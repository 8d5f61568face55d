/*
 * Concrete ProfileCardBinding for a row with two images and a text, driven by a ProviderData
 * value. The layout has no includes and no id table, so all four slots (root plus three tagged
 * views) come from tags. setData stores the value, sets flag bit 1, notifies property id 1 and
 * requests a rebind, while invalidateAll sets bit 2. executeBindings reacts to either bit by
 * reading the background id, icon id and name from the data and pushing them into the two images
 * and the text.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvozo.auth.ui.ImageViewKt;
import com.fenvozo.auth.ui.ProviderData;

public class ItemInfoBinding extends ProfileCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags;

    public ItemInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root ConstraintLayout, and 1 to 3 are the two ImageViews and the
        // TextView in constructor order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 tracked local fields, because the only variable, data, is a plain field rather than an
        // observable one.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0], (ImageView) bindings[1], (ImageView) bindings[2], (TextView) bindings[3]
        );
        // All bits dirty until invalidateAll replaces them with 2.
        this.mDirtyFlags = -1L;
        this.rootLayout.setTag(null);
        this.iconView.setTag(null);
        this.arrowView.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Reads the field once so the whole pass uses a single snapshot even if setData runs
        // concurrently.
        ProviderData data = this.data;
        int backgroundRes = 0;
        int iconRes = 0;
        String textValue = null;
        Integer background = null;
        // Mask 3 covers bit 1 from setData and bit 2 from invalidateAll. Example: flags 1 after
        // setData(x) read x, and flags 2 after invalidateAll reread the current data; either way
        // all three views are set.
        if ((dirtyFlags & 3) != 0) {
            // With null data the ids stay 0 and the text stays null, and those values are still
            // pushed to the views below.
            if (data != null) {
                background = data.backgroundResId;
                iconRes = data.providerIcResId;
                textValue = data.providerName;
            }
            // safeUnbox turns a null backgroundResId into 0 instead of throwing
            // NullPointerException.
            backgroundRes = ViewDataBinding.safeUnbox(background);
        }
        if ((dirtyFlags & 3) != 0) {
            // The background id goes to iconView and the provider icon id to arrowView.
            ImageViewKt.setImage(this.iconView, backgroundRes);
            ImageViewKt.setImage(this.arrowView, iconRes);
            TextViewBindingAdapter.setText(this.titleText, textValue);
        }
    }

    @Override
    public void setData(@Nullable ProviderData Data) {
        // The field is written before the flag is set, so the rebind it schedules reads the new
        // value.
        this.data = Data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding under property id 1.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites bit 1; because executeBindings tests bits 1 and 2 together, a pending
            // data change is still applied.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

}
