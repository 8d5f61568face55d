/*
 * Binds the email registration layout for the EmailRegisterBaseBinding2 base. The public
 * constructor maps the view tree into an 11-slot array, and the private one casts the slots into
 * the base constructor's typed parameters, clears the tags and triggers a full invalidation. When
 * bit 2L is set, executeBindings applies fixed hint and text resource keys through ViewTextBinder,
 * then always runs the included progress binding. mDirtyFlags is guarded by this instance's lock
 * and shared by invalidateAll, hasPendingBindings and executeBindings.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class EmailRegisterBinding4 extends EmailRegisterBaseBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    /**
     * All bits are set at first; invalidateAll in the constructor narrows this to 2L.
     */
    private long mDirtyFlags = -1L;

    static {
        // The bindings array has 11 slots; the progress include sits under slot 0 and its binding
        // lands in slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, new String[] {"stove_auth_ui_progress"}, new int[] {6}, new int[] {LayoutIds.progress_layout});
        sViewsWithIds = new SparseIntArray();
        // These untagged views are found by id and fill slots 7 to 10.
        sViewsWithIds.put(ViewIds.header_image, 7);
        sViewsWithIds.put(ViewIds.bottom_image, 8);
        sViewsWithIds.put(ViewIds.cancel_button, 9);
        sViewsWithIds.put(ViewIds.close_button, 10);
    }

    public EmailRegisterBinding4(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private EmailRegisterBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The guideline parameter gets null, which the base constructor allows. Slot 9 goes to
        // cancelButton and slot 10 to nextButton, and the slot order must follow the base
        // constructor's parameter order.
        super(bindingComponent, root, 1,
                (Button) bindings[9], (ImageView) bindings[7], null, (Button) bindings[10], (EditText) bindings[1], (EditText) bindings[3], (EditText) bindings[2], (ProgressBinding) bindings[6], (Button) bindings[4], (TextView) bindings[5], (ImageView) bindings[8]);
        // Clearing the tags removes the markers that mapBindings used to locate these views.
        this.emailEdit.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.passwordEdit.setTag(null);
        this.confirmPasswordEdit.setTag(null);
        // Registers the progress include as a child binding of this one.
        this.setContainedBinding(this.progress);
        this.submitButton.setTag(null);
        this.titleText.setTag(null);
        this.setRootTag(root);
        // Marks everything dirty and schedules the first bind.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the flags under the lock keeps bits set during this pass for the next
        // one.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Only the initial value and invalidateAll set 2L, so these fixed keys are re-applied only
        // on a full invalidation.
        if ((dirtyFlags & 2L) != 0L) {
            ViewTextBinder.bindHint(this.emailEdit, "stove_auth_ui_email_register_hint");
            ViewTextBinder.bindHint(this.passwordEdit, "stove_auth_ui_password_confirm_hint");
            ViewTextBinder.bindHint(this.confirmPasswordEdit, "stove_auth_ui_password_hint");
            ViewTextBinder.bindText(this.submitButton, "stove_auth_ui_confirm");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_email_register_title");
        }
        // The include is executed on every pass, even when this binding had nothing dirty.
        ViewDataBinding.executeBindingsOn(this.progress);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work is reported if either this binding or the include has dirty bits.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.progress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // A full invalidation cascades to the include before the rebind is requested.
        this.progress.invalidateAll();
        this.requestRebind();
    }
}
