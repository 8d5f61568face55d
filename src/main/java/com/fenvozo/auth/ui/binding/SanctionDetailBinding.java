/*
 * Implements SanctionBinding for a sanction detail screen. Its notice text is built from a string
 * resource formatted with the sanction's app name, and its confirm button and footer get fixed
 * resource texts. The layout has no includes; mapBindings fills twelve slots, with tagged views in
 * 1 to 5 and id-mapped views in 6 to 11. setSanction sets bit 1 and invalidateAll sets bit 2, and
 * executeBindings derives the notice text when either bit is set. It writes the fixed texts only
 * for bit 2.
 */
package com.fenvozo.auth.ui.binding;

import android.content.res.Resources;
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
import com.fenvozo.auth.ui.StringIds;
import com.fenvozo.auth.ui.ViewTextBinder;
import com.fenvozo.auth.ui.operation.Sanction;

public class SanctionDetailBinding extends SanctionBinding {

    /**
     * No includes in this layout.
     */
    private static final ViewDataBinding.IncludedLayouts includeIds = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        // Id-mapped views go to slots 6 to 11 and are passed into the superclass's image and
        // caption parameters.
        viewIdMap.put(ViewIds.backgroundImage, 6);
        viewIdMap.put(ViewIds.logoImage, 7);
        viewIdMap.put(ViewIds.statusIcon, 8);
        viewIdMap.put(ViewIds.statusImage, 9);
        viewIdMap.put(ViewIds.statusBackground, 10);
        viewIdMap.put(ViewIds.captionText, 11);
    }

    public SanctionDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Twelve slots, matching the highest index 11 used in the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includeIds, viewIdMap));
    }

    private SanctionDetailBinding(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // A local field count of 0; the tagged slots 1 to 5 hold the five views whose tags are
        // cleared below.
        super(bindingComponent, root, 0,
                (ImageView) bindings[6],
                (TextView) bindings[11],
                (Button) bindings[2],
                (ImageView) bindings[9],
                (ImageView) bindings[10],
                (ImageView) bindings[8],
                (TextView) bindings[5],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[1],
                (ImageView) bindings[7]);
        // Clears the mapping tags on the bound views and the root.
        this.confirmButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.contentText.setTag(null);
        this.detailText.setTag(null);
        this.noticeText.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copy-and-reset under the lock, so a setSanction arriving mid-pass stays pending.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        java.lang.String sanctionContentsValue = null;
        java.lang.String appName = null;
        java.lang.String sanctionStringModeValue = null;
        // Reads the sanction field once for the whole pass.
        Sanction sanctionValue = this.mSanction;

        // Either setSanction (bit 1) or invalidateAll (bit 2) recomputes the notice text.
        if ((3 & dirtyFlags) != (long) 0) {
            if (sanctionValue != null) {
                sanctionContentsValue = sanctionValue.getContents();
                appName = sanctionValue.getAppName();
            }
            // Uses noticeText's Resources so that the text follows that view's configuration.
            Resources mLocalResources = this.noticeText.getResources();
            // With a null sanction, appName stays null and is still passed as the format argument.
            sanctionStringModeValue = mLocalResources.getString(StringIds.sanctionContents, appName);
        }

        // The fixed texts follow only bit 2, so setSanction alone leaves them as they are.
        if ((2 & dirtyFlags) != 0) {
            ViewTextBinder.bindText(this.confirmButton, "stove_auth_ui_confirm");
            ViewTextBinder.bindText(this.footerText, "stove_auth_ui_sanction_title");
        }

        // Both writes target noticeText, and ViewTextBinder.bindFormattedText runs second with the
        // same appName.
        if ((3 & dirtyFlags) != (long) 0) {
            TextViewBindingAdapter.setText(this.noticeText, sanctionStringModeValue);
            ViewTextBinder.bindFormattedText(this.noticeText, "stove_auth_ui_sanction_contents", appName);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 2, inside mask 3, so the notice text is also rebuilt.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void setSanction(Sanction sanction) {
        // Assigned before the bit is set, so the pass that follows reads this sanction.
        this.mSanction = sanction;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        // Notifies observers of property id 1 and then asks for a rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
}
