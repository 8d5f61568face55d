/*
 * Concrete MaintenanceBaseBinding that fills the title, description and time texts and the notices
 * button from a Maintenance value. mapBindings fills 14 slots without includes: 0 is the root, 1
 * to 5 are tagged views, and 6 to 13 come from the id table. The constructor ends in
 * invalidateAll, which sets bit 2 and requests a rebind. executeBindings uses mask 3 for the
 * data-driven texts and the button's visibility, and bit 2 alone for the two fixed keys passed
 * through ViewTextBinder, so a full invalidation refreshes both while a data-only change skips the
 * keys.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;
import com.fenvozo.auth.ui.operation.Maintenance;

public class MaintenanceBinding2 extends MaintenanceBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        // No included layouts, so mapBindings receives null for them.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.background, 6);
        sViewsWithIds.put(ViewIds.close_button, 7);
        sViewsWithIds.put(ViewIds.confirm_button, 8);
        sViewsWithIds.put(ViewIds.logo, 9);
        sViewsWithIds.put(ViewIds.header_image, 10);
        sViewsWithIds.put(ViewIds.notice_icon, 11);
        sViewsWithIds.put(ViewIds.maintenance_image, 12);
        sViewsWithIds.put(ViewIds.time_icon, 13);
    }

    public MaintenanceBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 must cover slot 13, the time icon, the highest id-mapped slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private MaintenanceBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positional order for MaintenanceBaseBinding. Tagged TextViews 1, 3, 4 and 5 and Button 2
        // are interleaved with the id-mapped images, so the order must match the parent's
        // parameters exactly for the casts and fields to line up.
        super(bindingComponent, root, 0
                , (Button) bindings[7], (ImageView) bindings[6], (Button) bindings[8], (ImageView) bindings[12], (ImageView) bindings[13], (ImageView) bindings[11], (TextView) bindings[3], (Button) bindings[2], (TextView) bindings[5], (ImageView) bindings[10], (TextView) bindings[4], (TextView) bindings[1], (ImageView) bindings[9]
        );
        // Every bit dirty until invalidateAll sets the flags to 2.
        this.mDirtyFlags = -1L;
        this.titleText.setTag(null);
        this.noticeButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.descriptionText.setTag(null);
        this.timeText.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Single read of the field so the whole pass uses one snapshot.
        Maintenance maintenance = this.maintenance;
        int noticeVisibility = 0;
        String timeValue = null;
        String titleValue = null;
        String textValue = null;
        // Mask 3 matches bit 1 or bit 2. With null maintenance, all three texts become null and
        // the flag stays false, so the notices button is made INVISIBLE.
        if ((dirtyFlags & 3) != 0) {
            boolean enableActionViewValue = false;
            if (maintenance != null) {
                titleValue = maintenance.getTitle();
                timeValue = maintenance.getTime();
                enableActionViewValue = maintenance.getEnableActionView();
                textValue = maintenance.getDescription();
            }

            if (enableActionViewValue) {
                dirtyFlags |= 0x8L;
            } else {
                dirtyFlags |= 0x4L;
            }

            // without an action the notices button keeps its space but is hidden
            noticeVisibility = enableActionViewValue ? View.VISIBLE : View.INVISIBLE;
        }
        // Same mask as above, so the texts and visibility computed there are only written when
        // they were computed.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.titleText, titleValue);
            this.noticeButton.setVisibility(noticeVisibility);
            TextViewBindingAdapter.setText(this.descriptionText, textValue);
            TextViewBindingAdapter.setText(this.timeText, timeValue);
        }
        // Only bit 2. Example: flags 1 update the title, description, time and button visibility
        // but leave these two keys; flags 2 do both.
        if ((dirtyFlags & 2) != 0) {
            ViewTextBinder.bindText(this.noticeButton, "stove_auth_ui_maintenance_view_notices");
            ViewTextBinder.bindText(this.actionText, "stove_auth_ui_maintenance_title");
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any earlier bits with 2, which still matches both masks used in
            // executeBindings.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

}
