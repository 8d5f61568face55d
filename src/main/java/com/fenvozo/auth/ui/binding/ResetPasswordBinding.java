/*
 * Binds the reset password screen, which includes a progress-with-title layout. The static block
 * places that include in slot 7 and four id-only views in slots 8 to 11 of a twelve-slot array.
 * The constructor hands the slots to the parent and clears their binding tags. Local dirty bits
 * only control the checkbox and button texts, the two input hints, and the title and description,
 * all applied on a full rebind, while the included binding is invalidated, checked and executed
 * alongside this one.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class ResetPasswordBinding extends PasswordResetBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(12);
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags;

    static {
        // The root at index 0 includes stove_auth_ui_progress_for_title_exist, and its binding
        // goes to slot 7.
        includedLayouts.setIncludes(0, new String[]{"stove_auth_ui_progress_for_title_exist"}, new int[]{7}, new int[]{LayoutIds.progressForTitleExist});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(ViewIds.backgroundImage, 8);
        sparseIntArray.put(ViewIds.footerImage, 9);
        sparseIntArray.put(ViewIds.backButton, 10);
        sparseIntArray.put(ViewIds.closeButton, 11);
    }

    public ResetPasswordBinding( DataBindingComponent dVar, View view) {
        this(dVar, view, mapBindings(dVar, view, 12, includedLayouts, viewsWithIds));
    }

    private ResetPasswordBinding( DataBindingComponent dVar, View view,  Object[] objArr) {
        // 1 is the local field count; slot 7 arrives already cast to ProgressTitleBinding, and
        // slots 8 to 11 are the id-only views from viewsWithIds.
        super(dVar, view, 1, (Button) objArr[10], (ImageView) objArr[8], (CheckBox) objArr[6], (Button) objArr[11], (Button) objArr[4], (EditText) objArr[3], (EditText) objArr[2], (ProgressTitleBinding) objArr[7], (TextView) objArr[5], (TextView) objArr[1], (ImageView) objArr[9]);
        this.dirtyFlags = -1;
        this.rememberCheckBox.setTag((Object) null);
        this.confirmButton.setTag((Object) null);
        this.passwordConfirmInput.setTag((Object) null);
        ((ConstraintLayout) objArr[0]).setTag((Object) null);
        this.passwordInput.setTag((Object) null);
        // Registers the include as a binding contained in this one, after the tags above are
        // cleared.
        setContainedBinding(this.progressInclude);
        this.descriptionText.setTag((Object) null);
        this.titleText.setTag((Object) null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized ( this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending work for this binding.
        if (this.progressInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized ( this) {
            this.dirtyFlags = 2;
        }
        // Also dirties the include, so one invalidateAll refreshes the progress title too.
        this.progressInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized ( this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // bit 1 is set only on a full rebind, when the localized texts are applied
        if ((dirtyFlags & 2) != 0) {
            ViewTextBinder.bindText( rememberCheckBox, "stove_auth_ui_reset_password_all_logout");
            ViewTextBinder.bindText( confirmButton, "stove_auth_ui_confirm");
            // The two password fields receive their keys through bindHint, unlike the other views,
            // which use bindText.
            ViewTextBinder.bindHint( passwordConfirmInput, "stove_auth_ui_password_confirm_hint");
            ViewTextBinder.bindHint( passwordInput, "stove_auth_ui_password_hint");
            ViewTextBinder.bindText( descriptionText, "stove_auth_ui_reset_password_description");
            ViewTextBinder.bindText( titleText, "stove_auth_ui_reset_password_title");
        }
        // Runs on every pass, whether or not any local bits were set.
        executeBindingsOn( progressInclude);
    }
}
