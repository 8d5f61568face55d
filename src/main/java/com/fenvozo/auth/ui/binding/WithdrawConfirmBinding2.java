/*
 * Binds the withdrawal-confirmation screen and a date string onto WithdrawConfirmBaseBinding.
 * setDate stores the date and raises bit 1 of dirtyFlags, and invalidateAll raises bit 2;
 * executeBindings reads and clears the flags under the lock. Either bit updates dateText from the
 * date, first through the StringIds.withdrawConfirmDate resource and then through
 * ViewTextBinder.bindFormattedText. Only bit 2 binds the fixed key strings of the other texts and
 * the button.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvozo.auth.ui.StringIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class WithdrawConfirmBinding2 extends WithdrawConfirmBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;

    // bit 1: date changed, bit 2: all views need binding
    private long dirtyFlags;

    static {
        // There are no includes. The root is slot 0, six tagged views fill slots 1 to 6 and the
        // three ids below fill slots 7 to 9, for 10 slots.
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(ViewIds.backgroundImage, 7);
        viewIds.put(ViewIds.titleImage, 8);
        viewIds.put(ViewIds.withdrawIcon, 9);
    }

    public WithdrawConfirmBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewIds));
    }
    private WithdrawConfirmBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[7]
                , (TextView) bindings[6]
                , (TextView) bindings[2]
                , (Button) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (ImageView) bindings[9]
                , (TextView) bindings[1]
                , (ImageView) bindings[8]
        );
        dirtyFlags = -1;
        cancelDescriptionText.setTag(null);
        confirmTitleText.setTag(null);
        confirmButton.setTag(null);
        confirmDescriptionText.setTag(null);
        dateText.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        withdrawTitleText.setTag(null);
        setRootTag(root);
        // Sets bit 2, so the first pass binds the fixed texts and formats whatever date is set at
        // that point.
        invalidateAll();
    }

    @Override
    public void setDate(String date) {
        // Stored before the flag is raised, so the scheduled pass reads the new value.
        this.date = date;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        // Schedules executeBindings instead of binding immediately, so several setDate calls
        // before the next frame end in one pass.
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // A local copy keeps both date bindings below on the same value.
        String date = this.date;
        String withdrawConfirmDate = null;

        if ((3 & dirtyFlags) != 0) {
            // Formatted only when one of the two bits is set. Otherwise the local stays null and
            // is not applied, because the setter block below checks the same mask.
            withdrawConfirmDate = dateText.getResources().getString(StringIds.withdrawConfirmDate, date);
        }
        if ((2 & dirtyFlags) != 0) {
            ViewTextBinder.bindText(cancelDescriptionText, "stove_auth_ui_withdraw_confirm_cancel_description");
            ViewTextBinder.bindText(confirmTitleText, "stove_auth_ui_withdraw_confirm");
            ViewTextBinder.bindText(confirmButton, "stove_auth_ui_confirm");
            ViewTextBinder.bindText(confirmDescriptionText, "stove_auth_ui_withdraw_confirm_description");
            ViewTextBinder.bindText(withdrawTitleText, "stove_auth_ui_withdraw_title");
        }
        // Example: a setDate call after the first pass leaves the flags at 1. 3 & 1 is non-zero,
        // so dateText is updated, while 2 & 1 is 0, so the fixed texts stay as they are.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(dateText, withdrawConfirmDate);
            ViewTextBinder.bindFormattedText(dateText, "stove_auth_ui_withdraw_confirm_date", date);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // There is no include, so only this binding's own flags count.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }
}
