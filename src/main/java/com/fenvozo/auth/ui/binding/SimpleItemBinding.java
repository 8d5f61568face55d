/*
 * Renders one ProviderData into the simple item row: the container background, icon, label text
 * and label colour all follow the view model. setViewModel stores the model, sets dirty bit 1L and
 * requests a rebind, while invalidateAll sets bit 2L. executeBindings takes and clears both bits
 * under the instance lock and rewrites all four view properties when either one is present. The
 * layout has no includes and no id-only views, so the three views come straight from tagged slots.
 */
package com.fenvozo.auth.ui.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.ImageViewKt;
import com.fenvozo.auth.ui.ProviderData;
import com.fenvozo.auth.ui.ResourceIds;

public class SimpleItemBinding extends SimpleItemBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    /**
     * All bits set until the constructor's invalidateAll replaces them with 2L.
     */
    private long mDirtyFlags = -1L;

    static {
        // With no includes and no id map, mapBindings fills the 3 slots from binding tags alone.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public SimpleItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SimpleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0 means no observable local fields are tracked; changes arrive only
        // through setViewModel.
        super(bindingComponent, root, 0,
                (ConstraintLayout) bindings[0], (ImageView) bindings[1], (AppCompatTextView) bindings[2]);
        this.container.setTag(null);
        this.icon.setTag(null);
        this.label.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ProviderData viewModel = this.viewModel;
        // Mask 0x3 combines bit 1L from setViewModel and bit 2L from invalidateAll. For example,
        // flags 0x1 after setViewModel give 0x1 & 0x3 = 1, so the row is rebuilt.
        long viewModelDirty = dirtyFlags & 0x3L;
        Drawable containerBackground = null;
        int providerIcResId = 0;
        String providerName;
        int labelTextColor;
        if (viewModelDirty != 0x0L) {
            boolean viewModelIsHighlighted;
            int viewModelProviderIcResId;
            // A null model renders as a null label text, icon resource 0 and the non-highlighted
            // colour and background.
            if (viewModel != null) {
                viewModelIsHighlighted = viewModel.isStoveApp;
                viewModelProviderIcResId = viewModel.providerIcResId;
                providerName = viewModel.providerName;
            }
            else {
                providerName = null;
                viewModelIsHighlighted = false;
                viewModelProviderIcResId = 0;
            }
            if (viewModelDirty != 0x0L) {
                if (viewModelIsHighlighted) {
                    dirtyFlags |= 8L;
                    dirtyFlags |= 32L;
                }
                else {
                    dirtyFlags |= 4L;
                    dirtyFlags |= 16L;
                }
            }
            // The model's isStoveApp flag picks both the label colour and the background; the
            // colours are raw ARGB ints handed to setTextColor.
            if (viewModelIsHighlighted) {
                labelTextColor = -1;
            }
            else {
                labelTextColor = -1979711488;
            }
            Context context;
            int backgroundResId;
            if (viewModelIsHighlighted) {
                context = this.container.getContext();
                backgroundResId = ResourceIds.highlighted_item_background;
            }
            else {
                context = this.container.getContext();
                backgroundResId = ResourceIds.default_item_background;
            }
            // AppCompatResources.getDrawable resolves the background with the container's context,
            // so theme attributes and vector drawables resolve as they would on that view.
            containerBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, backgroundResId);
            providerIcResId = viewModelProviderIcResId;
        }
        else {
            // These placeholders are never applied, because the update block below uses the same
            // 0x3 mask and is skipped too.
            providerName = null;
            labelTextColor = 0;
        }
        if ((dirtyFlags & 0x3L) != 0x0L) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.container, containerBackground);
            // ImageViewKt.setImage receives 0 when the model is null.
            ImageViewKt.setImage(this.icon, providerIcResId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, providerName);
            this.label.setTextColor(labelTextColor);
        }
    }

    @Override
    public void setViewModel(@Nullable ProviderData viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Tells property listeners that property id 1 changed; requestRebind schedules
        // executeBindings rather than running it at once.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // With no includes, only this binding's own bits decide whether work is pending.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2L drops a pending 1L bit, but the 0x3 mask still refreshes everything,
            // including the view model's values.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }
}
