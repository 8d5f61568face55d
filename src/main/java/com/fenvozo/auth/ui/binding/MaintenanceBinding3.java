/*
 * Turns a Maintenance object into the maintenance screen. setMaintenance stores the object and
 * raises bit 1 of dirtyFlags, and invalidateAll raises bit 2; executeBindings reads and clears the
 * flags under the lock before applying them. When either bit is set, executeBindings copies the
 * title, description and time into the text views and shows or hides the notices button based on
 * getEnableActionView. Only bit 2 binds the fixed key strings. With no Maintenance set, those
 * three texts are set to null and the notices button is made invisible.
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

public class MaintenanceBinding3 extends MaintenanceBaseBinding2 {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;

    // bit 1: maintenance changed, bit 2: all views need binding
    private long dirtyFlags;

    static {
        // There are no includes, so the 14 slots come from the root (slot 0), five tagged views
        // (slots 1 to 5) and the eight ids below (slots 6 to 13).
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(ViewIds.backgroundImage, 6);
        viewIds.put(ViewIds.closeButton, 7);
        viewIds.put(ViewIds.nextButton, 8);
        viewIds.put(ViewIds.titleImage, 9);
        viewIds.put(ViewIds.headerImage, 10);
        viewIds.put(ViewIds.maintenanceStoreLogo, 11);
        viewIds.put(ViewIds.maintenanceLogo, 12);
        viewIds.put(ViewIds.maintenanceBrandLogo, 13);
    }

    public MaintenanceBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, includedLayouts, viewIds));
    }
    private MaintenanceBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[7]
                , (ImageView) bindings[6]
                , (Button) bindings[8]
                , (ImageView) bindings[12]
                , (ImageView) bindings[13]
                , (ImageView) bindings[11]
                , (TextView) bindings[3]
                , (Button) bindings[2]
                , (TextView) bindings[5]
                , (ImageView) bindings[10]
                , (TextView) bindings[4]
                , (TextView) bindings[1]
                , (ImageView) bindings[9]
        );
        dirtyFlags = -1;
        titleText.setTag(null);
        noticesButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        descriptionText.setTag(null);
        timeText.setTag(null);
        maintenanceTitleText.setTag(null);
        setRootTag(root);
        // Sets bit 2, so the first pass binds both the fixed keys and whatever Maintenance is set
        // at that point.
        invalidateAll();
    }

    @Override
    public void setMaintenance(Maintenance maintenance) {
        // The field is written before the flag is raised, so the pass that is scheduled below sees
        // the new object.
        this.maintenance = maintenance;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        // Only schedules executeBindings; the views change on the next pass, not inside this call.
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // A local copy keeps the whole pass on one Maintenance, even if setMaintenance runs in the
        // meantime.
        Maintenance maintenance = this.maintenance;
        String maintenanceTitle = null;
        String maintenanceTime = null;
        boolean maintenanceEnableActionView = false;
        boolean maintenancenEnableActionView1 = false;
        int maintenanceActionViewVisibility = 0;
        String maintenanceDescription = null;

        if ((dirtyFlags & 3) != 0) {
            // A null Maintenance leaves the three texts null and the action flag false.
            if (maintenance != null) {
                maintenanceTitle = maintenance.getTitle();
                maintenanceTime = maintenance.getTime();
                maintenanceEnableActionView = maintenance.getEnableActionView();
                maintenanceDescription = maintenance.getDescription();
            }
            maintenancenEnableActionView1 = maintenanceEnableActionView;
            if ((dirtyFlags & 3) != 0) {
                dirtyFlags |= maintenanceEnableActionView ? 8 : 4;
            }
        }
        if ((dirtyFlags & 3) != 0) {
            // 4 and 0 are View.INVISIBLE and View.VISIBLE, so a disabled action view hides the
            // notices button but keeps its space in the layout.
            if (!maintenancenEnableActionView1) {
                maintenanceActionViewVisibility = 4;
            }
            TextViewBindingAdapter.setText(titleText, maintenanceTitle);
            noticesButton.setVisibility(maintenanceActionViewVisibility);
            TextViewBindingAdapter.setText(descriptionText, maintenanceDescription);
            TextViewBindingAdapter.setText(timeText, maintenanceTime);
        }
        // Example: a setMaintenance call after the first pass leaves the flags at 1. 1 & 3 is
        // non-zero, so the title, description, time and visibility are updated, while 1 & 2 is 0,
        // so the fixed keys are skipped.
        if ((2 & dirtyFlags) != 0) {
            ViewTextBinder.bindText(noticesButton, "stove_auth_ui_maintenance_view_notices");
            ViewTextBinder.bindText(maintenanceTitleText, "stove_auth_ui_maintenance_title");
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // There is no include here, so only this binding's own flags count.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bit 1 with bit 2, which still takes the Maintenance branch
            // above because 2 & 3 is non-zero.
            dirtyFlags = 2;
        }
        requestRebind();
    }
}
