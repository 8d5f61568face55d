/*
 * Binds the find-password email screen. A static table maps its views and one included progress
 * layout to slots in a 14-entry array, which mapBindings fills from the root view, and the
 * constructor hands those slots to the base binding. A long of dirty bits records pending work.
 * invalidateAll sets the full-rebind bit and forwards to the included progress binding, and
 * executeBindings later applies the localized texts and then runs the progress binding's pending
 * work. Every read and write of the bits happens under the instance lock.
 */
package com.fenvozo.auth.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class EmailFindPasswordBindingImpl extends EmailRegisterBaseBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root ConstraintLayout, which includes the progress layout into slot 6.
        // Slots 1 to 5 are the other bound views and slots 7 to 13 come from the id table below,
        // giving 14 slots in all.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, 
            new String[] {"stove_auth_ui_progress"},
            new int[] {6},
            new int[] {LayoutIds.progress});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.backgroundImage, 7);
        sViewsWithIds.put(ViewIds.guideline, 8);
        sViewsWithIds.put(ViewIds.dividerImage, 9);
        sViewsWithIds.put(ViewIds.findPasswordImage, 10);
        sViewsWithIds.put(ViewIds.logoImage, 11);
        sViewsWithIds.put(ViewIds.backButton, 12);
        sViewsWithIds.put(ViewIds.closeButton, 13);
    }

    // bit 1: full rebind requested
    private long mDirtyFlags = -1L;

    public EmailFindPasswordBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // The views are first collected into the slot array, and the private constructor then
        // wires each slot to its base-class field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private EmailFindPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[12]
                , (android.widget.ImageView) bindings[7]
                , (androidx.constraintlayout.widget.Guideline) bindings[8]
                , (android.widget.Button) bindings[13]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.EditText) bindings[1]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[9]
                , (com.fenvozo.auth.ui.binding.ProgressBinding) bindings[6]
                , (android.widget.Button) bindings[2]
                , (android.widget.ImageView) bindings[11]
        );
        // These tags were used by mapBindings to locate each bound view and are cleared once the
        // views are held in fields.
        this.emailInput.setTag(null);
        this.bottomDescriptionText.setTag(null);
        this.descriptionText.setTag(null);
        this.titleText.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Registers the included progress binding as a child of this binding.
        setContainedBinding(this.progressBinding);
        this.emailButton.setTag(null);
        // Stores this binding as the root view's tag so it can be looked up from the view.
        setRootTag(root);
		// Sets the full-rebind bit so the first pass applies every text.
		invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, because a full rebind already covers any narrower
            // change.
            mDirtyFlags = 0x2L;
        }
        progressBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work here or in the included progress binding both count, so a caller
            // waiting for bindings to settle also waits on the child.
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
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the snapshot under the lock means a bit set by another thread
            // after this point stays in mDirtyFlags and triggers a later pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll the snapshot is 0x2, so 0x2 & 0x2 is nonzero and all five
        // texts are bound, while a snapshot of 0 skips them.
        if ((dirtyFlags & 0x2L) != 0) {

            ViewTextBinder.bindHint(this.emailInput, "stove_auth_ui_email_register_hint");
            ViewTextBinder.bindText(this.bottomDescriptionText, "stove_auth_ui_email_find_password_bottom_description");
            ViewTextBinder.bindText(this.descriptionText, "stove_auth_ui_email_find_password_description");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_email_find_password_title");
            ViewTextBinder.bindText(this.emailButton, "stove_auth_ui_email_email_button");
        }
        // This runs after this binding's own views, so the child's pending bindings execute in the
        // same pass.
        executeBindingsOn(progressBinding);
    }
}
