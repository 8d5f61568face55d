/*
 * Implements CardBinding for a header row. It shows a provider name and icon from ProviderData and
 * shows an image only when the data has a login history. All four views carry binding tags, so
 * both the include table and the id map are null and mapBindings fills slots 0 to 3. setData
 * stores the value, sets bit 1 and requests a rebind, and invalidateAll sets bit 2.
 * executeBindings handles either bit with mask 3 and writes the visibility, image and title
 * together.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvozo.auth.ui.ImageViewKt;
import com.fenvozo.auth.ui.ProviderData;

public class ProfileHeaderBinding extends CardBinding {

    /**
     * Both tables are null because every view in the layout is found by its binding tag.
     */
    private static final ViewDataBinding.IncludedLayouts includedViews = null;
    private static final SparseIntArray viewIdMap = null;
    private long dirtyFlags = -1;

    public ProfileHeaderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedViews, viewIdMap));
    }

    private ProfileHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0; slot 0 is the root ConstraintLayout, and the other three slots
        // are passed as the superclass's view arguments.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ImageView) bindings[3], (ImageView) bindings[1], (AppCompatTextView) bindings[2]);
        // Clears the binding tags from all four views after mapping.
        this.root.setTag(null);
        this.leftImage.setTag(null);
        this.rightImage.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Snapshot and reset in one locked step, so a setData call racing this pass keeps its bit.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        java.lang.String titleStringValue;
        // Reads the data once, so a value changed during the pass cannot mix with the old one.
        ProviderData audienceValue = this.mData;
        Object accessoryValue = null;
        int providerIcResIdValue = 0;
        int historyResourceVisibility = 0;
        // Mask 3 covers setData (bit 1) and invalidateAll (bit 2).
        if ((dirtyFlags & 3) != (long) 0) {
            if (audienceValue != null) {
                accessoryValue = audienceValue.loginHistory;
                titleStringValue = audienceValue.providerName;
                providerIcResIdValue = audienceValue.providerIcResId;
            } else {
                providerIcResIdValue = 0;
                titleStringValue = null;
            }
            boolean historyResourceBoolean = accessoryValue != null;
            long l1 = 0;
            if ((dirtyFlags & 3) != l1) {
                if (historyResourceBoolean) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
            // Non-null loginHistory gives 0 (View.VISIBLE); null gives 8 (View.GONE). Example:
            // data with a non-null loginHistory makes leftImage visible, and a null data value
            // hides it.
            historyResourceVisibility = historyResourceBoolean ? 0 : 8;
        } else {
            titleStringValue = null;
        }

        // All three views are written together whenever either bit was set, including the 0 icon
        // resource for null data.
        if ((3 & dirtyFlags) != (long) 0) {
            this.leftImage.setVisibility(historyResourceVisibility);
            ImageViewKt.setImage(this.rightImage, providerIcResIdValue);
            TextViewBindingAdapter.setText(this.titleText, titleStringValue);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with 2, which still falls inside mask 3, so a full refresh
            // follows.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void setData(ProviderData data) {
        // Stored before the bit is set, so the pass triggered by this call reads the new value.
        this.mData = data;
        synchronized (this) {
            dirtyFlags |= 1L;
        }

        // Notifies observers of property id 1 and then schedules the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
}
