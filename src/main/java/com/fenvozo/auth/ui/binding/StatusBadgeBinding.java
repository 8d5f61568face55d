/*
 * Binds a provider badge (container, icon and label) to ProviderData and styles it by the model's
 * isStoveApp flag. The constructor fetches the three views and queues a full rebind, and
 * setViewModel sets bit 0x1 and requests another pass. executeBindings snapshots and clears
 * dirtyFlags under the lock. It derives a background drawable, icon id, name and text colour from
 * the model, then writes all four to the views in one block. A null model is treated as a
 * non-Stove provider with no icon and no name.
 */
package com.fenvozo.auth.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.fenvozo.auth.ui.ImageViewKt;
import com.fenvozo.auth.ui.ProviderData;
import com.fenvozo.auth.ui.ResourceIds;

public class StatusBadgeBinding extends SimpleItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;

    // 0x1: view model changed, 0x2: full rebind requested
    private long dirtyFlags = -1L;

    public StatusBadgeBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots are mapped here: the container, the icon and the label, cast by index in the
        // private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private StatusBadgeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        this.container.setTag(null);
        this.icon.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setViewModel(ProviderData ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // OR-ing keeps a pending full rebind, and the 0x3 mask in executeBindings catches
            // either bit.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The model is read once into a local, so every view in this pass is written from the same
        // reference even if setViewModel runs meanwhile.
        ProviderData viewModel = this.viewModel;
        Drawable containerBackground = null;
        int viewModelProviderIcResId = 0;
        String viewModelProviderName;
        int labelTextColor;

        if ((dirtyFlags & 0x3L) != 0) {
            boolean viewModelIsStoveApp;
            int providerIcResId;
            if (viewModel != null) {
                viewModelIsStoveApp = viewModel.isStoveApp;
                providerIcResId = viewModel.providerIcResId;
                viewModelProviderName = viewModel.providerName;
            } else {
                // A null model gives flag false, icon 0 and name null. The badge then gets the
                // default background and the translucent-black text colour.
                viewModelProviderName = null;
                viewModelIsStoveApp = false;
                providerIcResId = 0;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (viewModelIsStoveApp) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                }
            }

            // white for the Stove app, translucent black otherwise
            labelTextColor = viewModelIsStoveApp ? -1 : -1979711488;
            // The drawable is resolved with the container's context through AppCompatResources. A
            // true flag selects stoveAppBackground, and a false flag selects defaultBackground.
            containerBackground = AppCompatResources.getDrawable(container.getContext(),
                    viewModelIsStoveApp ? ResourceIds.stoveAppBackground : ResourceIds.defaultBackground);
            viewModelProviderIcResId = providerIcResId;
        } else {
            // These fallbacks never reach the views, because the write block below tests the same
            // 0x3 mask that chose this branch.
            viewModelProviderName = null;
            labelTextColor = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setBackground(this.container, containerBackground);
            ImageViewKt.setImage(this.icon, viewModelProviderIcResId);
            TextViewBindingAdapter.setText(this.label, viewModelProviderName);
            // Example: isStoveApp true makes the colour -1, opaque white; false makes it the
            // translucent-black value.
            this.label.setTextColor(labelTextColor);
        }
    }
}
