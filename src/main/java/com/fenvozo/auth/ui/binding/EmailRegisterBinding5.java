/*
 * Binds an email registration screen whose text comes from fixed resource keys rather than a
 * model. The static tables tell mapBindings where an included progress layout and five id-only
 * views sit in a twelve-slot array, and the constructor passes those slots to the base binding.
 * executeBindings writes the hint and label keys through ViewTextBinder only when a full rebind is
 * pending, and it forwards to the included progress binding on every pass. invalidateAll and
 * hasPendingBindings account for both this binding's dirtyFlags and the progress binding, which
 * keeps the two in step.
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

public class EmailRegisterBinding5 extends EmailRegisterBaseBinding2 {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;

    static {
        // Twelve slots match the count passed to mapBindings. The include is registered on slot 0,
        // the root ConstraintLayout, and its binding lands in slot 6.
        includes = new ViewDataBinding.IncludedLayouts(12);
        includes.setIncludes(0
                , new String[]{"stove_auth_ui_progress"}
                , new int[]{6}
                , new int[]{LayoutIds.stoveAuthUiProgress});
        viewsWithIds = new SparseIntArray();
        // Views without binding tags are found by view id. Each maps to a slot from 7 to 11, after
        // the six tagged views and the include.
        viewsWithIds.put(ViewIds.backgroundImage, 7);
        viewsWithIds.put(ViewIds.guideline, 8);
        viewsWithIds.put(ViewIds.logoImage, 9);
        viewsWithIds.put(ViewIds.backButton, 10);
        viewsWithIds.put(ViewIds.closeButton, 11);
    }
    // 0x2: full rebind requested
    private long dirtyFlags = -1L;

    public EmailRegisterBinding5(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includes, viewsWithIds));
    }

    private EmailRegisterBinding5(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        this.emailEdit.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.passwordEdit.setTag(null);
        this.confirmPasswordEdit.setTag(null);
        // This makes the progress binding a child of this one, so the included layout is rebound
        // through this binding.
        setContainedBinding(this.progress);
        this.submitButton.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x2 is used by this class, and assigning it replaces the initial all-ones
            // value.
            dirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full rebind also refreshes the included progress
        // layout.
        progress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The child is checked after leaving this lock, because its state is guarded by its own
        // instance.
        if (progress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The keys are constants, so they are written only on a full rebind, not on every pass.
        if ((dirtyFlags & 0x2L) != 0) {
            ViewTextBinder.bindHint(this.emailEdit, "stove_auth_ui_email_register_hint");
            ViewTextBinder.bindHint(this.passwordEdit, "stove_auth_ui_password_confirm_hint");
            ViewTextBinder.bindHint(this.confirmPasswordEdit, "stove_auth_ui_password_hint");
            ViewTextBinder.bindText(this.submitButton, "stove_auth_ui_confirm");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_email_register_title");
        }
        // This runs on every pass, so pending changes inside the included layout are applied even
        // when this binding itself had nothing dirty.
        ViewDataBinding.executeBindingsOn(progress);
    }
}
