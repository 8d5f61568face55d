/*
 * Concrete TermsBaseBinding that sets the title through a fixed string key and drives an included
 * title-progress binding. mapBindings fills 9 slots: 0 and 1 are ConstraintLayouts, 2 is the
 * title, 3 is the include nested in slot 1, and 4 to 8 come from the id table. Construction ends
 * in invalidateAll, which sets bit 2, invalidates the included binding and asks for a rebind.
 * executeBindings clears the flags under the lock, applies the title key when bit 2 is set, and
 * always executes the included binding.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class TermsBinding extends TermsBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        // Nine slots, matching the count passed to mapBindings below.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The include's parent is the inner ConstraintLayout in slot 1, not the root, and its
        // binding takes slot 3.
        sIncludes.setIncludes(1, new String[]{"stove_auth_ui_progress_for_title_exist"},
                new int[]{3},
                new int[]{LayoutIds.stove_auth_ui_progress_for_title_exist});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.background, 4);
        sViewsWithIds.put(ViewIds.close_button, 5);
        sViewsWithIds.put(ViewIds.confirm_button, 6);
        sViewsWithIds.put(ViewIds.logo, 7);
        sViewsWithIds.put(ViewIds.web_view, 8);
    }

    public TermsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private TermsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The CardView argument comes from slot 4, the view found through ViewIds.background. The
        // casts fail at runtime if the layout puts a different view type in a slot.
        super(bindingComponent, root, 1
                , (Button) bindings[5], (CardView) bindings[4], (Button) bindings[6], (ProgressTitleBinding) bindings[3], (TextView) bindings[2], (ImageView) bindings[7], (WebView) bindings[8]
        );
        // Every bit set until invalidateAll at the end replaces the flags with 2.
        this.mDirtyFlags = -1L;
        ((ConstraintLayout) bindings[0]).setTag(null);
        ((ConstraintLayout) bindings[1]).setTag(null);
        // Registers the included binding as a child of this one.
        setContainedBinding(this.progressInclude);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // The flags are read and cleared in one locked step, so a change flagged during the update
        // waits for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Bit 2 only. Example: right after construction the flags are 2 and the title key is
        // applied; on later passes with flags 0 the title is left as it is.
        if ((dirtyFlags & 2) != 0) {
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_terms_of_service_title");
        }
        // Runs on every pass, so changes only in the child still reach its views.
        ViewDataBinding.executeBindingsOn(this.progressInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // True when only the included binding is dirty, even if this binding's flags are 0.
        if (progressInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any earlier bits; executeBindings reads only bit 2.
            mDirtyFlags = 2;
        }
        progressInclude.invalidateAll();
        requestRebind();
    }

}
