/*
 * Binds the email login screen: a root ConstraintLayout, seven views whose text or hint comes from
 * fixed string keys, eight views found by id, and an included progress layout kept as a child
 * binding. The public constructor resolves all seventeen slots through mapBindings. The private
 * one hands them to the superclass, clears the tags of the bound views and registers the include.
 * invalidateAll, hasPendingBindings and executeBindings each also act on the included binding, so
 * the progress layout is invalidated, checked and rebound along with this screen. Text is written
 * only when the 0x2 flag from invalidateAll is pending.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class EmailLoginBindingImpl extends EmailFindPasswordLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seventeen slots: 0 is the root, 1 to 7 are the views with bound text, 8 is the included
        // progress layout and 9 to 16 are views found only by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // The include is a direct child of slot 0, the root, and its binding for the
        // stove_auth_ui_progress layout fills slot 8.
        sIncludes.setIncludes(
            0
            , new String[] {"stove_auth_ui_progress"}
            , new int[] {8}
            , new int[] {com.fenvozo.auth.ui.LayoutIds.stove_auth_ui_progress});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.title_image, 9);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.logo_image, 10);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.content_layout, 11);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.description_text, 12);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.icon_image, 13);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.notice_text, 14);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.primary_button, 15);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.secondary_button, 16);
    }

    public EmailLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private EmailLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[15]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.EditText) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[1]
            , (ProgressBinding) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[10]
            );
        this.emailInput.setTag(null);
        this.titleText.setTag(null);
        this.emailInputAlt.setTag(null);
        this.bottomText.setTag(null);
        this.sendButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.codeInput.setTag(null);
        // Registers the included progress binding as a child of this binding.
        setContainedBinding(progressLayout);
        this.footerText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of the flags with 0x2 and schedules the first
        // rebind, so the string keys are applied on the first executeBindings.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // A full refresh also invalidates the include, so the progress layout is rebound together
        // with this screen's text.
        progressLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, so anyone waiting on this binding
        // also waits for the progress layout.
        if (progressLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a flag raised by another thread
            // after this point survives for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These texts come from fixed keys and read no model, so they are written only after
        // invalidateAll (0x2), not on every rebind.
        if ((dirtyFlags & 0x2L) != 0) {
            com.fenvozo.auth.ui.ViewTextBinder.bindHint(this.emailInput, "stove_auth_ui_captcha_hint");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.titleText, "stove_auth_ui_email_dot");
            com.fenvozo.auth.ui.ViewTextBinder.bindHint(this.emailInputAlt, "stove_auth_ui_email_login_hint");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.bottomText, "stove_auth_ui_email_find_password");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.confirmButton, "stove_auth_ui_email_login_button");
            com.fenvozo.auth.ui.ViewTextBinder.bindHint(this.codeInput, "stove_auth_ui_email_login_password_hint");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.footerText, "stove_auth_ui_email_register");
        }
        // Runs the include's own pending bindings after this screen's text, finishing the child in
        // the same pass.
        executeBindingsOn(progressLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
