/*
 * Binds the one-click list screen, in the variant of its layout that has a guideline, onto
 * ListFormBaseBinding. The constructor maps the view tree into 13 slots, passes the cast views,
 * including the Guideline, to the base class, clears the layout tags and registers toolbarInclude
 * as a contained binding. executeBindings passes fixed keys to ViewTextBinder for the subtitle,
 * empty and footer texts, then runs toolbarInclude on every pass. invalidateAll,
 * hasPendingBindings and executeBindings share dirtyFlags and access it under the instance lock.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class OneClickGuidelineBinding extends ListFormBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;

    private long dirtyFlags;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(13);
        // Tagged views fill slots 1 to 3 and the include takes slot 4. The eight ids below, the
        // guideline among them, take slots 5 to 12, giving the 13 slots passed to mapBindings.
        includedLayouts.setIncludes(0, new String[]{"stove_auth_ui_progress"}, new int[]{4}, new int[]{LayoutIds.progress});
        viewIds = new SparseIntArray();
        viewIds.put(ViewIds.backgroundImage, 5);
        viewIds.put(ViewIds.guideline, 6);
        viewIds.put(ViewIds.headerImage, 7);
        viewIds.put(ViewIds.dividerView, 8);
        viewIds.put(ViewIds.accountList, 9);
        viewIds.put(ViewIds.listTitleText, 10);
        viewIds.put(ViewIds.closeButton, 11);
        viewIds.put(ViewIds.nextButton, 12);
    }

    public OneClickGuidelineBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includedLayouts, viewIds));
    }
    private OneClickGuidelineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 6 must hold a Guideline, or the cast here throws ClassCastException.
        super(bindingComponent, root, 1
                , (Button) bindings[11]
                , (ImageView) bindings[5]
                , (Guideline) bindings[6]
                , (Button) bindings[12]
                , (TextView) bindings[10]
                , (TextView) bindings[3]
                , (RecyclerView) bindings[9]
                , (ProgressBinding) bindings[4]
                , (View) bindings[8]
                , (TextView) bindings[1]
                , (ImageView) bindings[7]
                , (TextView) bindings[2]
        );
        dirtyFlags = -1;
        subtitleText.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Makes the include a child, so its rebind requests are routed through this binding.
        setContainedBinding(toolbarInclude);
        emptyText.setTag(null);
        footerText.setTag(null);
        setRootTag(root);
        // Sets bit 2, so the first pass binds the three fixed texts.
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
            ViewTextBinder.bindText(subtitleText, "stove_auth_ui_one_click_description");
            ViewTextBinder.bindText(emptyText, "stove_auth_ui_one_click_start_another_account");
            ViewTextBinder.bindText(footerText, "stove_auth_ui_one_click_title");
        }
        // Runs on every pass, whether or not bit 2 was set.
        ViewDataBinding.executeBindingsOn(toolbarInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include also counts, so the pair is idle only when both bindings are
        // clean.
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        toolbarInclude.invalidateAll();
        requestRebind();
    }
}
