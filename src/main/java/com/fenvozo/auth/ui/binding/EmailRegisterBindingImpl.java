/*
 * Binds the email registration layout. mapBindings fills twelve slots, and the private constructor
 * passes them to the EmailRegisterBinding base, clears their binding tags and links the included
 * progress binding. Binding state is a single dirty bit, set by invalidateAll and read and cleared
 * under the instance lock by executeBindings. When that bit is set, executeBindings applies one
 * hint key and three text keys through ViewTextBinder. It always forwards to the included progress
 * binding afterwards.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class EmailRegisterBindingImpl extends EmailRegisterBinding  {


    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits under slot 0, the root, and its binding goes into slot 5 of the
        // twelve-slot array.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(
                0
                , new String[]{"stove_auth_ui_progress_for_title_exist"}
                , new int[]{5}
                , new int[]{com.fenvozo.auth.ui.LayoutIds.progressForTitleExist});
        // Views found only by id fill slots 6 to 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.headerImage, 6);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.iconImage, 7);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.closeButton, 8);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.backButton, 9);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.titleImage, 10);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.actionImage, 11);
    }

    public EmailRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private EmailRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 4 are the tagged views: the title text, the input, the send button and the
        // description text. Each is cast to the type that its base constructor position declares.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.Button) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (ProgressTitleBinding) bindings[5]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding tags that mapBindings used to find slots 0 to 4.
        this.hintInput.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Makes this binding the container of the included progress binding before the first pass.
        this.setContainedBinding(this.progress);
        this.sendButton.setTag(null);
        this.anotherTitleText.setTag(null);
        this.anotherDescriptionText.setTag(null);
        // Associates this binding with the root view so it can be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x2, the one bit executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        // Also invalidates the included binding, so the progress layout rebinds fully too.
        progress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work in the included binding as well, so an idle check covers both.
        if (progress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is taken and cleared under the lock, so a bit set during the pass
            // triggers another pass rather than vanishing.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No setter in this class sets 0x2, so these four keys are applied only in the pass that
        // follows invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {
            com.fenvozo.auth.ui.ViewTextBinder.bindHint(this.hintInput, "stove_auth_ui_email_register_hint");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.sendButton, "stove_auth_ui_email_verify_send");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.anotherTitleText, "stove_auth_ui_email_verify_another_title");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.anotherDescriptionText, "stove_auth_ui_email_verify_another_description");
        }
        // Forwards to the included binding on every pass, whether or not any key was applied.
        executeBindingsOn(this.progress);
    }
    // dirty flag
    private  long mDirtyFlags = -0x1L;
}
