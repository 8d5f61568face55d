/*
 * Binds the email login screen layout. At construction it maps the inflated view tree into an
 * array, hands the typed views to the EmailFindPasswordLayoutBinding superclass and marks
 * everything dirty. When the all-dirty bit 2L is set, executeBindings applies a fixed set of text
 * and hint resource keys through ViewTextBinder. It then always runs the included progress
 * binding. mDirtyFlags is shared state guarded by this instance's lock: invalidateAll sets it and
 * requests a rebind, and executeBindings consumes it.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class EmailLoginBinding2 extends EmailFindPasswordLayoutBinding {

    /**
     * Describes the one layout included in this screen and the slot that its nested binding takes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps plain view ids to slots in the bindings array for views that carry no binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    /**
     * Starts with every bit set, so nothing counts as clean before the first pass; the
     * constructor's invalidateAll then replaces it with 2L.
     */
    private long mDirtyFlags = -1L;

    static {
        // 17 is the bindings array size and matches the count given to mapBindings in the public
        // constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // The progress layout is included under slot 0, the root ConstraintLayout, and its nested
        // binding lands in slot 9, which the private constructor casts to ProgressBinding.
        sIncludes.setIncludes(0, new String[] {"stove_auth_ui_progress"}, new int[] {9}, new int[] {LayoutIds.progress_layout});
        sViewsWithIds = new SparseIntArray();
        // mapBindings finds these untagged views by id and places them in slots 10 to 16.
        sViewsWithIds.put(ViewIds.header_image, 10);
        sViewsWithIds.put(ViewIds.bottom_image, 11);
        sViewsWithIds.put(ViewIds.form_layout, 12);
        sViewsWithIds.put(ViewIds.form_image, 13);
        sViewsWithIds.put(ViewIds.form_text, 14);
        sViewsWithIds.put(ViewIds.cancel_button, 15);
        sViewsWithIds.put(ViewIds.close_button, 16);
    }

    public EmailLoginBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills the 17-slot array; the layout must hold every mapped
        // view, or the setTag calls below meet a null slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private EmailLoginBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type in the layout; a wrong slot or type fails with
        // ClassCastException while the screen is being built.
        super(bindingComponent, root, 1,
                (Button) bindings[15], (ImageView) bindings[10], (EditText) bindings[4], (ConstraintLayout) bindings[12], (TextView) bindings[14], (TextView) bindings[3], (Button) bindings[16], (TextView) bindings[6], (EditText) bindings[1], (TextView) bindings[8], (ImageView) bindings[13], (Button) bindings[5], (EditText) bindings[2], (ProgressBinding) bindings[9], (TextView) bindings[7], (ImageView) bindings[11]);
        // Clearing the tag removes the marker that mapBindings used to find the view, which leaves
        // the view's tag free.
        this.emailInput.setTag(null);
        this.hintText.setTag(null);
        this.titleText.setTag(null);
        this.emailInputAlt.setTag(null);
        this.bottomText.setTag(null);
        this.sendButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.codeInput.setTag(null);
        // Registers the included progress binding as a child of this one, so the base class passes
        // its settings down to it.
        this.setContainedBinding(this.progressLayout);
        this.footerText.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        this.setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings pass.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Reading and clearing under the lock means an invalidation that arrives during the pass
        // sets fresh bits for the next pass and is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Bit 2L comes only from the initial value and from invalidateAll, so these fixed keys are
        // applied after construction and after each full invalidation.
        if ((dirtyFlags & 2L) != 0L) {
            ViewTextBinder.bindHint(this.emailInput, "stove_auth_ui_captcha_hint");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_email_dot");
            ViewTextBinder.bindHint(this.emailInputAlt, "stove_auth_ui_email_login_hint");
            ViewTextBinder.bindText(this.bottomText, "stove_auth_ui_email_find_password");
            ViewTextBinder.bindText(this.confirmButton, "stove_auth_ui_email_login_button");
            ViewTextBinder.bindHint(this.codeInput, "stove_auth_ui_email_login_password_hint");
            ViewTextBinder.bindText(this.footerText, "stove_auth_ui_email_register");
        }
        // Runs the include's pending bindings in the same pass, whether or not this binding had
        // dirty bits.
        ViewDataBinding.executeBindingsOn(this.progressLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This binding's own bits are checked first; the include is asked only when they are
            // clear.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.progressLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // Invalidating the include as well means a full rebind of this screen also refreshes the
        // progress layout.
        this.progressLayout.invalidateAll();
        this.requestRebind();
    }
}
