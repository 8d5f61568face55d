/*
 * Binds the captcha confirmation form to its views. The static tables tell mapBindings how to fill
 * ten slots: the root, the tagged input and button, the included progress layout, and six views
 * found by id. The private constructor passes those slots to the AuthFormBinding base and ends in
 * invalidateAll, which marks the one dirty bit and requests a rebind. executeBindings then applies
 * the button text and input hint keys through ViewTextBinder and passes the rebind on to the
 * included progress binding. Dirty flags are only read or changed under the instance lock.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class CaptchaConfirmBindingImpl extends AuthFormBinding  {


    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits under slot 0, the root, and its binding is placed in slot 3 of the
        // ten-slot array.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(
                0
                , new String[]{"stove_auth_ui_progress"}
                , new int[]{3}
                , new int[]{com.fenvozo.auth.ui.LayoutIds.progress});
        // Views located by id rather than by binding tag fill slots 4 to 9, in the order they are
        // put here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.headerImage, 4);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.closeButton, 5);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.backButton, 6);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.descriptionText, 7);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.bottomImage, 8);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.titleText, 9);
    }

    public CaptchaConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and returns the filled array; the private
        // constructor below only casts and hands out its entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CaptchaConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (ViewDataBinding) bindings[3]
            );
        // Slots 0 to 2 carried the binding tags that mapBindings used to find them, and those tags
        // are cleared now that the views are mapped.
        this.confirmButton.setTag(null);
        this.captchaInput.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Links the included progress binding to this one as its container before the first
        // invalidateAll below.
        this.setContainedBinding(this.progressBinding);
        // Associates this binding with the root view, so it can be found again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits are dropped; executeBindings tests
                // no bit but 0x8.
                mDirtyFlags = 0x8L;
        }
        // Invalidates the included binding too, so a full rebind here is also a full rebind of the
        // progress layout.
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
        // Pending work in the included progress binding also counts, so a caller that waits for
        // idle bindings waits for both.
        if (progressBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setCaptchaRequired(boolean CaptchaRequired) {
        // not used by this layout
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a bit set while this pass runs starts a
            // new pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x8L) != 0) {
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.confirmButton, "stove_auth_ui_confirm");
            com.fenvozo.auth.ui.ViewTextBinder.bindHint(this.captchaInput, "stove_auth_ui_captcha_hint");
        }
        // Runs even when no bit was set, letting the progress binding apply its own pending work.
        executeBindingsOn(this.progressBinding);
    }
    // dirty flag
    private  long mDirtyFlags = -0x1L;
}
