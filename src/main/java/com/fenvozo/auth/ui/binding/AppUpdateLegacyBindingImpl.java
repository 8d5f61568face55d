/*
 * Fills the app update layout from an AppUpdate model, using the same flag scheme and view slots
 * as the other AppUpdateBinding2 subclass. setAppUpdate raises bit 1, invalidateAll sets bit 2,
 * and executeBindings consumes both under the lock. It reapplies the constant localized texts only
 * on bit 2, and it recomputes the three formatted labels and the cancel visibility when either bit
 * is set. Construction maps eleven slots, clears their tags, and ends with invalidateAll so the
 * first frame gets a full bind.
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

import com.fenvozo.auth.ui.StringIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;
import com.fenvozo.auth.ui.operation.AppUpdate;

public class AppUpdateLegacyBindingImpl extends AppUpdateBinding2 {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds;
    /**
     * Dirty bits: 1 for a new appUpdate, 2 for a full rebind; only touched while holding this
     * object's lock.
     */
    private long dirtyFlags;

    @Override
    public void executeBindings() {
        long j;
        // Snapshotting and zeroing together keeps a setter call made during binding from being
        // lost; it will trigger another pass.
        synchronized ( this) {
            j =  dirtyFlags;
            dirtyFlags = 0;
        }
        AppUpdate appUpdate = this.appUpdate;
        // For example, setAppUpdate followed by invalidateAll before any pass gives j = 2, since
        // invalidateAll overwrites rather than ORs; the model is still applied because j & 3 is
        // nonzero.
        long changed = j & 3;
        String currentVersion = null;
        int cancelVisibility = 0;
        String appName;
        String latestVersion;
        String currentVersionLabel;
        String descriptionLabel;
        String latestVersionLabel;
        if (changed != 0) {
            boolean required;
            // A null model leaves every string argument null and required false, so cancel remains
            // visible and the labels show the text null in place of each value.
            if (appUpdate != null) {
                currentVersion = appUpdate.getCurrentVersion();
                appName = appUpdate.getAppName();
                required = appUpdate.isRequired();
                latestVersion = appUpdate.getLatestVersion();
            } else {
                latestVersion = null;
                appName = null;
                required = false;
            }
            // Each label is the resource string formatted with one argument through
            // Resources.getString, read from the target view's own resources.
            currentVersionLabel = currentVersionText.getResources().getString(StringIds.appUpdateCurrentVersion, currentVersion);
            descriptionLabel = descriptionText.getResources().getString(StringIds.appUpdateDescription, appName);
            boolean notRequired = !required;
            latestVersionLabel = latestVersionText.getResources().getString(StringIds.appUpdateLatestVersion, latestVersion);
            if (changed != 0) {
                j |= notRequired ? 8L : 4L;
            }
            // a required update cannot be cancelled
            if (!notRequired) {
                // The value 8 is View.GONE, so the cancel button takes no space while the update
                // is required.
                cancelVisibility = 8;
            }
        } else {
            latestVersion = null;
            appName = null;
            currentVersionLabel = null;
            descriptionLabel = null;
            latestVersionLabel = null;
        }
        // Bit 2 is only set through invalidateAll, including the one in the constructor, so these
        // three keys are bound once per full rebind.
        if ((j & 2) != 0) {
            ViewTextBinder.bindText(cancelButton, "stove_auth_ui_cancel");
            ViewTextBinder.bindText(titleText, "stove_auth_ui_app_update_title");
            ViewTextBinder.bindText(updateButton, "stove_auth_ui_app_update_update");
        }
        if ((j & 3) != 0) {
            // Visibility is always written here, so a model that switches from required back to
            // optional brings the cancel button back (0 is View.VISIBLE).
            cancelButton.setVisibility(cancelVisibility);
            TextViewBindingAdapter.setText(currentVersionText, currentVersionLabel);
            // Runs after setText on the same view, so if bindFormattedText sets text it wins over
            // the resource label.
            ViewTextBinder.bindFormattedText(currentVersionText, "stove_auth_ui_app_update_current_version", currentVersion);
            TextViewBindingAdapter.setText(descriptionText, descriptionLabel);
            ViewTextBinder.bindFormattedText(descriptionText, "stove_auth_ui_app_update_description", appName);
            TextViewBindingAdapter.setText(latestVersionText, latestVersionLabel);
            ViewTextBinder.bindFormattedText(latestVersionText, "stove_auth_ui_app_update_latest_version", latestVersion);
        }
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // Id-only views go into slots 7 to 10 of the eleven-slot array.
        sparseIntArray.put(ViewIds.backgroundImage, 7);
        sparseIntArray.put(ViewIds.backButton, 8);
        sparseIntArray.put(ViewIds.closeButton, 9);
        sparseIntArray.put(ViewIds.footerImage, 10);
    }

    public AppUpdateLegacyBindingImpl( DataBindingComponent dVar, View view) {
        // mapBindings fills an eleven-entry array from the tagged views and from viewsWithIds
        // before the private constructor wires fields.
        this(dVar, view, mapBindings(dVar, view, 11, includedLayouts, viewsWithIds));
    }

    private AppUpdateLegacyBindingImpl( DataBindingComponent dVar, View view,  Object[] objArr) {
        // Slot order here must stay in step with the parent constructor's parameter order; for
        // example, slot 1 is titleText and slot 4 is currentVersionText.
        super(dVar, view, 0, (Button) objArr[8], (ImageView) objArr[7], (Button) objArr[3], (Button) objArr[9], (TextView) objArr[4], (TextView) objArr[6], (TextView) objArr[5], (TextView) objArr[1], (ImageView) objArr[10], (Button) objArr[2]);
        this.dirtyFlags = -1;
        // Removes the binding tags left on the views once they are mapped.
        this.cancelButton.setTag((Object) null);
        this.currentVersionText.setTag((Object) null);
        this.descriptionText.setTag((Object) null);
        this.latestVersionText.setTag((Object) null);
        ((ConstraintLayout) objArr[0]).setTag((Object) null);
        this.titleText.setTag((Object) null);
        this.updateButton.setTag((Object) null);
        setRootTag(view);
        // Requests the first full bind; the flags become 2, overwriting the -1 set above.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized ( this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized ( this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public void setAppUpdate( AppUpdate appUpdate) {
        // Stored before the flag so the scheduled pass binds this model, not the one before.
        this.appUpdate = appUpdate;
        synchronized ( this) {
            this.dirtyFlags |= 1;
        }
        // Reports property id 1 as changed to observers of this binding.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
}
