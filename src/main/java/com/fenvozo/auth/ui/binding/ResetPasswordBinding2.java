/*
 * Binds the loading and network-error flags of a password-reset screen to the left-hand drawables
 * of its inputs. Each setter stores its value, sets its own dirty bit and requests a pass, and
 * executeBindings refreshes only the drawables whose mask matches. The loading flag sets the
 * current-password icon on one input, and the error flag switches two other inputs between the
 * plain and highlighted password icon. Fixed texts and hints are rebound only on a full rebind. An
 * included title-progress binding is registered as a child, invalidated with this binding and
 * executed at the end of every pass.
 */
package com.fenvozo.auth.ui.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ResourceIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class ResetPasswordBinding2 extends EmailLoginBaseBinding {
    /**
     * Sized for 13 slots; the static block declares that slot 8 holds the title-progress layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // 0x2: isLoading, 0x4: hasNetworkError, 0x8: full rebind
    private long mDirtyFlags = -1L;
    public ResetPasswordBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root){
        // Collects the 13 slots from the inflated tree for the private constructor to unpack.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ResetPasswordBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type in its slot; one base parameter receives null instead
        // of a slot.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , null
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.EditText) bindings[3]
            , (com.fenvozo.auth.ui.binding.ProgressTitleBinding) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[10]
            );
        this.findPasswordButton.setTag(null);
        this.emailInput.setTag(null);
        this.passwordInput.setTag(null);
        this.emailErrorText.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.passwordErrorInput.setTag(null);
        this.setContainedBinding(this.progressInclude);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit. 0x8 falls in both the 0xa and 0xc masks, so every
                // drawable and text is recomputed.
                mDirtyFlags = 0x8L;
        }
        // The child is invalidated as well, since executeBindings only runs its already pending
        // work.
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
        // Pending work in the child also counts as pending here.
        if (progressInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void setHasNetworkError(boolean HasNetworkError) {
        this.mHasNetworkError = HasNetworkError;
        synchronized(this) {
            // Bit 0x4 falls only in the 0xc mask, which drives the two error-state drawables.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            // Bit 0x2 falls only in the 0xa mask, which drives the password input's drawable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock lets a setter that runs during binding schedule
            // another pass.
            mDirtyFlags = 0;
        }
        boolean isLoading = mIsLoading;
        boolean hasNetworkError = mHasNetworkError;
        // Worked case: setIsLoading(true) alone leaves 0x2. 0x2 & 0xa is nonzero, so the password
        // drawable updates; 0x2 & 0xc and 0x2 & 0x8 are zero, so the error drawables and texts
        // stay as they were.
        long isLoadingFlags = dirtyFlags & 0xaL;
        Drawable emailInputDrawable = null;
        Drawable passwordInputDrawable;

        if (isLoadingFlags != 0) {
            if (isLoadingFlags != 0) {
                if(isLoading) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if(isLoading) {
                    // AppCompatResources resolves the icon through the input's own context.
                    passwordInputDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.passwordInput.getContext(), ResourceIds.currentPasswordIcon);
            }
    		else {
                    // Null clears the left drawable while not loading.
                    passwordInputDrawable = null;
            }
        } else {
            passwordInputDrawable = null;
        }
        long hasNetworkErrorFlags = dirtyFlags & 0xcL;
        Drawable passwordErrorInputDrawable;
        if (hasNetworkErrorFlags != 0) {
            if (hasNetworkErrorFlags != 0) {
                if(hasNetworkError) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }
            // Each input resolves its icon from its own context. For example, hasNetworkError true
            // gives both inputs the highlighted icon, and false gives both the plain one.
            emailInputDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.emailInput.getContext(), hasNetworkError ? ResourceIds.passwordIconHighlighted : ResourceIds.passwordIcon);
            Context context;
            int drawableId;
    		if(hasNetworkError) {
                    context = this.passwordErrorInput.getContext();
                    drawableId = ResourceIds.passwordIconHighlighted;
            }
    		else {
                    context = this.passwordErrorInput.getContext();
                    drawableId = ResourceIds.passwordIcon;
            }
            passwordErrorInputDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableId);
        } else {
            passwordErrorInputDrawable = null;
        }
        // Constant hints and labels are bound by key only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            ViewTextBinder.bindText(this.findPasswordButton, "stove_auth_ui_confirm");
            ViewTextBinder.bindHint(this.emailInput, "stove_auth_ui_reset_password_confirm_hint");
            ViewTextBinder.bindHint(this.passwordInput, "stove_auth_ui_reset_password_current_hint");
            ViewTextBinder.bindText(this.emailErrorText, "stove_auth_ui_email_find_password");
            ViewTextBinder.bindHint(this.passwordErrorInput, "stove_auth_ui_reset_password_new_hint");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_reset_password_description");
            ViewTextBinder.bindText(this.subtitleText, "stove_auth_ui_reset_password_title");
        }
        // Drawables are applied under the same mask they were computed in, so the null
        // placeholders from skipped branches are never written.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.emailInput, emailInputDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.passwordErrorInput, passwordErrorInputDrawable);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.passwordInput, passwordInputDrawable);
        }
        // Runs the included title-progress binding's pending work on every pass.
        ViewDataBinding.executeBindingsOn(this.progressInclude);
    }
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        // Declares that the root in slot 0 contains the title-progress include, bound into slot 8
        // using LayoutIds.progressForTitleExist.
        sIncludes.setIncludes(0, new String[] {"stove_auth_ui_progress_for_title_exist"}, new int[] {8}, new int[] {LayoutIds.progressForTitleExist});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.closeButton, 9);
        sViewsWithIds.put(ViewIds.helpButton, 10);
        sViewsWithIds.put(ViewIds.primaryButton, 11);
        sViewsWithIds.put(ViewIds.secondaryButton, 12);
    }
}
