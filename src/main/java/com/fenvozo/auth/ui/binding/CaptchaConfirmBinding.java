/*
 * Data binding for a captcha confirmation layout. The constructor maps the inflated tree into ten
 * indexed slots, hands them to LoginFormBinding, and marks everything dirty. executeBindings then
 * sets the confirm text and the captcha hint once per invalidation, and it forwards each pass to
 * the included progress binding.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

/**
 * CaptchaConfirmBinding - DataBinding for captcha confirmation screen.
 */
public class CaptchaConfirmBinding extends LoginFormBinding {

    private static final ViewDataBinding.IncludedLayouts inputDataBidingIncludedLayouts;
    private static final SparseIntArray inputDataBinding_viewsWithIds;

    static {
        // There are ten slots in all. The root at slot 0 includes the progress layout, and that
        // layout's binding goes into slot 3.
        inputDataBidingIncludedLayouts = new ViewDataBinding.IncludedLayouts(10);
        inputDataBidingIncludedLayouts.setIncludes(0,
            new String[]{"stove_auth_ui_progress"},
            new int[]{3},
            new int[]{LayoutIds.stove_auth_ui_progress});

        // Views found by id fill slots 4 to 9, after the root, the tagged input and button, and
        // the include in slots 0 to 3.
        inputDataBinding_viewsWithIds = new SparseIntArray();
        inputDataBinding_viewsWithIds.put(ViewIds.backIcon, 4);
        inputDataBinding_viewsWithIds.put(ViewIds.closeButton, 5);
        inputDataBinding_viewsWithIds.put(ViewIds.registerButton, 6);
        inputDataBinding_viewsWithIds.put(ViewIds.descriptionText, 7);
        inputDataBinding_viewsWithIds.put(ViewIds.closeIcon, 8);
        inputDataBinding_viewsWithIds.put(ViewIds.titleText, 9);
    }

    /**
     * Starts at -1, so every bit reads dirty until the constructor's invalidateAll replaces the
     * value with 8.
     */
    private long dirtyFlags = -1;

    public CaptchaConfirmBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 10, inputDataBidingIncludedLayouts, inputDataBinding_viewsWithIds));
    }

    private CaptchaConfirmBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 1,
                (Button) views[5],
                (ImageView) views[4],
                (TextView) views[9],
                (TextView) views[7],
                (Button) views[6],
                (Button) views[2],
                (EditText) views[1],
                (ImageView) views[8],
                (ViewDataBinding) views[3]);

        this.secondaryButton.setTag(null);
        this.inputField.setTag(null);
        ((ConstraintLayout) views[0]).setTag(null);
        setContainedBinding(this.includedBinding);
        setRootTag(root);
        invalidateAll();
    }

    // Marks all bindings dirty and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs: any pending bits are replaced by 0x8, the one bit
            // executeBindings tests.
            dirtyFlags = 8;
        }
        includedBinding.invalidateAll();
        requestRebind();
    }

    // Whether this binding or the included binding has pending changes.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (includedBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLoading(boolean loading) {
        // Nothing to bind for this layout
    }

    // Applies the pending bindings to the views.
    @Override
    public void executeBindings() {
        long localDirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock. A change that arrives while the
            // views are updating sets fresh bits and is picked up by another pass instead of being
            // lost.
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }

        // Example: after construction localDirtyFlags is 8, and 8 & 0x8 is nonzero, so both
        // strings are bound. A later pass with flags 0 skips them.
        if ((localDirtyFlags & 0x8L) != 0) {
            ViewTextBinder.bindText(this.secondaryButton, "stove_auth_ui_confirm");
            ViewTextBinder.bindHint(this.inputField, "stove_auth_ui_captcha_hint");
        }

        // Runs on every pass, even when this binding had nothing dirty, so pending changes inside
        // the included layout are still applied.
        ViewDataBinding.executeBindingsOn(includedBinding);
    }
}
