/*
 * Data binding for a captcha security layout, built like the confirm screen but with nine slots
 * and no close button. The constructor maps the views, clears their binding tags, registers the
 * included progress binding and invalidates. Each binding pass sets two fixed strings when bit 0x8
 * is dirty, then runs the included binding.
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
 * CaptchaSecurityBinding - DataBinding for captcha security confirmation screen.
 */
public class CaptchaSecurityBinding extends LoginFormBinding {

    private static final ViewDataBinding.IncludedLayouts inputDataBidingIncludedLayouts;
    private static final SparseIntArray inputDataBinding_viewsWithIds;

    static {
        // Nine slots in all; the root at slot 0 includes the title-aware progress layout in slot
        // 4.
        inputDataBidingIncludedLayouts = new ViewDataBinding.IncludedLayouts(9);
        inputDataBidingIncludedLayouts.setIncludes(0,
            new String[]{"stove_auth_ui_progress_for_title_exist"},
            new int[]{4},
            new int[]{LayoutIds.stove_auth_ui_progress_for_title_exist});

        // Id-located views take slots 5 to 8; slots 1 to 3 hold the tagged message text, input
        // field and button.
        inputDataBinding_viewsWithIds = new SparseIntArray();
        inputDataBinding_viewsWithIds.put(ViewIds.backIcon, 5);
        inputDataBinding_viewsWithIds.put(ViewIds.registerButton, 6);
        inputDataBinding_viewsWithIds.put(ViewIds.closeIcon, 7);
        inputDataBinding_viewsWithIds.put(ViewIds.titleText, 8);
    }

    private long dirtyFlags = -1;

    public CaptchaSecurityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 9, inputDataBidingIncludedLayouts, inputDataBinding_viewsWithIds));
    }

    private CaptchaSecurityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] views) {
        // The close button argument is null, so the inherited field stays null for this screen.
        // Each cast must match the slot numbering above, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 1,
                null, // not present in this layout
                (ImageView) views[5],
                (TextView) views[8],
                (TextView) views[1],
                (Button) views[6],
                (Button) views[3],
                (EditText) views[2],
                (ImageView) views[7],
                (ViewDataBinding) views[4]);

        this.messageText.setTag(null);
        this.secondaryButton.setTag(null);
        this.inputField.setTag(null);
        ((ConstraintLayout) views[0]).setTag(null);
        // Registers the included binding as a child so that it is managed together with this
        // binding.
        setContainedBinding(this.includedBinding);
        setRootTag(root);
        // Runs last, once every field is set, because it uses includedBinding and schedules the
        // first binding pass.
        invalidateAll();
    }

    // Marks all bindings dirty and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8;
        }
        includedBinding.invalidateAll();
        requestRebind();
    }

    // Whether this binding or the included binding has pending changes.
    @Override
    public boolean hasPendingBindings() {
        // This binding's own flags are read under the lock first; the included binding is asked
        // only when they are zero.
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

    /**
     * Leaves dirtyFlags alone and requests no rebind, so a loading change never reaches this
     * layout's views.
     */
    @Override
    public void setLoading(boolean loading) {
        // Nothing to bind for this layout
    }

    // Applies the pending bindings to the views.
    @Override
    public void executeBindings() {
        long localDirtyFlags;
        synchronized (this) {
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }

        // Only invalidateAll sets bit 0x8 here. So the hint and button text are rebound after
        // construction or an explicit invalidation, and not on other passes.
        if ((localDirtyFlags & 0x8L) != 0) {
            ViewTextBinder.bindText(this.secondaryButton, "stove_auth_ui_confirm");
            ViewTextBinder.bindHint(this.inputField, "stove_auth_ui_captcha_hint");
        }

        ViewDataBinding.executeBindingsOn(includedBinding);
    }
}
