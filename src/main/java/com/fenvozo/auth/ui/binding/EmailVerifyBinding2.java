/*
 * Implements EmailRegisterBinding with a twelve-slot layout and binds four fixed resource texts:
 * an input hint, a send button label, a title and a description. Construction maps the views,
 * clears their binding tags, links the included progress binding found in slot 5, and then
 * invalidates everything. executeBindings snapshots and zeroes dirtyFlags under a lock, writes the
 * texts through ViewTextBinder only when bit 2 is set, and then executes the progress binding.
 * hasPendingBindings and invalidateAll each cover this binding's own flags and the progress
 * include.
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

import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class EmailVerifyBinding2 extends EmailRegisterBinding {

    /**
     * Twelve entries, the same count mapBindings is asked to fill.
     */
    private static final ViewDataBinding.IncludedLayouts includeIds = new ViewDataBinding.IncludedLayouts(12);
    private static final SparseIntArray viewIdMap;
    /**
     * -1 only until the constructor's invalidateAll sets the flags to 2.
     */
    private long dirtyFlags = -1;

    public EmailVerifyBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includeIds, viewIdMap));
    }

    private EmailVerifyBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 4 are tagged views, slot 5 is the include, and slots 6 to 11 come from
        // viewIdMap.
        super(bindingComponent, root,
                1,
                (Button) bindings[8],
                (ImageView) bindings[6],
                (Button) bindings[9],
                (ImageView) bindings[10],
                (EditText) bindings[2],
                (ImageView) bindings[11],
                (ProgressTitleBinding) bindings[5],
                (Button) bindings[3],
                (TextView) bindings[1],
                (ImageView) bindings[7],
                (TextView) bindings[4]);
        // Clears the binding tags left from mapping on each view this class binds, and on the root
        // layout.
        this.hintInput.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Registers the progress include as a child binding of this one.
        setContainedBinding(this.progress);
        this.sendButton.setTag(null);
        this.anotherTitleText.setTag(null);
        this.anotherDescriptionText.setTag(null);
        setRootTag(root);
        // Leaves bit 2 set and requests a rebind, so the texts are filled on the first frame.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing happen together under the lock, so a concurrent invalidation is
        // never wiped out by this pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Only bit 2 guards the texts; invalidateAll sets it, for example flags 2 give 2 & 2 = 2.
        if ((dirtyFlags & 2) != 0) {
            ViewTextBinder.bindHint(this.hintInput, "stove_auth_ui_email_register_hint");
            ViewTextBinder.bindText(this.sendButton, "stove_auth_ui_email_verify_send");
            ViewTextBinder.bindText(this.anotherTitleText, "stove_auth_ui_email_verify_another_title");
            ViewTextBinder.bindText(this.anotherDescriptionText, "stove_auth_ui_email_verify_another_description");
        }
        // Executed unconditionally; the progress binding has its own dirty state.
        executeBindingsOn(this.progress);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks this binding's own bits first, before asking the include.
            if (dirtyFlags != 0L) {
                return true;
            }
        }

        return this.progress.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any earlier bits with exactly 2.
            dirtyFlags = 2L;
        }
        // Marks the include dirty as well before the rebind request.
        this.progress.invalidateAll();
        requestRebind();
    }

    static {
        // One include in the root (index 0), stored in slot 5 and inflated from
        // LayoutIds.progressForTitleExist.
        includeIds.setIncludes(0, new String[]{"stove_auth_ui_progress_for_title_exist"}, new int[]{5}, new int[]{LayoutIds.progressForTitleExist});
        viewIdMap = new SparseIntArray();
        // These id-mapped views land in slots 6 to 11 and are passed to the superclass, which
        // receives them as arguments.
        viewIdMap.put(ViewIds.backgroundImage, 6);
        viewIdMap.put(ViewIds.logoImage, 7);
        viewIdMap.put(ViewIds.confirmButton, 8);
        viewIdMap.put(ViewIds.cancelButton, 9);
        viewIdMap.put(ViewIds.inputIcon, 10);
        viewIdMap.put(ViewIds.inputUnderline, 11);
    }
}
