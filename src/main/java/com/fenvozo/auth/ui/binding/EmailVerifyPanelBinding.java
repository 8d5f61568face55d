/*
 * Data binding for the email verification panel. It maps the same thirteen slots as the
 * verification screen and passes them to PasswordFormBinding. Each invalidation binds five fixed
 * text and hint keys, and each pass then forwards to the included title-aware progress binding.
 * Changes are tracked in a lock-guarded long in which only bit 0x2 is used.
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
 * EmailVerifyPanelBinding - DataBinding for email verification panel screen.
 */
public class EmailVerifyPanelBinding extends PasswordFormBinding {

    private static final ViewDataBinding.IncludedLayouts inputDataBidingIncludedLayouts;
    private static final SparseIntArray inputDataBinding_viewsWithIds;

    static {
        // The IncludedLayouts table is sized for all thirteen slots; the include declared on the
        // root view at slot 0 fills slot 6.
        inputDataBidingIncludedLayouts = new ViewDataBinding.IncludedLayouts(13);
        inputDataBidingIncludedLayouts.setIncludes(0,
            new String[]{"stove_auth_ui_progress_for_title_exist"},
            new int[]{6},
            new int[]{LayoutIds.stove_auth_ui_progress_for_title_exist});

        // Id-mapped views take slots 7 to 12; the tagged input, buttons and texts sit in slots 1
        // to 5.
        inputDataBinding_viewsWithIds = new SparseIntArray();
        inputDataBinding_viewsWithIds.put(ViewIds.backIcon, 7);
        inputDataBinding_viewsWithIds.put(ViewIds.statusIcon, 8);
        inputDataBinding_viewsWithIds.put(ViewIds.closeButton, 9);
        inputDataBinding_viewsWithIds.put(ViewIds.registerButton, 10);
        inputDataBinding_viewsWithIds.put(ViewIds.emailIcon, 11);
        inputDataBinding_viewsWithIds.put(ViewIds.verifyIcon, 12);
    }

    /**
     * The initial value of -1 marks every bit dirty until invalidateAll in the constructor assigns
     * 2.
     */
    private long dirtyFlags = -1;

    public EmailVerifyPanelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 13, inputDataBidingIncludedLayouts, inputDataBinding_viewsWithIds));
    }

    private EmailVerifyPanelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] views) {
        // Each cast relies on this slot numbering. Slot 6 must be a ProgressTitleBinding, or
        // construction fails with ClassCastException.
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
        // Makes the included progress binding a child of this binding before the first pass is
        // scheduled.
        setContainedBinding(this.progressInclude);
        this.resendButton.setTag(null);
        this.hintText.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        setRootTag(root);
        // Called after every field is set, since it reads progressInclude and requests the first
        // rebind.
        invalidateAll();
    }

    // Marks all bindings dirty and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR: 0x2 is the only bit executeBindings checks, so nothing
            // else needs to survive.
            dirtyFlags = 2;
        }
        // The progress include's views are invalidated along with this binding's, so both rebind
        // together.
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
        // Reached only when this binding's own flags are zero; pending work in the include still
        // counts as pending.
        if (progressInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // Applies the pending bindings to the views.
    @Override
    public void executeBindings() {
        long localDirtyFlags;
        synchronized (this) {
            // The flags are taken and cleared in one locked step, so a change made during the
            // update re-marks the binding instead of being lost.
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }

        // Example: right after construction the flags are 2, so the hint and the four texts are
        // applied; a pass started only by the include finds 0 and skips them.
        if ((localDirtyFlags & 0x2L) != 0) {
            ViewTextBinder.bindHint(this.codeInput, "stove_auth_ui_email_register_hint");
            ViewTextBinder.bindText(this.resendButton, "stove_auth_ui_email_verify_send");
            ViewTextBinder.bindText(this.hintText, "stove_auth_ui_email_verify");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_email_verify_another");
            ViewTextBinder.bindText(this.descriptionText, "stove_auth_ui_email_verify_description");
        }

        // Forwarded unconditionally so that the include's pending bindings run even when nothing
        // here changed.
        ViewDataBinding.executeBindingsOn(progressInclude);
    }
}
