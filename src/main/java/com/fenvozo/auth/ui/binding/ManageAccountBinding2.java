/*
 * Binds a ManageAccountData, held in the inherited mPopupInfo, onto the manage-account popup. The
 * title shows a member code formatted from memberNumber, and the rows for linking, password reset,
 * email verification and withdrawal are shown or hidden from isGuest, enableLinkAccount,
 * isEmailAccount and isVerified. setPopupInfo sets dirty bit 0x1 and invalidateAll sets 0x2;
 * either bit makes executeBindings recompute and reapply every value, and 0x2 alone also reapplies
 * the fixed labels. Other bits are set only within a pass to record branch choices, and some of
 * them decide which model fields are read. The mapping array has 19 slots, with seven id-only
 * views in slots 12 to 18.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvozo.auth.ui.ManageAccountData;
import com.fenvozo.auth.ui.StringIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class ManageAccountBinding2 extends PopupBaseBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable
  private static final SparseIntArray sparseIds;

  static {
    // Id-only views are given slots 12 to 18 so mapBindings still collects them for the
    // constructor.
    sparseIds = new SparseIntArray();
    sparseIds.put(ViewIds.cancelIcon, 12);
    sparseIds.put(ViewIds.cancelButton, 13);
    sparseIds.put(ViewIds.actionButton, 14);
    sparseIds.put(ViewIds.accountIcon, 15);
    sparseIds.put(ViewIds.dividerView, 16);
    sparseIds.put(ViewIds.contentLayout, 17);
    sparseIds.put(ViewIds.labelText, 18);
  }

  // 0x1: popupInfo changed, 0x2: everything invalidated
  private long pendingFlags = -1L;

  public ManageAccountBinding2(@Nullable DataBindingComponent bindingComponent,
                               @NonNull View root) {
    // 19 is the total slot count, covering expression views 0 to 11 and the id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, includes, sparseIds));
  }

  private ManageAccountBinding2(DataBindingComponent bindingComponent, View root,
                                Object[] bindings) {
    // Arguments go to PopupBaseBinding by position, e.g. slot 2 first and slot 5 last; slot 0 is
    // the root layout.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
        , (android.widget.TextView) bindings[18]
        , (android.widget.Button) bindings[13]
        , (android.widget.ImageView) bindings[12]
        , (android.view.View) bindings[16]
        , (android.widget.Button) bindings[14]
        , (android.widget.Button) bindings[3]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.Button) bindings[11]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.Button) bindings[6]
        , (android.widget.TextView) bindings[1]
        , (android.widget.Button) bindings[8]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.Button) bindings[4]
        , (android.widget.ImageView) bindings[5]
    );
    titleText.setTag(null);
    this.closeButton.setTag(null);
    this.iconImage.setTag(null);
    this.neutralButton.setTag(null);
    this.imageView.setTag(null);
    ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
    this.linkButton.setTag(null);
    this.subtitleText.setTag(null);
    this.secondButton.setTag(null);
    this.secondIcon.setTag(null);
    this.thirdButton.setTag(null);
    this.thirdIcon.setTag(null);
    setRootTag(root);
    // Schedules the first pass with bit 0x2 so labels and visibilities are all set.
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = pendingFlags;
      pendingFlags = 0;
    }
    // Read once so every derived value in this pass comes from the same object.
    ManageAccountData popupInfoManageAccountData = mPopupInfo;
    long infoDirtyFlags = dirtyFlags & 0x3L;
    long memberNumber;
    int linkAccountVisibility;
    boolean popupInfoIsGuestNot;
    int withdrawVisibility;
    java.lang.String positiveText;
    int withdrawIconVisibility;
    java.lang.String memberCodeText;
    java.lang.String positiveTextKey;
    if (infoDirtyFlags != 0) {
      boolean popupInfoIsEnableLinkAccount;
      boolean popupInfoIsGuest;
      // A null model acts as a non-guest with nothing enabled: only the withdraw row and its icon
      // end up visible, and the title shows member number 0.
      if (popupInfoManageAccountData != null) {
        // read popupInfo.memberNumber
        memberNumber = popupInfoManageAccountData.memberNumber;
        // read popupInfo.isEnableLinkAccount
        popupInfoIsEnableLinkAccount = popupInfoManageAccountData.enableLinkAccount;
        // read popupInfo.isGuest
        popupInfoIsGuest = popupInfoManageAccountData.isGuest;
      } else {
        memberNumber = 0L;
        popupInfoIsEnableLinkAccount = false;
        popupInfoIsGuest = false;
      }
      if (infoDirtyFlags != 0) {
        // Bits 0x800 and 0x400 record the link-account branch.
        dirtyFlags |= popupInfoIsEnableLinkAccount ? 0x800L : 0x400L;
      }
      // The code text is formatted from the string resource with the member number as its
      // argument, using the title's resources.
      memberCodeText = this.titleText.getResources().getString(StringIds.manageAccountCode, Long.valueOf(memberNumber));
      if (popupInfoIsEnableLinkAccount) {
        linkAccountVisibility = android.view.View.VISIBLE;
      } else {
        linkAccountVisibility = android.view.View.GONE;
      }
      // notGuest and popupInfoIsGuestNot hold the same value; each feeds a different visibility.
      boolean notGuest = !popupInfoIsGuest;
      popupInfoIsGuestNot = !popupInfoIsGuest;
      if ((dirtyFlags & 0x3L) != 0) {
        dirtyFlags |= notGuest ? 0x80000L : 0x40000L;
      }
      if ((dirtyFlags & 0x3L) != 0) {
        if (popupInfoIsGuestNot) {
          // For non-guests bits 0x8 and 0x20000 are set here, and the check below needs them
          // before isEmailAccount is read.
          dirtyFlags = dirtyFlags | 0x8L | 0x80L | 0x2000L | 0x8000L | 0x20000L;
        } else {
          dirtyFlags = dirtyFlags | 0x4L | 0x40L | 0x1000L | 0x4000L | 0x10000L;
        }
      }
      withdrawVisibility = notGuest ? android.view.View.VISIBLE : android.view.View.GONE;
      withdrawIconVisibility = popupInfoIsGuestNot ? android.view.View.VISIBLE : android.view.View.GONE;
      // read !popupInfo.isGuest ? connect account title : upgrade member title
      positiveTextKey = popupInfoIsGuestNot ? "stove_auth_ui_link_connect_account_title" : "stove_auth_ui_link_upgrade_member_title";
      // Non-guests get the connect-account title and guests the upgrade-member title; the matching
      // key is chosen in parallel for ViewTextBinder.
      positiveText = this.neutralButton.getResources().getString(popupInfoIsGuestNot ? StringIds.linkConnectAccountTitle : StringIds.linkUpgradeMemberTitle);
    } else {
      // These defaults are never shown, because the view writes below use the same 0x3 check.
      positiveTextKey = null;
      memberCodeText = null;
      positiveText = null;
      linkAccountVisibility = 0;
      withdrawVisibility = 0;
      memberNumber = 0L;
      popupInfoIsGuestNot = false;
      withdrawIconVisibility = 0;
    }
    boolean popupInfoIsEmailAccount;
    boolean notGuestEmailAccount;
    if ((dirtyFlags & 0x20008L) != 0) {
      if (popupInfoManageAccountData != null) {
        // read popupInfo.isEmailAccount
        popupInfoIsEmailAccount = popupInfoManageAccountData.isEmailAccount;
      } else {
        popupInfoIsEmailAccount = false;
      }
      notGuestEmailAccount = (dirtyFlags & 0x20000L) != 0 && popupInfoIsEmailAccount;
    } else {
      popupInfoIsEmailAccount = false;
      notGuestEmailAccount = false;
    }
    long emailDirtyFlags = dirtyFlags & 0x3L;
    int resetPasswordVisibility;
    if (emailDirtyFlags != 0) {
      // read !popupInfo.isGuest && popupInfo.isEmailAccount
      if (!popupInfoIsGuestNot) {
        popupInfoIsEmailAccount = false;
      }
      if (!popupInfoIsGuestNot) {
        notGuestEmailAccount = false;
      }
      if (emailDirtyFlags != 0) {
        // Bit 0x20 marks an email account and is the only trigger for reading isVerified below.
        if (popupInfoIsEmailAccount) {
          dirtyFlags |= 0x20L;
        } else {
          dirtyFlags |= 0x10L;
        }
      }
      if ((dirtyFlags & 0x3L) != 0) {
        dirtyFlags |= notGuestEmailAccount ? 0x200L : 0x100L;
      }
      // Reset password is visible only for a non-guest email account; e.g. isGuest false and
      // isEmailAccount true gives VISIBLE.
      if (!notGuestEmailAccount) {
        resetPasswordVisibility = android.view.View.GONE;
      } else {
        resetPasswordVisibility = android.view.View.VISIBLE;
      }
    } else {
      popupInfoIsEmailAccount = false;
      resetPasswordVisibility = 0;
    }
    boolean popupInfoIsVerifiedNot;
    if ((dirtyFlags & 0x20L) != 0) {
      // read !popupInfo.isVerified
      popupInfoIsVerifiedNot = !(popupInfoManageAccountData != null ? popupInfoManageAccountData.isVerified : false);
    } else {
      popupInfoIsVerifiedNot = false;
    }
    long verifyDirtyFlags = dirtyFlags & 0x3L;
    int emailVerifyVisibility;
    if (verifyDirtyFlags != 0) {
      // read !popupInfo.isGuest && popupInfo.isEmailAccount && !popupInfo.isVerified
      if (!popupInfoIsEmailAccount) {
        popupInfoIsVerifiedNot = false;
      }
      if (verifyDirtyFlags != 0) {
        dirtyFlags |= popupInfoIsVerifiedNot ? 0x200000L : 0x100000L;
      }
      if (!popupInfoIsVerifiedNot) {
        emailVerifyVisibility = android.view.View.GONE;
      } else {
        emailVerifyVisibility = android.view.View.VISIBLE;
      }
    } else {
      emailVerifyVisibility = 0;
    }
    // All computed values are applied together; the title gets the formatted resource text and
    // then the key-based binder with the same number.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(titleText, memberCodeText);
      ViewTextBinder.bindFormattedText(titleText, "stove_auth_ui_manage_account_code", memberNumber);
      // iconImage and linkButton share the reset-password visibility.
      iconImage.setVisibility(resetPasswordVisibility);
      TextViewBindingAdapter.setText(this.neutralButton, positiveText);
      ViewTextBinder.bindText(this.neutralButton, positiveTextKey);
      // neutralButton and imageView share the link-account visibility.
      this.neutralButton.setVisibility(linkAccountVisibility);
      this.imageView.setVisibility(linkAccountVisibility);
      this.linkButton.setVisibility(resetPasswordVisibility);
      this.secondButton.setVisibility(emailVerifyVisibility);
      this.secondIcon.setVisibility(emailVerifyVisibility);
      this.thirdButton.setVisibility(withdrawVisibility);
      this.thirdIcon.setVisibility(withdrawIconVisibility);
    }
    // Fixed labels are written only after a full invalidation.
    if ((dirtyFlags & 0x2L) != 0) {
      ViewTextBinder.bindText(this.closeButton, "stove_auth_ui_manage_acount_copy");
      ViewTextBinder.bindText(this.linkButton, "stove_auth_ui_manage_account_reset_password");
      ViewTextBinder.bindText(this.subtitleText, "stove_auth_ui_manage_account_title");
      ViewTextBinder.bindText(this.secondButton, "stove_auth_ui_email_verify");
      ViewTextBinder.bindText(thirdButton, "stove_auth_ui_manage_account_withdraw");
    }
  }

  @Override
  public void setPopupInfo(@Nullable com.fenvozo.auth.ui.ManageAccountData PopupInfo) {
    // Stored before the flag so the scheduled pass reads the new data; property id 1 is then
    // announced.
    this.mPopupInfo = PopupInfo;
    synchronized (this) {
      pendingFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (pendingFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Overwrites any pending 0x1, which is safe since 0x2 also triggers the full recompute.
      pendingFlags = 0x2L;
    }
    requestRebind();
  }
}
