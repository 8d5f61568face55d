/*
 * Data binding for an email verification layout with thirteen slots, built on PasswordFormBinding.
 * The constructor maps the views, clears their tags, registers the progress include and
 * invalidates. Each binding pass applies five fixed text and hint keys while bit 0x2 is dirty,
 * then executes the included progress binding. The dirty state is a long guarded by this object's
 * lock.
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
 * EmailVerifyBinding - DataBinding for email verification screen.
 */
public class EmailVerifyBinding extends PasswordFormBinding {

    private static final ViewDataBinding.IncludedLayouts inputDataBidingIncludedLayouts;
    private static final SparseIntArray inputDataBinding_viewsWithIds;

    static {
        // Thirteen slots in all; the root at slot 0 includes the title-aware progress layout,
        // whose binding goes into slot 6.
        inputDataBidingIncludedLayouts = new ViewDataBinding.IncludedLayouts(13);
        inputDataBidingIncludedLayouts.setIncludes(0,
            new String[]{"stove_auth_ui_progress_for_title_exist"},
            new int[]{6},
            new int[]{LayoutIds.stove_auth_ui_progress_for_title_exist});

        // Views found by id fill slots 7 to 12; slots 1 to 5 are the tagged views that later
        // receive text.
        inputDataBinding_viewsWithIds = new SparseIntArray();
        inputDataBinding_viewsWithIds.put(ViewIds.backIcon, 7);
        inputDataBinding_viewsWithIds.put(ViewIds.statusIcon, 8);
        inputDataBinding_viewsWithIds.put(ViewIds.closeButton, 9);
        inputDataBinding_viewsWithIds.put(ViewIds.registerButton, 10);
        inputDataBinding_viewsWithIds.put(ViewIds.emailIcon, 11);
        inputDataBinding_viewsWithIds.put(ViewIds.verifyIcon, 12);
    }

    /**
     * Set to -1 so all bits read dirty until the constructor's invalidateAll narrows the value to
     * 2.
     */
    private long dirtyFlags = -1;

    public EmailVerifyBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 13, inputDataBidingIncludedLayouts, inputDataBinding_viewsWithIds));
    }

    private EmailVerifyBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] views) {
        // The include in slot 6 is cast to ProgressTitleBinding, so the included layout must
        // produce that binding type.
        super(bindingComponent, root, 1,
                (Button) views[9],
                (ImageView) views[7],
                (Button) views[10],
                (ImageView) views[11],
                (EditText) views[2],
                (ImageView) views[12],
                (ProgressTitleBinding) views[6],
                (Button) views[3],
                (TextView) views[1],
                (ImageView) views[8],
                (TextView) views[4],
                (TextView) views[5]);

        this.codeInput.setTag(null);
        ((ConstraintLayout) views[0]).setTag(null);
        // Registers progressInclude as a child binding so that it is managed along with this one.
        setContainedBinding(this.progressInclude);
        this.resendButton.setTag(null);
        this.hintText.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Marks all bindings dirty and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the only flag this class tests, so assigning it replaces any other
            // pending bits.
            dirtyFlags = 2;
        }
        // The included binding is invalidated too, so its own views are rebound on the next pass.
        this.progressInclude.invalidateAll();
        requestRebind();
    }

    // Whether this binding or the included progress binding has pending changes.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (progressInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // Applies the pending bindings to the views.
    @Override
    public void executeBindings() {
        long localDirtyFlags;
        // Copying and then zeroing under the lock lets a concurrent invalidateAll set the flag
        // again and schedule another pass.
        synchronized (this) {
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }

        // Example: with localDirtyFlags 2, 2 & 0x2 is nonzero and all five strings are bound; a
        // pass with flags 0 leaves the views unchanged.
        if ((localDirtyFlags & 0x2L) != 0) {
            ViewTextBinder.bindHint(this.codeInput, "stove_auth_ui_email_register_hint");
            ViewTextBinder.bindText(this.resendButton, "stove_auth_ui_email_verify_send");
            ViewTextBinder.bindText(this.hintText, "stove_auth_ui_email_verify");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_email_verify_another");
            ViewTextBinder.bindText(this.descriptionText, "stove_auth_ui_email_verify_description");
        }

        // Executes on every pass regardless of local flags, so pending work in the progress
        // include is not left behind.
        ViewDataBinding.executeBindingsOn(progressInclude);
    }
}
