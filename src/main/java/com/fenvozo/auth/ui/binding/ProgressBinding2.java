/*
 * Data binding for the progress layout, made of a ConstraintLayout root and one progress bar. It
 * has no variables and no included layouts. Its dirty flag exists only so that the binding reports
 * pending work until one pass has run.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.ViewIds;

/**
 * DataBinding class for Stove auth UI progress component
 */
public class ProgressBinding2 extends ProgressBinding {

    private static final ViewDataBinding.IncludedLayouts inputDataBidingIncludedLayouts;
    private static final SparseIntArray inputDataBinding_viewsWithIds;

    static {
        // No included layouts. The progress bar, found by id, is the only non-root view and takes
        // slot 1.
        inputDataBidingIncludedLayouts = null;
        inputDataBinding_viewsWithIds = new SparseIntArray();
        inputDataBinding_viewsWithIds.put(ViewIds.progressBar, 1);
    }

    private long dirtyFlags = -1;

    public ProgressBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots: the root at 0 and the progress bar at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2,
                inputDataBidingIncludedLayouts, inputDataBinding_viewsWithIds));
    }

    private ProgressBinding2(
            androidx.databinding.DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // Zero observed local fields, since the layout binds no variables.
        super(bindingComponent, root, 0, (ProgressBar) bindings[1]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Marks all bindings dirty and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value would do; executeBindings only clears the flag and does not test
            // it.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    // Whether this binding has pending changes.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The read is done under the same lock that executeBindings and invalidateAll use when
            // they write.
            return dirtyFlags != 0;
        }
    }

    // Nothing to bind; only clears the dirty flags.
    @Override
    public void executeBindings() {
        // Clears the flag so that hasPendingBindings returns false after the first pass.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
