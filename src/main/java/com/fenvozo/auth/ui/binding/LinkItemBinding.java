/*
 * Shows a ProviderData in a link row: provider name in the title, provider icon resource in the
 * right image, and the left icon visible only when loginHistory is non-null. setViewModel stores
 * the model and sets dirty bit 0x1; invalidateAll sets 0x2. executeBindings reacts to either bit
 * through mask 0x3 and rewrites all three views in one pass. The layout has no includes or id-only
 * views, so mapping uses a 4-slot array.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvozo.auth.ui.ImageViewKt;
import com.fenvozo.auth.ui.ProviderData;

public class LinkItemBinding extends LinkItemBaseBinding  {

  @SuppressWarnings("unused")
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable
  private static final SparseIntArray sparseIds = null;

  /**
   * All bits set until the constructor's invalidateAll replaces the value with 0x2.
   */
  private long pendingFlags = -1L;
  public LinkItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, sparseIds));
  }
  /**
   * Slot 3 becomes leftIcon and slot 1 rightIcon, so the array order differs from the parameter
   * order.
   */
  private LinkItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
      );
        this.rootLayout.setTag(null);
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
  }
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Read-and-clear under the lock keeps a setViewModel call made during this pass pending
        // for the next one.
        synchronized(this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        // Local copy so one model is used for every value even if the field is reassigned
        // mid-pass.
        ProviderData viewModel = this.viewModel;
        java.lang.String  viewModelProviderName = null;
        java.lang.Object  viewModelLoginHistory = null;
        int viewModelProviderIcResId = 0;
        int viewModelLoginHistoryVisibility = 0;
        boolean viewModelLoginHistoryJavaLangObjectNull = false;

        if ((dirtyFlags & 0x3L) != 0) {
        // A null model leaves name null, icon 0 and history null, so the title is cleared and the
        // left icon gone.
        if (viewModel != null) {
        // read viewModel.loginHistory
        viewModelLoginHistory = viewModel.loginHistory;
        // read viewModel.providerIcResId
        viewModelProviderIcResId = viewModel.providerIcResId;
        // read viewModel.providerName
        viewModelProviderName = viewModel.providerName;
        }
        // read viewModel.loginHistory != null
        viewModelLoginHistoryJavaLangObjectNull = (viewModelLoginHistory) != (null);
        // Bits 0x8 and 0x4 record which branch of the visibility choice was taken.
        if((dirtyFlags & 0x3L) != 0) {
        if(viewModelLoginHistoryJavaLangObjectNull) {
        dirtyFlags |= 0x8L;
        }
        else {
        dirtyFlags |= 0x4L;
        }
        }
        // read viewModel.loginHistory != null ? View.VISIBLE : View.GONE
        viewModelLoginHistoryVisibility = ((viewModelLoginHistoryJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
        this.leftIcon.setVisibility(viewModelLoginHistoryVisibility);
        ImageViewKt.setImage(this.rightIcon,viewModelProviderIcResId);
        TextViewBindingAdapter.setText(this.titleText, viewModelProviderName);
        }
    }
    /**
     * Only this binding's own flags count, since there is no include.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                if (pendingFlags != 0) {
                return true;
                }
            }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites instead of ORing; a pending 0x1 is covered because both bits trigger
                // the same full rewrite.
                pendingFlags = 0x2L;
            }
        requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.fenvozo.auth.ui.ProviderData viewModel) {
        // The field is set before the flag so the next pass reads the new model.
        this.viewModel = viewModel;
        synchronized(this) {
            pendingFlags |= 0x1L;
        }
        // Property id 1 is announced to registered property-change listeners before the rebind is
        // requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
  }
