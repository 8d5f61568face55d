/*
 * Binds a provider card's container, two images and label to a ProviderData model. The constructor
 * finds the four views in the inflated layout and queues a full rebind. setViewModel stores the
 * model, sets a dirty bit and requests another pass. executeBindings then clears the dirty bits
 * under the object lock and writes the model's background resource, icon resource and name into
 * the views. All three methods share dirtyFlags, which is read and written only while synchronized
 * on this instance.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvozo.auth.ui.ImageViewKt;
import com.fenvozo.auth.ui.ProviderData;

public class CardItemBinding2 extends StatusItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;

    // 0x1: view model changed, 0x2: full rebind requested
    private long dirtyFlags = -1L;

    public CardItemBinding2(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view and fills a four-slot array, one slot per tagged view,
        // which the private constructor then casts by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private CardItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[1]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
        );
        // Once the base class holds a direct reference to each view, the tags that marked them for
        // mapBindings are cleared.
        this.container.setTag(null);
        this.icon.setTag(null);
        this.statusIcon.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // The -1L initializer leaves every bit set until this call. invalidateAll narrows it to
        // the full-rebind bit 0x2 and queues the first pass.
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
            // 0x1 is OR-ed in rather than assigned, so a pending full rebind (0x2) is kept. Both
            // bits fall under the 0x3 mask tested in executeBindings.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and zeroed inside the same lock. A setViewModel that runs
            // during this pass therefore sets a fresh bit and triggers another pass rather than
            // being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ProviderData viewModel = this.viewModel;
        Integer viewModelBackgroundResIdBoxed = null;
        String viewModelProviderName = null;
        int viewModelProviderIcResId = 0;
        int viewModelBackgroundResId = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                viewModelBackgroundResIdBoxed = viewModel.backgroundResId;
                viewModelProviderIcResId = viewModel.providerIcResId;
                viewModelProviderName = viewModel.providerName;
            }
            // With a null model the boxed value stays null and safeUnbox yields 0. Both images
            // then get resource id 0 and the label gets null text.
            viewModelBackgroundResId = ViewDataBinding.safeUnbox(viewModelBackgroundResIdBoxed);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ImageViewKt.setImage(this.icon, viewModelBackgroundResId);
            ImageViewKt.setImage(this.statusIcon, viewModelProviderIcResId);
            TextViewBindingAdapter.setText(this.label, viewModelProviderName);
        }
    }
}
