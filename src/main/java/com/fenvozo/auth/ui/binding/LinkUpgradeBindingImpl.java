/*
 * Binds the link-upgrade layout. mapBindings fills ten slots, and the private constructor passes
 * them to the LinkUpgradeBinding base, clears tags and links the included progress binding. A
 * single dirty bit, set by invalidateAll and read and cleared under the instance lock, decides
 * whether executeBindings reapplies three text keys through ViewTextBinder. Every pass then
 * forwards to the included progress binding.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class LinkUpgradeBindingImpl extends LinkUpgradeBinding  {


    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits under slot 0, the root, and its binding goes into slot 4 of the
        // ten-slot array.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(
                0
                , new String[]{"stove_auth_ui_progress_for_title_exist"}
                , new int[]{4}
                , new int[]{com.fenvozo.auth.ui.LayoutIds.progressForTitleExist});
        // The list and four other views are found by id and fill slots 5 to 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.headerImage, 5);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.itemList, 6);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.iconImage, 7);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.closeButton, 8);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.backButton, 9);
    }

    public LinkUpgradeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LinkUpgradeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 3 are the tagged text views, and slot 6 is the list found by id. Each is cast
        // to the type its base constructor position expects.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (ProgressTitleBinding) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            );
        // Clears the binding tags that mapBindings used for slots 0 to 3.
        this.descriptionText.setTag(null);
        this.upgradeDescriptionText.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Makes this binding the container of the included progress binding.
        this.setContainedBinding(this.progress);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x4, the only bit executeBindings looks at.
                mDirtyFlags = 0x4L;
        }
        // Invalidates the included binding as well, so its layout rebinds fully too.
        progress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here.
        if (progress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing happens inside the lock, so bits set during the pass survive into the next
            // one.
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets 0x4, so the three texts are reapplied only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.descriptionText, "stove_auth_ui_link_description");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.upgradeDescriptionText, "stove_auth_ui_link_upgrade_member_description");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.titleText, "stove_auth_ui_link_upgrade_member_title");
        }
        // Forwards to the included binding on every pass.
        executeBindingsOn(this.progress);
    }
    // dirty flag
    private  long mDirtyFlags = -0x1L;
}
