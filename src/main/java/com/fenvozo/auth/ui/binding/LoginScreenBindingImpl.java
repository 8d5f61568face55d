/*
 * Binds the login screen. A LoginData2 view model and a loading flag drive visibility and text,
 * and a full rebind applies fixed text and hint keys. Each setter stores its value, sets its dirty
 * bit under the lock, notifies property listeners and requests a rebind. executeBindings snapshots
 * and clears the bits and recomputes only the derived values whose inputs changed. It then writes
 * them to the views and passes the rebind on to the included progress binding. Bits above 0x8 live
 * only in the local copy, where they record which branch each condition took in that pass.
 */
package com.fenvozo.auth.ui.binding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class LoginScreenBindingImpl extends ScreenBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits under slot 0, the root, and its binding goes into slot 16 of the
        // 26-slot array. Slots 1 to 15 are tagged views.
        sIncludes = new ViewDataBinding.IncludedLayouts(26);
        sIncludes.setIncludes(
                0
                , new String[]{"stove_auth_ui_progress"}
                , new int[]{16}
                , new int[]{com.fenvozo.auth.ui.LayoutIds.progress});
        // Views found only by id fill slots 17 to 25.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.headerImage, 17);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.logoImage, 18);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.descriptionText, 19);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.bottomImage, 20);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.titleText, 21);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.itemList, 22);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.guideline, 23);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.closeButton, 24);
        sViewsWithIds.put(com.fenvozo.auth.ui.ViewIds.backButton, 25);
    }

    public LoginScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private LoginScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are handed to ScreenBinding in its parameter order, cast to each declared type.
        // One position receives null instead of a mapped slot.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Group) bindings[14]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[24]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.EditText) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[23]
            , (android.widget.Button) bindings[25]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (androidx.constraintlayout.widget.Group) bindings[13]
            , (androidx.constraintlayout.widget.Group) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[1]
            , (ProgressBinding) bindings[16]
            , null
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[18]
            );
        // Clears the binding tags on all tagged slots, 0 to 15. Slot 16 is the include and becomes
        // a contained binding instead.
        this.titleGroup.setTag(null);
        this.closeButton.setTag(null);
        this.titleText.setTag(null);
        this.emailInput.setTag(null);
        this.rootLayout.setTag(null);
        this.errorText.setTag(null);
        this.footerText.setTag(null);
        this.passwordInput.setTag(null);
        this.optionalGroup.setTag(null);
        this.extraGroup.setTag(null);
        this.subtitleText.setTag(null);
        this.captionText.setTag(null);
        this.actionButton.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        this.codeInput.setTag(null);
        // Links the included progress binding to this one before the first pass.
        this.setContainedBinding(this.progressInclude);
        this.counterText.setTag(null);
        // Associates the binding with the root view so it can be found from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of both the view-model mask 0xa and the loading mask 0xc, so a full
                // rebind recomputes every derived value as well as the fixed keys.
                mDirtyFlags = 0x8L;
        }
        // The included binding is invalidated too, so it also rebinds in full.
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
        // Pending work in the included binding makes this return true as well.
        if (progressInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(com.fenvozo.auth.ui.LoginData2 ViewModel) {
        // Stores the model and sets 0x2, so the next pass recomputes the four views that depend on
        // it. Loading-driven output is left alone.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners registered on this binding that this property id changed, then
        // schedules executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLoading(boolean Loading) {
        // Bit 0x4 feeds only the loading block, which sets a single visibility.
        this.loading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and clear happen under the lock, so a setter that runs during the pass
            // sets a fresh bit and causes another pass.
            mDirtyFlags = 0;
        }
        // Both inputs are read once into locals, so the whole pass works from one pair of values.
        com.fenvozo.auth.ui.LoginData2 viewModel = this.viewModel;
        boolean loading = this.loading;
        // These defaults remain when the view model is null: false for flags, 0 (View.VISIBLE) for
        // visibilities and null for the text.
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelEnableGuestStartButton = false;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelShowAppLoginViewVISIBLEViewGONE = 0;
        SpannableString androidxDatabindingViewDataBindingSafeUnboxViewModelCustomerSupportString = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelShowAppLoginViewGONEViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelEnableRegisterButton = false;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelEnableGuestStartButtonViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelShowAppLogin = false;
        boolean notShowAppLogin = false;
        int loadingViewVISIBLEViewGONE = 0;

        // Entered when the view model changed (0x2) or on a full rebind (0x8).
        if ((dirtyFlags & 0xaL) != 0) {



                // A null model keeps the defaults. Traced through below, this hides the title
                // group, caption and extra group, shows the optional group and clears the error
                // text.
                if (viewModel != null) {
                    // read viewModel.enableGuestStartButton
                    androidxDatabindingViewDataBindingSafeUnboxViewModelEnableGuestStartButton = viewModel.enableGuestStartButton;
                    // read viewModel.showAppLogin
                    androidxDatabindingViewDataBindingSafeUnboxViewModelShowAppLogin = viewModel.showAppLogin;
                    // read viewModel.customerSupportString
                    androidxDatabindingViewDataBindingSafeUnboxViewModelCustomerSupportString = viewModel.customerSupportString;
                }
            // Among the branch bits set in this method, only 0x8000 is tested later. The others
            // just record which branch was taken in the local copy.
            if((dirtyFlags & 0xaL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelEnableGuestStartButton) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0xaL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelShowAppLogin) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
            }
                // read viewModel.enableGuestStartButton ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxViewModelEnableGuestStartButtonViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelEnableGuestStartButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.showAppLogin ? View.GONE : View.VISIBLE
                androidxDatabindingViewDataBindingSafeUnboxViewModelShowAppLoginViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelShowAppLogin) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read viewModel.showAppLogin ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxViewModelShowAppLoginViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelShowAppLogin) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // For example, showAppLogin true makes this false, so 0x4000 is set and
            // enableRegisterButton is never read.
            notShowAppLogin = !androidxDatabindingViewDataBindingSafeUnboxViewModelShowAppLogin;
            if((dirtyFlags & 0xaL) != 0) {
                if(notShowAppLogin) {
                        // 0x8000 marks that the register flag is needed. It is set only when the
                        // app-login option is off.
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
        }

        // Entered when loading changed (0x4) or on a full rebind (0x8).
        if ((dirtyFlags & 0xcL) != 0) {
            if((dirtyFlags & 0xcL) != 0) {
                if(loading) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }



                // read loading ? View.VISIBLE : View.GONE
                loadingViewVISIBLEViewGONE = ((loading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Reads enableRegisterButton only on the branch where the expression below uses it.
        if ((dirtyFlags & 0x8000L) != 0) {



                if (viewModel != null) {
                    // read viewModel.enableRegisterButton
                    androidxDatabindingViewDataBindingSafeUnboxViewModelEnableRegisterButton = viewModel.enableRegisterButton;
                }
        }

        // notShowAppLogin ? viewModel.enableRegisterButton : false
        boolean notShowAppLoginViewModelEnableRegisterButton = false;
        // (notShowAppLogin ? viewModel.enableRegisterButton : false) ? View.VISIBLE : View.GONE
        int notShowAppLoginViewModelEnableRegisterButtonViewVISIBLEViewGONE = 0;
        if ((dirtyFlags & 0xaL) != 0) {



                // With showAppLogin false and enableRegisterButton true, this is true, so the
                // extra group is VISIBLE. With showAppLogin true, it is forced false and the group
                // is GONE whatever the register flag holds.
                notShowAppLoginViewModelEnableRegisterButton = (notShowAppLogin) ? (androidxDatabindingViewDataBindingSafeUnboxViewModelEnableRegisterButton) : (false);
            if((dirtyFlags & 0xaL) != 0) {
                if(notShowAppLoginViewModelEnableRegisterButton) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                notShowAppLoginViewModelEnableRegisterButtonViewVISIBLEViewGONE = ((notShowAppLoginViewModelEnableRegisterButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // The same mask that computed these values guards their use, so a change to loading alone
        // leaves these five views untouched.
        if ((dirtyFlags & 0xaL) != 0) {
            this.titleGroup.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelShowAppLoginViewVISIBLEViewGONE);
            // The SpannableString goes through the library TextView adapter. A null value leaves
            // the view showing no text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorText, androidxDatabindingViewDataBindingSafeUnboxViewModelCustomerSupportString);
            this.optionalGroup.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelShowAppLoginViewGONEViewVISIBLE);
            this.extraGroup.setVisibility(notShowAppLoginViewModelEnableRegisterButtonViewVISIBLEViewGONE);
            this.captionText.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelEnableGuestStartButtonViewVISIBLEViewGONE);
        }
        // Only invalidateAll sets 0x8, and neither setter does, so these fixed keys are applied
        // only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.closeButton, "stove_auth_ui_stove_app_button");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.titleText, "stove_auth_ui_login_description");
            com.fenvozo.auth.ui.ViewTextBinder.bindHint(this.emailInput, "stove_auth_ui_captcha_hint");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.footerText, "stove_auth_ui_email_dot");
            com.fenvozo.auth.ui.ViewTextBinder.bindHint(this.passwordInput, "stove_auth_ui_email_login_hint");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.subtitleText, "stove_auth_ui_email_find_password");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.captionText, "stove_auth_ui_guest_login");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.actionButton, "stove_auth_ui_email_login_button");
            com.fenvozo.auth.ui.ViewTextBinder.bindHint(this.codeInput, "stove_auth_ui_email_login_password_hint");
            com.fenvozo.auth.ui.ViewTextBinder.bindText(this.counterText, "stove_auth_ui_email_register");
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Sets the visibility of the view in the rootLayout field, slot 3, not of the
            // binding's root view.
            this.rootLayout.setVisibility(loadingViewVISIBLEViewGONE);
        }
        // Forwards to the included progress binding on every pass.
        executeBindingsOn(this.progressInclude);
    }
    // dirty flag: 0x2 view model, 0x4 loading, 0x8 full rebind
    private  long mDirtyFlags = -0x1L;
}
