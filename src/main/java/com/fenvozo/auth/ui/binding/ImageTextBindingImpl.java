/*
 * Draws one provider row from a ProviderData. setViewModel stores the data and raises bit 1 of
 * dirtyFlags, and invalidateAll sets bit 2. executeBindings applies both icons, the name and the
 * title background whenever either bit is set. All four views are found through their binding
 * tags, so no id map is needed.
 */
package com.fenvozo.auth.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.fenvozo.auth.ui.ImageViewKt;
import com.fenvozo.auth.ui.ProviderData;

public class ImageTextBindingImpl extends ImageTextBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Null because every one of the four views is reached through its binding tag.
     */
    private static final SparseIntArray viewsWithIds = null;
    private long dirtyFlags;

    @Override
    public void executeBindings() {
        long j;
        synchronized ( this) {
            j =  dirtyFlags;
            dirtyFlags = 0;
        }
        ProviderData providerData = viewModel;
        // Either bit triggers the full set of view updates below, so a full rebind and a model
        // change do the same work.
        long changed = j & 3;
        int i = 0;
        Integer num = null;
        String str;
        Drawable drawable;
        int i2;
        if (changed != 0) {
            if (providerData != null) {
                num = providerData.backgroundResId;
                drawable = providerData.loginResId;
                i = providerData.providerIcResId;
                str = providerData.providerName;
            } else {
                // With no model both icons get 0, and the title text and background are null.
                drawable = null;
                str = null;
            }
            // safeUnbox turns a null backgroundResId into 0.
            int backgroundResId = ViewDataBinding.safeUnbox(num);
            // The two ints swap roles here: i2 takes providerIcResId for endIcon and i takes the
            // unboxed background id for startIcon. For example, backgroundResId null and
            // providerIcResId 5 give startIcon 0 and endIcon 5.
            i2 = i;
            i = backgroundResId;
        } else {
            drawable = null;
            str = null;
            i2 = 0;
        }
        if (changed != 0) {
            ImageViewKt.setImage( startIcon, i);
            ImageViewKt.setImage( endIcon, i2);
            TextViewBindingAdapter.setText( titleText, str);
            // The title's background comes from loginResId, which already holds a Drawable rather
            // than a resource id.
            ViewBindingAdapter.setBackground( titleText, drawable);
        }
    }

    public ImageTextBindingImpl( DataBindingComponent dVar, View view) {
        // Four slots: root layout 0, startIcon 1, endIcon 2, titleText 3.
        this(dVar, view, mapBindings(dVar, view, 4, includedLayouts, viewsWithIds));
    }

    private ImageTextBindingImpl( DataBindingComponent dVar, View view,  Object[] objArr) {
        super(dVar, view, 0, (ConstraintLayout) objArr[0], (ImageView) objArr[1], (ImageView) objArr[2], (TextView) objArr[3]);
        // -1 marks everything dirty; invalidateAll then sets 2, which still passes the j & 3 test,
        // so the first pass applies the current model.
        this.dirtyFlags = -1;
        this.rootLayout.setTag((Object) null);
        this.startIcon.setTag((Object) null);
        this.endIcon.setTag((Object) null);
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
    public void setViewModel( ProviderData providerData) {
        // Stored before the flag is raised, so the pending pass reads this value.
        this.viewModel = providerData;
        synchronized ( this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
}
