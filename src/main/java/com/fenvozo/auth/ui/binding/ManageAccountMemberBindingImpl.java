/*
 * Drives a member-oriented account management screen from a ManageAccountData model by computing
 * visibilities for the link, reset-password, verify and member-only view groups. Storing a model
 * through setViewModel raises flag 0x1, and invalidateAll sets 0x2. executeBindings takes and
 * clears both flags under the lock and recomputes everything from the local copy. Bits ORed into
 * that copy remember the outcome of each condition and decide which model fields are read later.
 * The member number and all visibilities follow either flag, but the fixed button and title texts
 * follow only 0x2.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvozo.auth.ui.ManageAccountData;
import com.fenvozo.auth.ui.StringIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class ManageAccountMemberBindingImpl extends EmailRegisterLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views found by id occupy slots 11 to 15, in this order: title image, divider, primary
        // button, secondary button, background. The superclass arguments below use the same slot
        // numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.title_image, 11);
        sViewsWithIds.put(ViewIds.divider, 12);
        sViewsWithIds.put(ViewIds.primary_button, 13);
        sViewsWithIds.put(ViewIds.secondary_button, 14);
        sViewsWithIds.put(ViewIds.background_image, 15);
    }

    public ManageAccountMemberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ManageAccountMemberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[12]
            , (android.widget.Button) bindings[14]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.Button) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.Button) bindings[3]
            , (android.widget.ImageView) bindings[4]
            );
        this.titleText.setTag(null);
        this.closeImage.setTag(null);
        this.verifyButton.setTag(null);
        this.helpImage.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.anotherButton.setTag(null);
        this.descriptionText.setTag(null);
        this.backButton.setTag(null);
        this.logoImage.setTag(null);
        this.nextButton.setTag(null);
        this.bannerImage.setTag(null);
        setRootTag(root);
        // Leaves the flags at exactly 0x2, so the first pass sets the fixed texts and the
        // visibilities together.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting a pending 0x1 is harmless, because every branch guarded by 0x3 also
                // runs for 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable com.fenvozo.auth.ui.ManageAccountData ViewModel) {
        // The reference is assigned before the flag, so a pass started after the flag is raised
        // sees this model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The lock covers only the copy and reset. Flags raised during the rest of the method
            // remain set for a following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ManageAccountData viewModel = this.mViewModel;
        long viewModelMemberNumber = 0;
        boolean viewModelIsGuest = false;
        boolean memberView = false;
        String memberNumberText = null;
        int memberViewVisibility = 0;
        boolean viewModelEnableLinkAccount = false;
        boolean viewModelIsEmailAccount = false;
        boolean memberViewEmailAccount = false;
        int linkAccountVisibility = 0;
        int resetPasswordVisibility = 0;
        boolean notVerified = false;
        int verifyVisibility = 0;

        // A null model leaves the member number at 0 and isGuest false, so it is treated as a
        // member.
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                // read viewModel.memberNumber
                viewModelMemberNumber = viewModel.memberNumber;
                // read viewModel.isGuest
                viewModelIsGuest = viewModel.isGuest;
            }
            if (viewModelIsGuest) {
                // The guest bit (0x2000) later permits reading enableLinkAccount, and the member
                // bit is 0x1000.
                dirtyFlags |= 0x2000L;
            }
            else {
                dirtyFlags |= 0x1000L;
            }

            // Fills the format string with the member number, for example 42 for a model whose
            // memberNumber is 42, or 0 for a null model.
            memberNumberText = this.titleText.getResources().getString(StringIds.member_number_format, viewModelMemberNumber);
            // read !viewModel.isGuest
            memberView = !viewModelIsGuest;
            if (memberView) {
                dirtyFlags |= 0x20000L;
                // Only this member branch sets 0x8 and 0x8000, which let isEmailAccount be read.
                // The guest branch's 0x4, 0x40 and 0x4000 lead to no read.
                dirtyFlags |= 0x8L | 0x80L | 0x8000L;
            }
            else {
                dirtyFlags |= 0x10000L;
                dirtyFlags |= 0x4L | 0x40L | 0x4000L;
            }
            memberViewVisibility = memberView ? View.VISIBLE : View.GONE;
        }
        // For members this read is skipped, so link permission stays false.
        if ((dirtyFlags & 0x2000L) != 0 && viewModel != null) {
            // read viewModel.enableLinkAccount
            viewModelEnableLinkAccount = viewModel.enableLinkAccount;
        }
        if ((dirtyFlags & 0x8008L) != 0) {
            if (viewModel != null) {
                // read viewModel.isEmailAccount
                viewModelIsEmailAccount = viewModel.isEmailAccount;
            }
            // True only when the member branch ran and the model reports an email account.
            memberViewEmailAccount = (dirtyFlags & 0x8000L) != 0 && viewModelIsEmailAccount;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // email account actions are for members only, linking is for guests only
            if (!memberView) {
                viewModelIsEmailAccount = false;
                memberViewEmailAccount = false;
            }
            if (!viewModelIsGuest) {
                viewModelEnableLinkAccount = false;
            }
            // Only email accounts get 0x20, the bit that lets isVerified be read further down.
            if (viewModelIsEmailAccount) {
                dirtyFlags |= 0x20L;
            }
            else {
                dirtyFlags |= 0x10L;
            }
            dirtyFlags |= viewModelEnableLinkAccount ? 0x800L : 0x400L;
            dirtyFlags |= memberViewEmailAccount ? 0x200L : 0x100L;
            // Only a guest whose model allows linking gets a visible link button and its image.
            linkAccountVisibility = viewModelEnableLinkAccount ? View.VISIBLE : View.GONE;
            // The reset password button and its image are visible only for a member with an email
            // account.
            resetPasswordVisibility = memberViewEmailAccount ? View.VISIBLE : View.GONE;
        }
        else {
            viewModelIsEmailAccount = false;
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // read !viewModel.isVerified
            notVerified = !(viewModel != null ? viewModel.isVerified : false);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            if (!viewModelIsEmailAccount) {
                notVerified = false;
            }
            dirtyFlags |= notVerified ? 0x80000L : 0x40000L;
            // Example: a member email account that is not verified shows the verify button and its
            // image. Every other case hides them.
            verifyVisibility = notVerified ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The key-based formatted text is applied immediately after, so anything it writes
            // overrides this resource-formatted value.
            TextViewBindingAdapter.setText(this.titleText, memberNumberText);
            ViewTextBinder.bindFormattedText(this.titleText, "stove_auth_ui_manage_account_member_number", viewModelMemberNumber);
            this.closeImage.setVisibility(resetPasswordVisibility);
            this.verifyButton.setVisibility(linkAccountVisibility);
            this.helpImage.setVisibility(linkAccountVisibility);
            this.anotherButton.setVisibility(resetPasswordVisibility);
            this.backButton.setVisibility(verifyVisibility);
            this.logoImage.setVisibility(verifyVisibility);
            // Member-only controls, the withdraw button and the banner, are visible unless the
            // model marks the account as a guest.
            this.nextButton.setVisibility(memberViewVisibility);
            this.bannerImage.setVisibility(memberViewVisibility);
        }
        // Fixed strings read no model, so a plain setViewModel (0x1) never rewrites them.
        if ((dirtyFlags & 0x2L) != 0) {
            ViewTextBinder.bindText(this.verifyButton, "stove_auth_ui_manage_account_link_account");
            ViewTextBinder.bindText(this.anotherButton, "stove_auth_ui_manage_account_reset_password");
            ViewTextBinder.bindText(this.descriptionText, "stove_auth_ui_manage_account_title");
            ViewTextBinder.bindText(this.backButton, "stove_auth_ui_email_verify");
            ViewTextBinder.bindText(this.nextButton, "stove_auth_ui_manage_account_withdraw");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
