/*
 * Binds the maintenance notice screen to a Maintenance object. setMaintenance stores the object
 * and marks bit 0x1, invalidateAll marks bit 0x2, and executeBindings turns a snapshot of these
 * bits into view updates. Either bit refreshes the title, description, time text and
 * notices-button visibility from the object, while only the full-rebind bit reapplies the fixed
 * localized labels. This layout includes no child binding, so pending state and rebinding involve
 * only this instance's bits.
 */
package com.fenvozo.auth.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;
import com.fenvozo.auth.ui.operation.Maintenance;

public class MaintenanceBindingImpl extends MaintenanceBaseBinding2 {

    /**
     * There are no included layouts, so mapBindings receives a null include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The id table fills slots 6 to 13. Slot 0 is the root ConstraintLayout and slots 1 to 5
        // are the texts and button whose tags the constructor clears, giving the 14 slots passed
        // to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.backgroundImage, 6);
        sViewsWithIds.put(ViewIds.backButton, 7);
        sViewsWithIds.put(ViewIds.closeButton, 8);
        sViewsWithIds.put(ViewIds.titleImage, 9);
        sViewsWithIds.put(ViewIds.logoImage, 10);
        sViewsWithIds.put(ViewIds.maintenanceTopImage, 11);
        sViewsWithIds.put(ViewIds.maintenanceMiddleImage, 12);
        sViewsWithIds.put(ViewIds.maintenanceBottomImage, 13);
    }

    // bit 0: maintenance changed, bit 1: full rebind requested
    private long mDirtyFlags = -1L;

    public MaintenanceBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private MaintenanceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[7]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.Button) bindings[8]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.TextView) bindings[3]
                , (android.widget.Button) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[9]
        );
        this.titleText.setTag(null);
        this.noticesButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.descriptionText.setTag(null);
        this.timeText.setTag(null);
        this.maintenanceTitleText.setTag(null);
        setRootTag(root);
		// Sets only the full-rebind bit, but that bit also passes the 0x3 test, so the first pass
		// binds both the Maintenance fields and the labels.
		invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setMaintenance(@androidx.annotation.Nullable Maintenance maintenance) {
        // The field is written before the bit is set under the lock, so a pass that later sees bit
        // 0x1 reads the new object.
        this.maintenance = maintenance;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Informs registered property listeners of the change, then asks for a rebind so
        // executeBindings picks up bit 0x1.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String maintenanceServiceDescription = null;
        java.lang.String maintenanceServiceTitle = null;
        boolean maintenanceServiceIsEnableNotices = false;
        java.lang.String maintenanceServiceReleaseTime = null;
        int maintenanceNoticesButtonVisibility = 0;
        // The object is read into a local once so the whole pass works from a single object.
        com.fenvozo.auth.ui.operation.Maintenance maintenance = this.maintenance;

        // Example: setMaintenance alone leaves a snapshot of 0x1. Since 0x1 & 0x3 is nonzero, the
        // fields are re-read; since 0x1 & 0x2 is zero, the labels are left as they are.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null Maintenance leaves every string null and the notices flag false, so the
                // texts are set to null and the button becomes invisible.
                if (maintenance != null) {
                    maintenanceServiceTitle = maintenance.getTitle();
                    maintenanceServiceReleaseTime = maintenance.getTime();
                    maintenanceServiceIsEnableNotices = maintenance.getEnableActionView();
                    maintenanceServiceDescription = maintenance.getDescription();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(maintenanceServiceIsEnableNotices) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // INVISIBLE rather than GONE keeps the button's space in the layout.
                maintenanceNoticesButtonVisibility = ((maintenanceServiceIsEnableNotices) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, maintenanceServiceTitle);
            this.noticesButton.setVisibility(maintenanceNoticesButtonVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, maintenanceServiceDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, maintenanceServiceReleaseTime);
        }
        // The labels come from fixed keys and change only on a full rebind.
        if ((dirtyFlags & 0x2L) != 0) {

            ViewTextBinder.bindText(this.noticesButton, "stove_auth_ui_maintenance_view_notices");
            ViewTextBinder.bindText(this.maintenanceTitleText, "stove_auth_ui_maintenance_title");
        }
    }
}
