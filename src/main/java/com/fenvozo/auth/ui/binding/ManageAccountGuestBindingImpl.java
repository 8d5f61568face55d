/*
 * Shows an account management screen for a ManageAccountData model, switching groups of views
 * between VISIBLE and GONE by guest status, email account, verification and link permission.
 * setViewModel stores the model and raises flag 0x1, and invalidateAll sets flag 0x2.
 * executeBindings copies and clears those flags under the object lock, then derives every
 * visibility in one pass. Extra bits ORed into the local copy record which branch each condition
 * took, and they gate which model fields are read further down. Fixed texts are written only on
 * invalidateAll, while visibilities and the member number are recomputed on either flag.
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

public class ManageAccountGuestBindingImpl extends EmailRegisterLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 11 to 15 hold views found only by id. Slot 0 is the root, and 1 to 10 are the
        // views whose visibility or text is bound.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.title_image, 11);
        sViewsWithIds.put(ViewIds.primary_button, 12);
        sViewsWithIds.put(ViewIds.secondary_button, 13);
        sViewsWithIds.put(ViewIds.background_image, 14);
        sViewsWithIds.put(ViewIds.divider, 15);
    }

    public ManageAccountGuestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ManageAccountGuestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[15]
            , (android.widget.Button) bindings[13]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.Button) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[14]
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
        // Sets the flags to 0x2, so the first pass writes the fixed texts and computes
        // visibilities from whatever model is present.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops a pending 0x1. Nothing is lost, because 0x2
                // alone reaches every branch that 0x1 would.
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
        // The reference is stored before the flag is raised, so the next executeBindings reads the
        // new model.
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
            // Later work uses only this local copy, so a flag raised meanwhile causes another pass
            // instead of being lost.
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

        // Either flag recomputes everything. With a null model the member number stays 0 and
        // isGuest stays false, so the screen is laid out as for a member.
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                // read viewModel.memberNumber
                viewModelMemberNumber = viewModel.memberNumber;
                // read viewModel.isGuest
                viewModelIsGuest = viewModel.isGuest;
            }
            if (viewModelIsGuest) {
                // 0x2000 marks the guest branch and is what later lets enableLinkAccount be read.
                // 0x1000 marks the member branch.
                dirtyFlags |= 0x2000L;
            }
            else {
                dirtyFlags |= 0x1000L;
            }

            memberNumberText = this.titleText.getResources().getString(StringIds.member_number_format, viewModelMemberNumber);
            // read !viewModel.isGuest
            memberView = !viewModelIsGuest;
            if (memberView) {
                dirtyFlags |= 0x20000L;
                // The member branch sets 0x8 and 0x8000, which open the isEmailAccount read below.
                // The guest branch sets 0x4 and 0x4000 instead, so isEmailAccount is never read
                // for a guest.
                dirtyFlags |= 0x8L | 0x80L | 0x8000L;
            }
            else {
                dirtyFlags |= 0x10000L;
                dirtyFlags |= 0x4L | 0x40L | 0x4000L;
            }
            memberViewVisibility = memberView ? View.VISIBLE : View.GONE;
        }
        // The link permission is read only for guests, so for members it stays false.
        if ((dirtyFlags & 0x2000L) != 0 && viewModel != null) {
            // read viewModel.enableLinkAccount
            viewModelEnableLinkAccount = viewModel.enableLinkAccount;
        }
        if ((dirtyFlags & 0x8008L) != 0) {
            if (viewModel != null) {
                // read viewModel.isEmailAccount
                viewModelIsEmailAccount = viewModel.isEmailAccount;
            }
            // 0x8000 is set only on the member branch, so this is true only for a member whose
            // model reports an email account.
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
            // 0x20 gates the isVerified read below, so verification is examined only for email
            // accounts.
            if (viewModelIsEmailAccount) {
                dirtyFlags |= 0x20L;
            }
            else {
                dirtyFlags |= 0x10L;
            }
            dirtyFlags |= viewModelEnableLinkAccount ? 0x800L : 0x400L;
            dirtyFlags |= memberViewEmailAccount ? 0x200L : 0x100L;
            // Example: a guest with enableLinkAccount true shows the link button and its image. A
            // member always gets GONE, because the value was cleared just above.
            linkAccountVisibility = viewModelEnableLinkAccount ? View.VISIBLE : View.GONE;
            // The reset password controls appear only for a member with an email account.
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
            // Example: a member email account with isVerified false ends with notVerified true, so
            // the verify button and its image are VISIBLE. A verified account or a guest gets
            // GONE.
            verifyVisibility = notVerified ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The resource-formatted text is set first and the key-based formatted text right
            // after, so anything the later call sets is what remains.
            TextViewBindingAdapter.setText(this.titleText, memberNumberText);
            ViewTextBinder.bindFormattedText(this.titleText, "stove_auth_ui_manage_account_member_number", viewModelMemberNumber);
            this.closeImage.setVisibility(resetPasswordVisibility);
            this.verifyButton.setVisibility(linkAccountVisibility);
            this.helpImage.setVisibility(linkAccountVisibility);
            this.anotherButton.setVisibility(resetPasswordVisibility);
            this.backButton.setVisibility(verifyVisibility);
            this.logoImage.setVisibility(verifyVisibility);
            // The withdraw button and the banner show for members, which includes a null model,
            // and are hidden for guests.
            this.nextButton.setVisibility(memberViewVisibility);
            this.bannerImage.setVisibility(memberViewVisibility);
        }
        // These fixed texts read no model, so they are written only on a full refresh and not when
        // setViewModel alone raises 0x1.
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
