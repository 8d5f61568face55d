/*
 * Binds the email and password registration form onto EmailFormBaseBinding. The constructor maps
 * the view tree into 12 slots, hands the three inputs, the reset button, the title and the
 * progress include to the base class, clears the layout tags and registers the include.
 * executeBindings passes fixed keys to ViewTextBinder for the three input hints, the button text
 * and the title, then runs the include on every pass. invalidateAll, hasPendingBindings and
 * executeBindings share dirtyFlags and access it under the instance lock.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class PasswordRegisterBinding extends EmailFormBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;

    private long dirtyFlags;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(12);
        // Tagged views fill slots 1 to 5, the include takes slot 6 and the five ids below take
        // slots 7 to 11, which adds up to 12.
        includedLayouts.setIncludes(0, new String[]{"stove_auth_ui_progress"}, new int[]{6}, new int[]{LayoutIds.progress});
        viewIds = new SparseIntArray();
        viewIds.put(ViewIds.backgroundImage, 7);
        viewIds.put(ViewIds.guideline, 8);
        viewIds.put(ViewIds.headerImage, 9);
        viewIds.put(ViewIds.closeButton, 10);
        viewIds.put(ViewIds.nextButton, 11);
    }

    public PasswordRegisterBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includedLayouts, viewIds));
    }
    private PasswordRegisterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The EditText slots go to the base class in the order 1, 3, 2. Changing which slot feeds
        // which argument changes the input that each field, and each hint below, refers to.
        super(bindingComponent, root, 1
                , (Button) bindings[10]
                , (ImageView) bindings[7]
                , (Guideline) bindings[8]
                , (Button) bindings[11]
                , (EditText) bindings[1]
                , (EditText) bindings[3]
                , (EditText) bindings[2]
                , (ProgressBinding) bindings[6]
                , (Button) bindings[4]
                , (TextView) bindings[5]
                , (ImageView) bindings[9]
        );
        dirtyFlags = -1;
        emailInput.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        passwordInput.setTag(null);
        confirmInput.setTag(null);
        // Makes the include a child, so its rebind requests are routed through this binding.
        setContainedBinding(progressInclude);
        resetButton.setTag(null);
        titleText.setTag(null);
        setRootTag(root);
        // Sets bit 2, so the first pass binds the hints, the button and the title.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock keeps flags raised during this pass for the next
            // one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 2) != 0) {
            ViewTextBinder.bindHint(emailInput, "stove_auth_ui_email_register_hint");
            ViewTextBinder.bindHint(passwordInput, "stove_auth_ui_password_confirm_hint");
            ViewTextBinder.bindHint(confirmInput, "stove_auth_ui_password_hint");
            ViewTextBinder.bindText(resetButton, "stove_auth_ui_confirm");
            ViewTextBinder.bindText(titleText, "stove_auth_ui_email_register_title");
        }
        // Runs on every pass, whether or not bit 2 was set.
        ViewDataBinding.executeBindingsOn(progressInclude);
    }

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

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        // Invalidating the include too keeps hasPendingBindings true until both bindings have
        // rebound.
        progressInclude.invalidateAll();
        requestRebind();
    }
}
