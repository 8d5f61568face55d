/*
 * Connects the title-exist captcha form to the shared AuthFormBinding base. mapBindings fills nine
 * slots: the root, three tagged views, the included progress layout and four views found by id.
 * The private constructor passes them to the base, clears tags and links the included binding.
 * Binding state is a single dirty bit guarded by the instance lock. executeBindings reads and
 * clears it, and then always forwards to the included progress binding.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the title-exist captcha form. On a full rebind it applies the confirm button and captcha
 * hint keys (CaptchaFragment writes the description for its error code), and it includes the
 * title-exist progress layout.
 */
public class TitleExistBindingImpl extends AuthFormBinding  {


    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits under slot 0, the root, and its binding is placed in slot 4 of the
        // nine-slot array.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(
                0
                , new String[]{"stove_auth_ui_progress_for_title_exist"}
                , new int[]{4}
                , new int[]{com.fenvozo.auth.ui.LayoutIds.progressForTitleExist});
        // Views found only by id fill slots 5 to 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.headerImage, 5);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.backButton, 6);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.bottomImage, 7);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.titleText, 8);
    }

    public TitleExistBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private TitleExistBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first view position receives null. The tagged slots are 1 for the text view, 2 for
        // the input and 3 for the button.
        super(bindingComponent, root, 1
            , null
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (ViewDataBinding) bindings[4]
            );
        // The description text is a tagged view here, yet no pass in this class writes to it.
        this.descriptionText.setTag(null);
        this.confirmButton.setTag(null);
        this.captchaInput.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Makes this binding the container of the included progress binding before the first pass.
        this.setContainedBinding(this.progressBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the only bit executeBindings tests, so the two texts are reapplied only
                // after this call.
                mDirtyFlags = 0x8L;
        }
        // Invalidates the included binding as well, so the progress layout also rebinds fully.
        progressBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also makes this return true.
        if (progressBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setCaptchaRequired(boolean CaptchaRequired) {
        // not used by this layout
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the snapshot under the lock keeps a bit set during the pass for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x8L) != 0) {
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.confirmButton, "stove_auth_ui_confirm");
            com.fenvozo.auth.ui.ViewTextBinder.bindHint(this.captchaInput, "stove_auth_ui_captcha_hint");
        }
        // Forwarded on every pass, including passes where the bit was clear and no key was
        // applied.
        executeBindingsOn(this.progressBinding);
    }
    // dirty flag
    private  long mDirtyFlags = -0x1L;
}
