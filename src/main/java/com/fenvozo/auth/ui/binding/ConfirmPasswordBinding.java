/*
 * Binds the confirm-password screen onto PasswordFormBaseBinding. The public constructor maps the
 * inflated view tree into an 11-slot array, and the private one casts the slots into the base
 * fields, clears the layout tags and marks the screen dirty. executeBindings then passes fixed key
 * strings to ViewTextBinder for the confirm button, email label, password hint, description and
 * title. It runs the included progress binding on every pass. invalidateAll, hasPendingBindings
 * and executeBindings share dirtyFlags and access it under the instance lock.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class ConfirmPasswordBinding extends PasswordFormBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;

    private long dirtyFlags;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(11);
        // The root at slot 0 holds one include whose binding goes to slot 6. Views tagged in the
        // layout fill slots 1 to 5 and the ids below fill 7 to 10, which covers all 11 slots.
        includedLayouts.setIncludes(0, new String[]{"stove_auth_ui_progress_for_title_exist"}, new int[]{6}, new int[]{LayoutIds.progressForTitleExist});
        viewIds = new SparseIntArray();
        viewIds.put(ViewIds.backgroundImage, 7);
        viewIds.put(ViewIds.titleImage, 8);
        viewIds.put(ViewIds.closeButton, 9);
        viewIds.put(ViewIds.nextButton, 10);
    }

    public ConfirmPasswordBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includedLayouts, viewIds));
    }
    private ConfirmPasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (Button) bindings[9]
                , (ImageView) bindings[7]
                , (Button) bindings[10]
                , (Button) bindings[3]
                , (TextView) bindings[5]
                , (EditText) bindings[2]
                , (ProgressTitleBinding) bindings[6]
                , (TextView) bindings[4]
                , (TextView) bindings[1]
                , (ImageView) bindings[8]
        );
        dirtyFlags = -1;
        confirmButton.setTag(null);
        emailLabel.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        passwordInput.setTag(null);
        // Marks the include as a child, so a rebind that it requests is routed through this
        // binding.
        setContainedBinding(progressView);
        hintText.setTag(null);
        titleText.setTag(null);
        setRootTag(root);
        // Leaves bit 2 set, so the first executeBindings pass fills in every fixed text.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copying and clearing the flags under the lock keeps a flag raised during this pass for
        // the next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only invalidateAll sets bit 2, so these texts are bound after construction and again
        // after each full invalidation, and not after any other rebind.
        if ((dirtyFlags & 2) != 0) {
            ViewTextBinder.bindText(confirmButton, "stove_auth_ui_confirm");
            ViewTextBinder.bindText(emailLabel, "stove_auth_ui_email_find_password");
            ViewTextBinder.bindHint(passwordInput, "stove_auth_ui_password_hint");
            ViewTextBinder.bindText(hintText, "stove_auth_ui_confirm_password_description");
            ViewTextBinder.bindText(titleText, "stove_auth_ui_confirm_password_title");
        }
        // Runs on every pass, even when none of this binding's own flags were set.
        ViewDataBinding.executeBindingsOn(progressView);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (progressView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        // Invalidating the include as well keeps hasPendingBindings true until both bindings have
        // run.
        progressView.invalidateAll();
        requestRebind();
    }
}
