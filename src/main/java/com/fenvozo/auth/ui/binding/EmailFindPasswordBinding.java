/*
 * Concrete EmailInputBinding for a screen with an email field, titles and one action button.
 * mapBindings flattens the inflated view tree into a 13-slot array, and the private constructor
 * casts those slots into the parent's fields. Construction ends in invalidateAll, which sets flag
 * bit 2, invalidates the included progress binding and schedules a rebind. executeBindings then
 * takes the flags under the lock, passes each view a fixed string key through ViewTextBinder when
 * bit 2 is set, and always runs the progress binding. hasPendingBindings is true while either
 * binding still has changes to apply.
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

public class EmailFindPasswordBinding extends EmailInputBinding {

    /**
     * Slot plan: 0 is the root, 1 to 5 are tagged views, 6 is the included progress layout and 7
     * to 12 come from the id table below, giving the 13 slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        // The include sits inside the view in slot 0, and its binding fills slot 6.
        sIncludes.setIncludes(0, new String[]{"stove_auth_ui_progress"},
                new int[]{6},
                new int[]{LayoutIds.stove_auth_ui_progress});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.background, 7);
        sViewsWithIds.put(ViewIds.header_image, 8);
        sViewsWithIds.put(ViewIds.input_line, 9);
        sViewsWithIds.put(ViewIds.email_icon, 10);
        sViewsWithIds.put(ViewIds.close_button, 11);
        sViewsWithIds.put(ViewIds.confirm_button, 12);
    }

    /**
     * The count 13 must equal the IncludedLayouts size and cover the highest slot number (12), or
     * mapBindings cannot place every view.
     */
    public EmailFindPasswordBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private EmailFindPasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are checked at runtime, so a slot holding a different view type throws
        // ClassCastException. The null fills the third parameter, which
        // EmailFindPasswordFullBinding takes from its guideline slot.
        super(bindingComponent, root, 1
                , (Button) bindings[11], (ImageView) bindings[7], null, (Button) bindings[12], (ImageView) bindings[10], (EditText) bindings[1], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[3], (ImageView) bindings[9], (ProgressBinding) bindings[6], (Button) bindings[2], (ImageView) bindings[8]
        );
        // -1 sets every bit until invalidateAll at the end of the constructor replaces the flags
        // with 2.
        this.mDirtyFlags = -1L;
        // Clearing the tag removes the marker mapBindings used to locate this view.
        this.inputField.setTag(null);

        this.titleText.setTag(null);
        this.messageText.setTag(null);
        this.descriptionText.setTag(null);

        ((ConstraintLayout) bindings[0]).setTag(null);
        // Registers the included progress binding as a child of this binding.
        setContainedBinding(this.progressBinding);
        this.actionButton.setTag(null);
        // Attaches this binding to the root view so it can be looked up again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // The flags are copied and cleared inside the lock, so a change flagged while the views
        // are updating sets new bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Only bit 2 is read here. Example: flags 2 apply all five keys, while flags 0 skip them
        // and leave the views unchanged.
        if ((dirtyFlags & 2) != 0) {
            ViewTextBinder.bindHint(this.inputField, "stove_auth_ui_email_register_hint");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_email_find_password_bottom_description");
            ViewTextBinder.bindText(this.messageText, "stove_auth_ui_email_find_password_description");
            ViewTextBinder.bindText(this.descriptionText, "stove_auth_ui_email_find_password_title");
            ViewTextBinder.bindText(this.actionButton, "stove_auth_ui_email_email_button");
        }
        // This call sits outside the flag check, so pending changes in the progress binding are
        // applied even when this binding has none.
        ViewDataBinding.executeBindingsOn(this.progressBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (progressBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR, so any earlier bits are replaced; bit 2 is the only one
            // executeBindings reads.
            mDirtyFlags = 2;
        }
        progressBinding.invalidateAll();
        requestRebind();
    }

}
