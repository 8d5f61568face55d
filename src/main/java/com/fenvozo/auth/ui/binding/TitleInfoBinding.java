/*
 * Binds the title information screen to a LinkData model. setModel stores the model, sets dirty
 * bit 2L and requests a rebind, and invalidateAll sets bit 4L. When either bit is set,
 * executeBindings takes and clears the flags under the instance lock and copies title, description
 * and subDescription into the title, subtitle and message text views. It then always runs the
 * included progress-for-title binding. model, the text views and progressInclude are inherited
 * from ProfileListBinding.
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
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.LinkData;
import com.fenvozo.auth.ui.ViewIds;

public class TitleInfoBinding extends ProfileListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    /**
     * All bits set until the constructor's invalidateAll replaces them with 4L.
     */
    private long mDirtyFlags = -1L;

    static {
        // The bindings array has 10 slots; the progress-for-title include sits under slot 0 and
        // its binding lands in slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[] {"stove_auth_ui_progress_for_title_exist"}, new int[] {4}, new int[] {LayoutIds.progress_for_title_layout});
        sViewsWithIds = new SparseIntArray();
        // These untagged views are found by id and fill slots 5 to 9.
        sViewsWithIds.put(ViewIds.header_image, 5);
        sViewsWithIds.put(ViewIds.recycler_view, 6);
        sViewsWithIds.put(ViewIds.end_image, 7);
        sViewsWithIds.put(ViewIds.cancel_button, 8);
        sViewsWithIds.put(ViewIds.close_button, 9);
    }

    public TitleInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private TitleInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must follow the superclass constructor's parameters; slot 4 is cast to
        // ProgressTitleBinding because it holds the include's binding.
        super(bindingComponent, root, 1,
                (Button) bindings[8], (ImageView) bindings[5], (Button) bindings[9], (TextView) bindings[2], (TextView) bindings[1], (RecyclerView) bindings[6], (ProgressTitleBinding) bindings[4], (TextView) bindings[3], (ImageView) bindings[7]);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Registers the progress include as a child binding.
        this.setContainedBinding(this.progressInclude);
        this.messageText.setTag(null);
        this.setRootTag(root);
        // Schedules the first pass with bit 4L, so the text views are cleared to the null model
        // before any setModel call.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        LinkData model = this.model;
        // Mask 6L covers bit 2L from setModel and bit 4L from invalidateAll. For example, after
        // setModel the flags are 2L, and 2L & 6L = 2L, so the three texts are set.
        long messageDirty = dirtyFlags & 6L;
        String title = null;
        String subtitle;
        String message;
        // With no dirty bit, or with a null model, all three strings stay null; title is null from
        // its declaration.
        if (messageDirty != 0L && model != null) {
            message = model.subDescription;
            title = model.title;
            subtitle = model.description;
        }
        else {
            message = null;
            subtitle = null;
        }
        // When dirty, a null model clears the three texts rather than leaving the old values.
        if (messageDirty != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, message);
        }
        // The include runs every pass, whether or not the model changed.
        ViewDataBinding.executeBindingsOn(this.progressInclude);
    }

    @Override
    public void setModel(@Nullable LinkData model) {
        // The model is stored before the bit is set, so the pass that the bit triggers reads the
        // new model.
        this.model = model;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        // Tells property listeners that property id 1 changed, then schedules the rebind instead
        // of running it now.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // The include is consulted only when this binding's own flags are clear.
        if (this.progressInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4L replaces any pending 2L, but both lie within the 6L mask, so the model
            // is still rebound.
            this.mDirtyFlags = 4L;
        }
        // Invalidates the include as well, so a full refresh covers the progress view.
        this.progressInclude.invalidateAll();
        this.requestRebind();
    }
}
