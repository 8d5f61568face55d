/*
 * Implements MaintenanceBaseBinding. It fills the title, time and description from the Maintenance
 * value and shows or hides the notice button from that value's action-view flag. The layout has no
 * includes: mapBindings finds fourteen slots, with tagged views in 1 to 5 and the id-mapped views
 * in 6 to 13. executeBindings snapshots and clears the dirty bits under a lock, derives the values
 * when bit 1 or 2 is set, and writes fixed texts for the notice button and action text when bit 2
 * is set. invalidateAll sets bit 2, which satisfies both checks and so refreshes every view.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;
import com.fenvozo.auth.ui.operation.Maintenance;

public class MaintenanceBinding extends MaintenanceBaseBinding {

    /**
     * Null because the layout contains no include tags.
     */
    private static final ViewDataBinding.IncludedLayouts includeIds = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        // Views without binding tags, found by id and put in slots 6 to 13.
        viewIdMap.put(ViewIds.backgroundImage, 6);
        viewIdMap.put(ViewIds.confirmButton, 7);
        viewIdMap.put(ViewIds.cancelButton, 8);
        viewIdMap.put(ViewIds.logoImage, 9);
        viewIdMap.put(ViewIds.timeIcon, 10);
        viewIdMap.put(ViewIds.statusIcon, 11);
        viewIdMap.put(ViewIds.statusImage, 12);
        viewIdMap.put(ViewIds.statusBackground, 13);
    }

    public MaintenanceBinding(DataBindingComponent bindingComponent, View root) {
        // Fourteen slots: the root at 0, five tagged views and eight id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, includeIds, viewIdMap));
    }

    private MaintenanceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0; there is no observable field or include to track.
        super(bindingComponent, root, 0,
                (Button) bindings[7],
                (ImageView) bindings[6],
                (Button) bindings[8],
                (ImageView) bindings[12],
                (ImageView) bindings[13],
                (ImageView) bindings[11],
                (TextView) bindings[3],
                (Button) bindings[2],
                (TextView) bindings[5],
                (ImageView) bindings[10],
                (TextView) bindings[4],
                (TextView) bindings[1],
                (ImageView) bindings[9]);
        // Clears the binding tags used during mapping on the five bound views and the root.
        this.titleText.setTag(null);
        this.noticeButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.timeText.setTag(null);
        this.descriptionText.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        // Sets bit 2 and requests a rebind, so the first pass writes both the derived and the
        // fixed texts.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copy-and-clear under the lock keeps bits set during this pass for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        Maintenance maintenanceValue = this.maintenance;
        // Starts at 0 so that a null maintenance value ends up as 4 (View.INVISIBLE) below.
        int maintenanceActionViewVisibleInt = 0;
        java.lang.String maintenanceTitle = null;
        java.lang.String maintenanceTime = null;
        java.lang.String maintenanceDescription = null;

        // Mask 3 covers bit 1 and bit 2; for example flags 2 give 3 & 2 = 2, so the values are
        // derived.
        if ((3 & dirtyFlags) != 0) {
            if (maintenanceValue != null) {
                maintenanceTitle = maintenanceValue.getTitle();
                maintenanceTime = maintenanceValue.getTime();
                boolean maintenanceActionViewVisible = maintenanceValue.getEnableActionView();
                maintenanceDescription = maintenanceValue.getDescription();

                // These bits change only the local copy and are not checked again in this method.
                if (maintenanceActionViewVisible) {
                    dirtyFlags |= (long) 8;
                } else {
                    dirtyFlags |= (long) 4;
                }
                int maintenanceActionViewVisibleValue = maintenanceActionViewVisible ? 1 : 0;
                maintenanceActionViewVisibleInt = maintenanceActionViewVisibleValue;
            }
            // Converts the flag into a visibility: 1 becomes 0 (View.VISIBLE) and 0 becomes 4
            // (View.INVISIBLE). Example: enableActionView true gives 1 and then 0, so the notice
            // button shows; a null maintenance gives 0 and then 4.
            maintenanceActionViewVisibleInt = maintenanceActionViewVisibleInt != 0 ? 0 : 4;
        }

        if ((3 & dirtyFlags) != 0) {
            // With a null maintenance all three texts are set to null.
            TextViewBindingAdapter.setText(this.titleText, maintenanceTitle);
            this.noticeButton.setVisibility(maintenanceActionViewVisibleInt);
            TextViewBindingAdapter.setText(this.timeText, maintenanceTime);
            TextViewBindingAdapter.setText(this.descriptionText, maintenanceDescription);
        }

        // The fixed resource texts depend only on bit 2, so they are rewritten only after
        // invalidateAll.
        if ((2 & dirtyFlags) != 0) {
            ViewTextBinder.bindText(this.noticeButton, "stove_auth_ui_maintenance_view_notices");
            ViewTextBinder.bindText(this.actionText, "stove_auth_ui_maintenance_title");
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // No include, so only the local bits decide.
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 2; within this class this is the only way to get a new
            // maintenance value onto the views.
            dirtyFlags = 2L;
        }
        requestRebind();
    }
}
