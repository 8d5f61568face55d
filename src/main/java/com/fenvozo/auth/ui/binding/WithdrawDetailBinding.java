/*
 * Binds the withdrawal detail layout for the TermsAgreementBinding superclass, using the same
 * slots, include and text keys as WithdrawBinding. The public constructor maps the tree into 16
 * slots, and the private one casts them, clears the tags and invalidates everything. When bit 2L
 * is set, executeBindings applies fixed text keys to nine views through ViewTextBinder, then
 * always runs the included progress-for-title binding. mDirtyFlags is shared by invalidateAll,
 * hasPendingBindings and executeBindings under this instance's lock.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class WithdrawDetailBinding extends TermsAgreementBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    /**
     * Starts with every bit set; the constructor narrows this to 2L through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        // The bindings array has 16 slots; the include hangs under root slot 0 and its
        // ProgressTitleBinding lands in slot 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(0, new String[] {"stove_auth_ui_progress_for_title_exist"}, new int[] {10}, new int[] {LayoutIds.progress_for_title_layout});
        sViewsWithIds = new SparseIntArray();
        // Views without binding tags are located by id into slots 11 to 15.
        sViewsWithIds.put(ViewIds.header_image, 11);
        sViewsWithIds.put(ViewIds.cancel_button, 12);
        sViewsWithIds.put(ViewIds.close_button, 13);
        sViewsWithIds.put(ViewIds.end_image, 14);
        sViewsWithIds.put(ViewIds.side_image, 15);
    }

    public WithdrawDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private WithdrawDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot-to-parameter order must follow the superclass constructor; a slot whose view
        // has another type throws ClassCastException here.
        super(bindingComponent, root, 1,
                (Button) bindings[12], (ImageView) bindings[11], (AppCompatCheckBox) bindings[8], (Button) bindings[13], (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[7], (TextView) bindings[6], (ImageView) bindings[15], (ProgressTitleBinding) bindings[10], (TextView) bindings[1], (ImageView) bindings[14], (Button) bindings[9]);
        // Clearing each tag frees the view's tag after mapBindings has used it to find the view.
        this.agreeCheckBox.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        this.linkText.setTag(null);
        this.noticeText.setTag(null);
        this.footerText.setTag(null);
        this.hintText.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Registers the include so that the base class propagates to it.
        this.setContainedBinding(this.progressInclude);
        this.counterText.setTag(null);
        this.closeButton.setTag(null);
        this.setRootTag(root);
        // Requests the first bind with bit 2L set.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing together under the lock means no bit set concurrently is
            // dropped.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Only the initial value and invalidateAll set 2L, so these texts are applied once per
        // full invalidation.
        if ((dirtyFlags & 2L) != 0L) {
            ViewTextBinder.bindText(this.agreeCheckBox, "stove_auth_ui_withdraw_warning");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_withdraw_description_1");
            // The bullet key is bound to three views here: this one, noticeText and hintText.
            ViewTextBinder.bindText(this.descriptionText, "stove_auth_ui_description_bullet_point");
            ViewTextBinder.bindText(this.linkText, "stove_auth_ui_withdraw_description_2");
            ViewTextBinder.bindText(this.noticeText, "stove_auth_ui_description_bullet_point");
            ViewTextBinder.bindText(this.footerText, "stove_auth_ui_withdraw_description_3");
            ViewTextBinder.bindText(this.hintText, "stove_auth_ui_description_bullet_point");
            ViewTextBinder.bindText(this.counterText, "stove_auth_ui_withdraw_title");
            ViewTextBinder.bindText(this.closeButton, "stove_auth_ui_withdraw_request");
        }
        // Executes the include's pending bindings unconditionally in the same pass.
        ViewDataBinding.executeBindingsOn(this.progressInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Reports pending work from the include when this binding's own flags are clear.
        if (this.progressInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // The include is invalidated too, so a full refresh reaches the progress view.
        this.progressInclude.invalidateAll();
        this.requestRebind();
    }
}
