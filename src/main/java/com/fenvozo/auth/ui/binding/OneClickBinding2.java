/*
 * Binds the one-click account screen, which contains an included progress layout. Its own
 * dirtyFlags only drive the three fixed localized texts, which are set on a full rebind. The
 * progress binding keeps its own state: invalidateAll and hasPendingBindings pass through to it,
 * and executeBindings runs it after the local texts on every pass. The static block tells
 * mapBindings where the include and the id-only views sit among the thirteen slots.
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

public class OneClickBinding2 extends OneClickBinding {
    /**
     * Thirteen layout slots, matching the array size given to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(13);
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags;

    static {
        // The root at index 0 includes the progress layout, whose binding is placed in slot 4.
        includedLayouts.setIncludes(0, new String[]{"stove_auth_ui_progress"}, new int[]{4}, new int[]{LayoutIds.progress});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(ViewIds.backgroundImage, 5);
        sparseIntArray.put(ViewIds.guideline, 6);
        sparseIntArray.put(ViewIds.headerImage, 7);
        sparseIntArray.put(ViewIds.listDivider, 8);
        sparseIntArray.put(ViewIds.accountList, 9);
        sparseIntArray.put(ViewIds.accountListTitle, 10);
        sparseIntArray.put(ViewIds.backButton, 11);
        sparseIntArray.put(ViewIds.closeButton, 12);
    }

    public OneClickBinding2( DataBindingComponent dVar, View view) {
        this(dVar, view, mapBindings(dVar, view, 13, includedLayouts, viewsWithIds));
    }

    private OneClickBinding2( DataBindingComponent dVar, View view,  Object[] objArr) {
        // 1 is the local field count, and slot 4 is handed over as the ProgressBinding created for
        // the include.
        super(dVar, view, 1, (Button) objArr[11], (ImageView) objArr[5], (Guideline) objArr[6], (Button) objArr[12], (TextView) objArr[10], (TextView) objArr[3], (RecyclerView) objArr[9], (ProgressBinding) objArr[4], (View) objArr[8], (TextView) objArr[1], (ImageView) objArr[7], (TextView) objArr[2]);
        this.dirtyFlags = -1;
        this.descriptionText.setTag((Object) null);
        ((ConstraintLayout) objArr[0]).setTag((Object) null);
        // Registers progressInclude as a binding contained in this one.
        setContainedBinding(this.progressInclude);
        this.startAnotherButton.setTag((Object) null);
        this.titleText.setTag((Object) null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized ( this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Checked after the lock is released; pending work in the include alone is enough to
        // return true.
        if (this.progressInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized ( this) {
            this.dirtyFlags = 2;
        }
        // Invalidating the include as well means the whole screen, progress view included, is
        // rebound on the next pass.
        this.progressInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized ( this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // bit 1 is set only on a full rebind, when the localized texts are applied
        if ((dirtyFlags & 2) != 0) {
            ViewTextBinder.bindText( descriptionText, "stove_auth_ui_one_click_description");
            ViewTextBinder.bindText( startAnotherButton, "stove_auth_ui_one_click_start_another_account");
            ViewTextBinder.bindText( titleText, "stove_auth_ui_one_click_title");
        }
        // Runs even when this binding had no dirty bits, so changes inside the progress layout are
        // still applied.
        executeBindingsOn( progressInclude);
    }
}
