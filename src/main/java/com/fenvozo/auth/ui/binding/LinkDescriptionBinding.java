/*
 * Implements LinkUpgradeBinding for a ten-slot layout that shows three fixed texts: a link
 * description, an upgrade description and an upgrade title. The public constructor maps the views,
 * with an included progress layout in slot 4 and id-mapped views in slots 5 to 9, and the private
 * constructor clears the binding tags and links the include. invalidateAll marks bit 4, and
 * executeBindings writes the texts through ViewTextBinder when that bit is set in its snapshot.
 * The progress include is executed, checked and invalidated together with this binding.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class LinkDescriptionBinding extends LinkUpgradeBinding {

    /**
     * Ten slots, matching the count passed to mapBindings; slot 0 is the root layout.
     */
    private static final ViewDataBinding.IncludedLayouts includeIds = new ViewDataBinding.IncludedLayouts(10);
    private static final SparseIntArray viewIdMap;
    /**
     * Replaced by 4 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public LinkDescriptionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includeIds, viewIdMap));
    }

    private LinkDescriptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1; slots 1 to 3 are the tagged text views and slots 5 to 9 come
        // from viewIdMap.
        super(bindingComponent,
                root, 1,
                (Button) bindings[8],
                (ImageView) bindings[5],
                (Button) bindings[9],
                (TextView) bindings[2],
                (TextView) bindings[1],
                (RecyclerView) bindings[6],
                (ProgressTitleBinding) bindings[4],
                (TextView) bindings[3],
                (ImageView) bindings[7]);
        // Clears the mapping tags of the three bound texts and the root.
        descriptionText.setTag(null);
        upgradeDescriptionText.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Ties the included progress binding to this binding's lifecycle.
        setContainedBinding(this.progress);
        titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Atomic snapshot-and-reset of the flags under the object lock.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // This class uses bit 4 instead of 2, so after invalidateAll the flags are 4 and 4 & 4 = 4
        // binds all three texts.
        if ((dirtyFlags & 4) != 0) {
            ViewTextBinder.bindText(this.descriptionText, "stove_auth_ui_link_description");
            ViewTextBinder.bindText(this.upgradeDescriptionText, "stove_auth_ui_link_upgrade_member_description");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_link_upgrade_member_title");
        }
        // Runs the include every pass, independent of bit 4.
        executeBindingsOn(this.progress);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Defers to the include when no local bit is set.
        return this.progress.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 4 outright, clearing any other bits.
            dirtyFlags = 4L;
        }

        this.progress.invalidateAll();
        requestRebind();
    }

    static {
        // The root (index 0) holds one include, placed in slot 4 and inflated from
        // LayoutIds.progressForTitleExist.
        includeIds.setIncludes(0, new String[]{"stove_auth_ui_progress_for_title_exist"}, new int[]{4}, new int[]{LayoutIds.progressForTitleExist});
        viewIdMap = new SparseIntArray();
        // Id-mapped views fill slots 5 to 9, as cast in the private constructor.
        viewIdMap.put(ViewIds.backgroundImage, 5);
        viewIdMap.put(ViewIds.itemList, 6);
        viewIdMap.put(ViewIds.logoImage, 7);
        viewIdMap.put(ViewIds.confirmButton, 8);
        viewIdMap.put(ViewIds.cancelButton, 9);
    }
}
