/*
 * Concrete ButtonGroupBinding for an email verification screen with one input, a send button, a
 * title and a message. mapBindings fills 12 slots, and the constructor casts them into the
 * parent's fields, with a ProgressTitleBinding include in slot 5. Construction ends in
 * invalidateAll, which sets flag bit 2, invalidates the included binding and asks for a rebind.
 * executeBindings then clears the flags under the lock, passes each view its fixed string key
 * through ViewTextBinder when bit 2 is set, and always executes the included binding.
 * hasPendingBindings checks this binding's flags first and then the included binding.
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

public class EmailVerifyBinding3 extends ButtonGroupBinding {

    /**
     * Slots: 0 is the root, 1 to 4 are tagged views, 5 is the included title-progress layout, and
     * 6 to 11 come from the id table, giving 12 in all.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The include is nested in the slot 0 root and occupies slot 5.
        sIncludes.setIncludes(0, new String[]{"stove_auth_ui_progress_for_title_exist"},
                new int[]{5},
                new int[]{LayoutIds.stove_auth_ui_progress_for_title_exist});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.background, 6);
        sViewsWithIds.put(ViewIds.logo, 7);
        sViewsWithIds.put(ViewIds.close_button, 8);
        sViewsWithIds.put(ViewIds.confirm_button, 9);
        sViewsWithIds.put(ViewIds.verify_icon, 10);
        sViewsWithIds.put(ViewIds.input_line, 11);
    }

    public EmailVerifyBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 must match the IncludedLayouts size so that slot 11, the input line, has a place.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private EmailVerifyBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (Button) bindings[8], (ImageView) bindings[6], (Button) bindings[9], (ImageView) bindings[10], (EditText) bindings[2], (ImageView) bindings[11], (ProgressTitleBinding) bindings[5], (Button) bindings[3], (TextView) bindings[1], (ImageView) bindings[7], (TextView) bindings[4]
        );
        // Every bit set until invalidateAll narrows the flags to 2.
        this.mDirtyFlags = -1L;
        // Removes the marker tag mapBindings used to locate this view; the following setTag calls
        // do the same for the other bound views.
        this.inputField.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Links the included binding as a child of this one.
        setContainedBinding(this.progressTitle);
        this.actionButton.setTag(null);
        this.titleText.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // Snapshotting and clearing under the lock keeps any change flagged during the update for
        // the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Bit 2 alone controls the four keys. Example: after invalidateAll the flags are 2 and the
        // keys are applied; on a later pass with flags 0 they are skipped.
        if ((dirtyFlags & 2) != 0) {
            ViewTextBinder.bindHint(this.inputField, "stove_auth_ui_email_register_hint");
            ViewTextBinder.bindText(this.actionButton, "stove_auth_ui_email_verify_send");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_email_verify_another_title");
            ViewTextBinder.bindText(this.messageText, "stove_auth_ui_email_verify_another_description");
        }
        // Runs on every pass so that changes only in the child still reach its views.
        ViewDataBinding.executeBindingsOn(this.progressTitle);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.progressTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them; bit 2 is the only bit read.
            this.mDirtyFlags = 2;
        }
        this.progressTitle.invalidateAll();
        requestRebind();
    }
}
