/*
 * Data binding for the main login layout with twenty-six slots, on top of ScreenBinding. Three
 * dirty bits drive the bindings. setViewModel sets 0x2, setLoading sets 0x4, and invalidateAll
 * sets 0x8. executeBindings tests combined masks: 0xc rebinds the root layout's visibility from
 * loading, 0xa rebinds the group visibilities and support text from the view model, and 0x8 alone
 * applies the fixed text and hint keys. Every pass ends by executing the included progress
 * binding.
 */
package com.fenvozo.auth.ui.binding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.LoginData2;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

/**
 * LoginBinding - DataBinding for login screen.
 *
 * <p>Main login screen with email/password input fields,
 * login button, and guest login option.</p>
 */
public class LoginBinding extends ScreenBinding {

    private static final ViewDataBinding.IncludedLayouts inputDataBidingIncludedLayouts;
    private static final SparseIntArray inputDataBinding_viewsWithIds;

    static {
        // Twenty-six slots in all; the root at slot 0 includes the progress layout, whose binding
        // goes into slot 16.
        inputDataBidingIncludedLayouts = new ViewDataBinding.IncludedLayouts(26);
        inputDataBidingIncludedLayouts.setIncludes(0,
            new String[]{"stove_auth_ui_progress"},
            new int[]{16},
            new int[]{LayoutIds.stove_auth_ui_progress});

        // Views found by id fill slots 17 to 25, after the tagged views in slots 1 to 15.
        inputDataBinding_viewsWithIds = new SparseIntArray();
        inputDataBinding_viewsWithIds.put(ViewIds.backIcon, 17);
        inputDataBinding_viewsWithIds.put(ViewIds.descriptionText, 18);
        inputDataBinding_viewsWithIds.put(ViewIds.closeIcon, 19);
        inputDataBinding_viewsWithIds.put(ViewIds.titleText, 20);
        inputDataBinding_viewsWithIds.put(ViewIds.logoImage, 21);
        inputDataBinding_viewsWithIds.put(ViewIds.divider, 22);
        inputDataBinding_viewsWithIds.put(ViewIds.providerList, 23);
        inputDataBinding_viewsWithIds.put(ViewIds.closeButton, 24);
        inputDataBinding_viewsWithIds.put(ViewIds.registerButton, 25);
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with 0x8.
     */
    private long dirtyFlags = -1;

    public LoginBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 26, inputDataBidingIncludedLayouts, inputDataBinding_viewsWithIds));
    }

    private LoginBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] views) {
        // The tenth argument is passed as null, so that inherited field stays null for this
        // layout. The other casts must match the slot numbering, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 1,
                (Group) views[14],
                (Button) views[10],
                (TextView) views[9],
                (Button) views[24],
                (ImageView) views[17],
                (EditText) views[2],
                (ConstraintLayout) views[1],
                (TextView) views[20],
                (TextView) views[18],
                null,
                (Button) views[25],
                (TextView) views[12],
                (TextView) views[6],
                (EditText) views[5],
                (Group) views[13],
                (Group) views[15],
                (TextView) views[8],
                (TextView) views[11],
                (ImageView) views[19],
                (RecyclerView) views[23],
                (Button) views[3],
                (EditText) views[4],
                (ProgressBinding) views[16],
                (View) views[22],
                (TextView) views[7],
                (ImageView) views[21]);

        this.titleGroup.setTag(null);
        this.closeButton.setTag(null);
        this.titleText.setTag(null);
        this.emailInput.setTag(null);
        this.rootLayout.setTag(null);
        this.errorText.setTag(null);
        this.linkText.setTag(null);
        this.passwordInput.setTag(null);
        this.optionalGroup.setTag(null);
        this.extraGroup.setTag(null);
        this.retryButton.setTag(null);
        this.captionText.setTag(null);
        this.actionButton.setTag(null);
        ((ConstraintLayout) views[0]).setTag(null);
        this.codeInput.setTag(null);
        // Registers the progress include as a child binding before the first invalidation.
        setContainedBinding(progressInclude);
        this.counterText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(LoginData2 viewModel) {
        // The field is stored before the flag is set, so the pass started by requestRebind reads
        // the new model.
        this.viewModel = viewModel;
        synchronized (this) {
            // ORed so that a pending loading or invalidation bit set earlier is kept.
            dirtyFlags |= 0x2L;
        }
        // Tells property observers that id 1 changed, then schedules a pass.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLoading(boolean loading) {
        // Bit 0x4 marks only the root layout's visibility for rebinding; property id 5 is
        // notified.
        this.loading = loading;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    // Marks all bindings dirty and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x8 is set, but both masks in executeBindings include 0x8, so a full
            // invalidation rebinds every group.
            dirtyFlags = 0x8L;
        }
        progressInclude.invalidateAll();
        requestRebind();
    }

    // Whether this binding or the included progress binding has pending changes.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (progressInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // Applies the pending bindings to the views.
    @Override
    public void executeBindings() {
        long localDirtyFlags;
        synchronized (this) {
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }

        // Local variables
        LoginData2 vm = this.viewModel;
        // The view model and the loading flag are read into locals once, so a single pass works
        // from one consistent snapshot.
        boolean loading = this.loading;

        // Variables for binding expressions
        SpannableString vmCustomerSupport = null;
        boolean vmEnableGuest = false;
        boolean vmShowAppLogin = false;
        boolean vmEnableRegister = false;
        int rootVisibility = 0;
        int captionVisibility = 0;
        int optionalGroupVisibility = 0;
        int titleGroupVisibility = 0;
        int extraGroupVisibility = 0;

        // Visibility computation
        if ((localDirtyFlags & 0xcL) != 0) {
            // Example: setLoading(true) alone leaves flags at 0x4; 0x4 & 0xc is nonzero, so
            // rootVisibility is VISIBLE, while 0x4 & 0xa is zero and the view model bindings are
            // skipped.
            rootVisibility = loading ? View.VISIBLE : View.GONE;
        }

        if ((localDirtyFlags & 0xaL) != 0) {
            // With a null view model every flag stays false and the support text stays null. The
            // caption and extra groups are then GONE, the optional group is VISIBLE, and the title
            // group is GONE.
            if (vm != null) {
                vmEnableGuest = vm.enableGuestStartButton;
                vmCustomerSupport = vm.customerSupportString;
                vmShowAppLogin = vm.showAppLogin;
            }
            captionVisibility = vmEnableGuest ? View.VISIBLE : View.GONE;
            // The optional and title groups are exact opposites: showAppLogin true shows the title
            // group and hides the optional group.
            optionalGroupVisibility = vmShowAppLogin ? View.GONE : View.VISIBLE;
            titleGroupVisibility = vmShowAppLogin ? View.VISIBLE : View.GONE;
            // enableRegister only counts while the app login is not shown
            if (!vmShowAppLogin && vm != null) {
                // Example: with showAppLogin true and enableRegisterButton true, vmEnableRegister
                // stays false and the extra group is GONE.
                vmEnableRegister = vm.enableRegisterButton;
            }
            extraGroupVisibility = vmEnableRegister ? View.VISIBLE : View.GONE;
        }

        // Apply visibility bindings
        if ((localDirtyFlags & 0xaL) != 0) {
            this.titleGroup.setVisibility(titleGroupVisibility);
            // Passes the view model's support string to the error text view; with no model, null
            // is passed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorText, vmCustomerSupport);
            this.optionalGroup.setVisibility(optionalGroupVisibility);
            this.extraGroup.setVisibility(extraGroupVisibility);
            this.captionText.setVisibility(captionVisibility);
        }

        // Bit 0x8 comes only from invalidateAll, so these fixed keys are reapplied after
        // construction or an explicit invalidation, and not on view model or loading changes.
        if ((localDirtyFlags & 0x8L) != 0) {
            ViewTextBinder.bindText(this.closeButton, "stove_auth_ui_stove_app_button");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_login_description");
            ViewTextBinder.bindHint(this.emailInput, "stove_auth_ui_captcha_hint");
            ViewTextBinder.bindText(this.linkText, "stove_auth_ui_email_dot");
            ViewTextBinder.bindHint(this.passwordInput, "stove_auth_ui_email_login_hint");
            ViewTextBinder.bindText(this.subtitleText, "stove_auth_ui_email_find_password");
            ViewTextBinder.bindText(this.captionText, "stove_auth_ui_guest_login");
            ViewTextBinder.bindText(this.actionButton, "stove_auth_ui_email_login_button");
            ViewTextBinder.bindHint(this.codeInput, "stove_auth_ui_email_login_password_hint");
            ViewTextBinder.bindText(this.counterText, "stove_auth_ui_email_register");
        }

        if ((localDirtyFlags & 0xcL) != 0) {
            // Uses the same 0xc mask as the computation above, so rootVisibility is written only
            // when it was actually computed in this pass.
            this.rootLayout.setVisibility(rootVisibility);
        }

        // Runs on every pass so the include's own pending changes are applied even when no local
        // bit was dirty.
        ViewDataBinding.executeBindingsOn(progressInclude);
    }
}
