/*
 * Binds the find-password email screen onto EmailRegisterBaseBinding. The public constructor maps
 * the view tree into 13 slots. The private one casts them into the base fields, clears the layout
 * tags and registers the included progress binding. executeBindings passes fixed keys to
 * ViewTextBinder for the email hint, the three texts and the email button, then runs the include
 * on every pass. invalidateAll, hasPendingBindings and executeBindings share dirtyFlags and access
 * it under the instance lock.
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

public class EmailFindPasswordBinding2 extends EmailRegisterBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;

    private long dirtyFlags;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(13);
        // Tagged views fill slots 1 to 5, the progress include takes slot 6 and the six ids below
        // take slots 7 to 12, which is why mapBindings is asked for 13 slots.
        includedLayouts.setIncludes(0, new String[]{"stove_auth_ui_progress"}, new int[]{6}, new int[]{LayoutIds.progress});
        viewIds = new SparseIntArray();
        viewIds.put(ViewIds.backgroundImage, 7);
        viewIds.put(ViewIds.headerImage, 8);
        viewIds.put(ViewIds.infoImage, 9);
        viewIds.put(ViewIds.mailImage, 10);
        viewIds.put(ViewIds.closeButton, 11);
        viewIds.put(ViewIds.nextButton, 12);
    }

    public EmailFindPasswordBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includedLayouts, viewIds));
    }
    private EmailFindPasswordBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The Guideline argument is null here. The base constructor does not store it, so nothing
        // reads it later.
        super(bindingComponent, root, 1
                , (Button) bindings[11]
                , (ImageView) bindings[7]
                , null
                , (Button) bindings[12]
                , (ImageView) bindings[10]
                , (EditText) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (ImageView) bindings[9]
                , (ProgressBinding) bindings[6]
                , (Button) bindings[2]
                , (ImageView) bindings[8]
        );
        dirtyFlags = -1;
        emailInput.setTag(null);
        bottomDescriptionText.setTag(null);
        descriptionText.setTag(null);
        titleText.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Routes rebinds requested by the include through this binding.
        setContainedBinding(progressBinding);
        emailButton.setTag(null);
        setRootTag(root);
        // Sets bit 2, so the first pass binds the hint, the three texts and the button label.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags in one locked step keeps a flag raised during this
            // pass for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 2) != 0) {
            ViewTextBinder.bindHint(emailInput, "stove_auth_ui_email_register_hint");
            ViewTextBinder.bindText(bottomDescriptionText, "stove_auth_ui_email_find_password_bottom_description");
            ViewTextBinder.bindText(descriptionText, "stove_auth_ui_email_find_password_description");
            ViewTextBinder.bindText(titleText, "stove_auth_ui_email_find_password_title");
            ViewTextBinder.bindText(emailButton, "stove_auth_ui_email_email_button");
        }
        // Runs on every pass, whether or not bit 2 was set.
        ViewDataBinding.executeBindingsOn(progressBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The binding still counts as pending while the include has work, even after its own flags
        // are cleared.
        if (progressBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        // Invalidating the include too keeps both bindings pending until each has rebound.
        progressBinding.invalidateAll();
        requestRebind();
    }
}
