/*
 * Binds a LinkData model to the profile list layout variant that includes a title progress layout.
 * setModel stores the model and raises flag 0x2, and invalidateAll sets 0x4 and also invalidates
 * the include. executeBindings copies and clears the flags under the lock, writes the three
 * strings when either flag is set, then runs the include's bindings. hasPendingBindings reports
 * pending work in this binding or in the include.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binds three LinkData strings to text views. titleText shows title, subtitleText shows
 * description, and messageText shows subDescription.
 */
public class TitleExistListBindingImpl extends ProfileListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ten slots: 0 is the root, 1 to 3 the text views, 4 the included progress layout and 5 to
        // 9 views found only by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The include is a direct child of the root (slot 0), and its binding fills slot 4.
        sIncludes.setIncludes(
            0
            , new String[] {"stove_auth_ui_progress_for_title_exist"}
            , new int[] {4}
            , new int[] {com.fenvozo.auth.ui.LayoutIds.stove_auth_ui_progress_for_title_exist});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.title_image, 5);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.list_view, 6);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.banner_image, 7);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.primary_button, 8);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.secondary_button, 9);
    }

    public TitleExistListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private TitleExistListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (com.fenvozo.auth.ui.binding.ProgressTitleBinding) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            );
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Registers the included progress binding as a child of this binding.
        setContainedBinding(progressInclude);
        this.messageText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of the flags with 0x4 and schedules the first pass.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of ORing drops a pending 0x2, which is harmless because 0x4
                // enters the same text-writing branch.
                mDirtyFlags = 0x4L;
        }
        // A full refresh also marks the included progress layout for rebinding.
        progressInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include keeps this binding reported as pending.
        if (progressInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setModel(@Nullable com.fenvozo.auth.ui.LinkData Model) {
        // The model is stored before the flag is raised, so the next pass reads this reference.
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Later steps use the local copy only, so a flag set during this pass is kept for the
            // next one.
            mDirtyFlags = 0;
        }
        com.fenvozo.auth.ui.LinkData model = this.model;
        java.lang.String modelSubDescription = null;
        java.lang.String modelDescription = null;
        java.lang.String modelTitle = null;

        // Mask 0x6 covers a new model (0x2) and a full refresh (0x4). For example, after setModel
        // the local flags are 0x2, and 0x2 & 0x6 is nonzero.
        if ((dirtyFlags & 0x6L) != 0) {


                // With a null model all three strings stay null, and the three views receive null
                // text.
                if (model != null) {
                    // read model.subDescription
                    modelSubDescription = model.subDescription;
                    // read model.description
                    modelDescription = model.description;
                    // read model.title
                    modelTitle = model.title;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // TextViewBindingAdapter.setText skips the update when the text is unchanged, so
            // repeated passes with the same model leave the views alone.
            TextViewBindingAdapter.setText(this.titleText, modelTitle);
            TextViewBindingAdapter.setText(this.subtitleText, modelDescription);
            TextViewBindingAdapter.setText(this.messageText, modelSubDescription);
        }
        // Runs after this binding's own text so the included layout is rebound in the same pass,
        // even when only the include had pending work.
        executeBindingsOn(progressInclude);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
