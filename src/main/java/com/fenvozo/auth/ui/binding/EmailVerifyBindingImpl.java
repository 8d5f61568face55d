/*
 * Binds the email verification screen through a 13-slot view array. mapBindings fills the array
 * from the root using the included-layout table and the id table, and the constructor hands the
 * slots to the base binding and registers the included title-aware progress binding as a child.
 * Dirty bits in a long track pending work. invalidateAll sets the full-rebind bit, propagates to
 * the child and requests a rebind, and executeBindings then applies the localized texts before
 * running the child's pending bindings.
 */
package com.fenvozo.auth.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class EmailVerifyBindingImpl extends EmailFindPasswordBaseBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root ConstraintLayout, which includes the progress layout into slot 6.
        // Slots 1 to 5 are the bound texts, input and button, and slots 7 to 12 come from the id
        // table, making 13 slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, 
            new String[] {"stove_auth_ui_progress_for_title_exist"},
            new int[] {6},
            new int[] {LayoutIds.progressForTitleExist});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.backgroundImage, 7);
        sViewsWithIds.put(ViewIds.titleImage, 8);
        sViewsWithIds.put(ViewIds.backButton, 9);
        sViewsWithIds.put(ViewIds.closeButton, 10);
        sViewsWithIds.put(ViewIds.emailIconImage, 11);
        sViewsWithIds.put(ViewIds.dividerImage, 12);
    }

    // bit 1: full rebind requested
    private long mDirtyFlags = -1L;

    public EmailVerifyBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private EmailVerifyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the base constructor, since the position of each cast
        // decides which slot becomes which field.
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[9]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.Button) bindings[10]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.EditText) bindings[2]
                , (android.widget.ImageView) bindings[12]
                , (com.fenvozo.auth.ui.binding.ProgressTitleBinding) bindings[6]
                , (android.widget.Button) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
        );
        // Clears the tags that mapBindings used to find these views.
        this.emailInput.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        setContainedBinding(this.progressBinding);
        this.emailButton.setTag(null);
        this.bottomDescriptionText.setTag(null);
        this.descriptionText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
		// The first pass binds every text because the full-rebind bit is set.
		invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        // Invalidating the child as well makes a full rebind cover the included progress views.
        progressBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child's pending work is reported too, so the screen is clean only when both bindings
        // are.
        if (progressBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping under the lock lets a bit set concurrently survive until the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the full-rebind bit is tested here. For example, a snapshot of 0x2 gives 0x2 & 0x2
        // = 2, so all five keys are applied.
        if ((dirtyFlags & 0x2L) != 0) {

            ViewTextBinder.bindHint(this.emailInput, "stove_auth_ui_email_register_hint");
            ViewTextBinder.bindText(this.emailButton, "stove_auth_ui_email_verify_send");
            ViewTextBinder.bindText(this.bottomDescriptionText, "stove_auth_ui_email_verify");
            ViewTextBinder.bindText(this.descriptionText, "stove_auth_ui_email_verify_another");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_email_verify_description");
        }
        // The child's bindings run after the parent's texts, within the same pass.
        executeBindingsOn(progressBinding);
    }
}
