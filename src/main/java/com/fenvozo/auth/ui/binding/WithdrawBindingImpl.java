/*
 * Binds the withdrawal confirmation screen to a date string. setDate stores the date and marks bit
 * 0x1, invalidateAll marks bit 0x2, and executeBindings applies updates from a snapshot of those
 * bits. Either bit rebuilds the date line from a formatted string resource, while only the
 * full-rebind bit reapplies the fixed labels. No layout is included, so all pending state lives in
 * this binding.
 */
package com.fenvozo.auth.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.StringIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class WithdrawBindingImpl extends WithdrawConfirmBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The id table fills slots 7 to 9. Slot 0 is the root ConstraintLayout and slots 1 to 6
        // are the texts and button whose tags the constructor clears, giving 10 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.backgroundImage, 7);
        sViewsWithIds.put(ViewIds.titleImage, 8);
        sViewsWithIds.put(ViewIds.withdrawImage, 9);
    }

    // bit 0: date changed, bit 1: full rebind requested
    private long mDirtyFlags = -1L;

    public WithdrawBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private WithdrawBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[2]
                , (android.widget.Button) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[8]
        );
        this.cancelDescriptionText.setTag(null);
        this.confirmTitleText.setTag(null);
        this.confirmButton.setTag(null);
        this.confirmDescriptionText.setTag(null);
        this.dateText.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.withdrawTitleText.setTag(null);
        setRootTag(root);
		// The initial full-rebind bit also passes the 0x3 test, so the date line is built on the
		// first pass even if setDate was never called.
		invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDate(@androidx.annotation.Nullable String date) {
        // The value is written before the bit is set under the lock, so the next pass reads it.
        this.date = date;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String withdrawRegisterDateTextAndroidStringStoveAuthUiWithdrawConfirmDatedate = null;
        // The date is read once so the formatting and the later bind use the same value.
        java.lang.String dateValue = this.date;

        if ((dirtyFlags & 0x3L) != 0) {


                // Resources.getString fills the format arguments of the
                // StringIds.withdrawConfirmDate resource with the date, using the resources of
                // dateText's context.
                withdrawRegisterDateTextAndroidStringStoveAuthUiWithdrawConfirmDatedate = dateText.getResources().getString(StringIds.withdrawConfirmDate, dateValue);
        }
        // Example: a snapshot of 0x1 after setDate passes both 0x3 tests, but 0x1 & 0x2 is zero,
        // so only the date line changes.
        if ((dirtyFlags & 0x2L) != 0) {

            ViewTextBinder.bindText(this.cancelDescriptionText, "stove_auth_ui_withdraw_confirm_cancel_description");
            ViewTextBinder.bindText(this.confirmTitleText, "stove_auth_ui_withdraw_confirm");
            ViewTextBinder.bindText(this.confirmButton, "stove_auth_ui_confirm");
            ViewTextBinder.bindText(this.confirmDescriptionText, "stove_auth_ui_withdraw_confirm_description");
            ViewTextBinder.bindText(this.withdrawTitleText, "stove_auth_ui_withdraw_title");
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, withdrawRegisterDateTextAndroidStringStoveAuthUiWithdrawConfirmDatedate);
            // This runs after setText on the same view, so any text this call sets replaces the
            // resource-formatted string.
            ViewTextBinder.bindFormattedText(this.dateText, "stove_auth_ui_withdraw_confirm_date", dateValue);
        }
    }
}
