/*
 * Binds a popup's account-management data to its buttons and icons. setPopupInfo stores the data
 * and sets bit 0x1, invalidateAll sets 0x2, and executeBindings recomputes every data-driven view
 * whenever either bit is present (mask 0x3). Guest status controls the third button, the third
 * icon and the neutral button's text. Email-account status controls the reset-password controls,
 * and verification status controls the verify controls; each later check is forced off when an
 * earlier one fails. Constant labels are rebound only on a full rebind, and there is no child
 * binding to invalidate or execute.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.StringIds;
import com.fenvozo.auth.ui.ViewTextBinder;
import com.fenvozo.auth.ui.ManageAccountData;

public class ManageAccountBinding extends PopupBaseBinding {
    /**
     * No included layouts, so mapBindings collects only this layout's own views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views with no binding expressions to slots 12 through 18 of the 19-slot
     * array.
     */
    private static final SparseIntArray sViewsWithIds;
    // 0x1: popupInfo, 0x2: full rebind
    private long mDirtyFlags = -1L;
    public ManageAccountBinding(androidx.databinding.DataBindingComponent bindingComponent, View root){
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ManageAccountBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares zero local observable fields: popupInfo arrives only through its setter.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.Button) bindings[14]
            , (android.widget.ImageView) bindings[12]
            , (android.view.View) bindings[13]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.Button) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[5]
            );
        this.titleText.setTag(null);
        this.closeButton.setTag(null);
        this.iconImage.setTag(null);
        this.neutralButton.setTag(null);
        this.imageView.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.linkButton.setTag(null);
        this.subtitleText.setTag(null);
        this.secondButton.setTag(null);
        this.secondIcon.setTag(null);
        this.thirdButton.setTag(null);
        this.thirdIcon.setTag(null);
        this.setRootTag(root);
        // Replaces the initial -1 with the full-rebind bit and schedules the first pass.
        this.invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone falls inside the 0x3 mask, so a full rebind recomputes every
                // data-driven view as well as the constant labels.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There is no child binding here, so only this binding's own flags count.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    @Override
    public void setPopupInfo(ManageAccountData PopupInfo) {
        this.mPopupInfo = PopupInfo;
        synchronized(this) {
            // Sets only bit 0x1, so the next pass updates the data-driven views but leaves the
            // constant labels.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and clearing under the lock lets a setter that fires during binding schedule
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ManageAccountData PopupInfo = mPopupInfo;
        long popupInfoFlags = dirtyFlags & 0x3L;
        long popupInfoMemberNumber;
        int popupInfoEnableLinkAccountViewVISIBLEViewGONE;
        boolean popupInfoNotGuest;
        int thirdButtonVisibility;
        String neutralButtonText;
        int thirdIconVisibility;
        String titleTextString;
        String neutralButtonTextKey;

        if (popupInfoFlags != 0) {
                boolean popupInfoEnableLinkAccount;
                boolean popupInfoIsGuest;
                // A null PopupInfo reads as member 0, no link option and not a guest. The title
                // shows member 0, the neutral button and its image go GONE, the third button and
                // icon stay VISIBLE, and the email and verify controls go GONE.
                if (PopupInfo != null) {
                    popupInfoMemberNumber = PopupInfo.memberNumber;
                    popupInfoEnableLinkAccount = PopupInfo.enableLinkAccount;
                    popupInfoIsGuest = PopupInfo.isGuest;
                } else {
                    popupInfoMemberNumber = 0L;
                    popupInfoEnableLinkAccount = false;
                    popupInfoIsGuest = false;
                }
            if(popupInfoFlags != 0) {
                if(popupInfoEnableLinkAccount) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // Formats the member number into the title through a one-argument resource string;
            // Long.valueOf boxes it for the varargs call.
            titleTextString = this.titleText.getResources().getString(StringIds.manageAccountCode, Long.valueOf(popupInfoMemberNumber));
            // The neutral button and its image share this visibility.
            popupInfoEnableLinkAccountViewVISIBLEViewGONE = (popupInfoEnableLinkAccount) ? android.view.View.VISIBLE : android.view.View.GONE;
            boolean popupInfoNotGuestForWithdraw = !popupInfoIsGuest;
            popupInfoNotGuest = !popupInfoIsGuest;
            if((dirtyFlags & 0x3L) != 0) {
                if(popupInfoNotGuestForWithdraw) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }

                // Bits 0x8 and 0x20000, set here only for non-guests, are what later allow the
                // email-account flag to be read at all.
                if((dirtyFlags & 0x3L) != 0) {
                    if(popupInfoNotGuest) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                    }
                }
            thirdButtonVisibility = (popupInfoNotGuestForWithdraw) ? android.view.View.VISIBLE : android.view.View.GONE;
            thirdIconVisibility = (popupInfoNotGuest) ? android.view.View.VISIBLE : android.view.View.GONE;
            // Non-guests get the connect-account text and guests the upgrade-member text; the key
            // and the resolved string follow the same choice.
            neutralButtonTextKey =  (popupInfoNotGuest)
                                                   ?
                                                   "stove_auth_ui_link_connect_account_title"
                                                   :
                                                   "stove_auth_ui_link_upgrade_member_title";
            neutralButtonText = this.neutralButton.getResources().getString(popupInfoNotGuest ? StringIds.linkConnectAccount : StringIds.linkUpgradeMember);
        } else {
            // Placeholders only: every view is written under the same 0x3 mask, so these values
            // are never applied.
            neutralButtonTextKey = null;
            titleTextString = null;
            neutralButtonText = null;
            popupInfoEnableLinkAccountViewVISIBLEViewGONE = 0;
            thirdButtonVisibility = 0;
            popupInfoMemberNumber = 0L;
            popupInfoNotGuest = false;
            thirdIconVisibility = 0;
        }
        boolean popupInfoIsEmailAccount;
        int resetPasswordShown;
        // Reads isEmailAccount only when the non-guest bits are present, so guest data never
        // consults it.
        if ((dirtyFlags & 0x20008L) != 0) {
                if (PopupInfo != null) {
                    popupInfoIsEmailAccount = PopupInfo.isEmailAccount;
                } else {
                    popupInfoIsEmailAccount = false;
                }
                // Gives 1 only when the non-guest bit and the email flag are both set. For
                // example, a non-guest email account gives 1 and a guest gives 0.
                if ((dirtyFlags & 0x20000L) != 0 && popupInfoIsEmailAccount) {
                    resetPasswordShown = 1;
                } else {
                    resetPasswordShown = 0;
                }
        } else {
            popupInfoIsEmailAccount = false;
            resetPasswordShown = 0;
        }
        long emailAccountFlags = dirtyFlags & 0x3L;
        int resetPasswordVisibility;
        if (emailAccountFlags != 0) {
            // guests have no email account features
            if(!popupInfoNotGuest) {
                popupInfoIsEmailAccount = false;
            }
            if(!popupInfoNotGuest) {
                resetPasswordShown = 0;
            }
            if(emailAccountFlags != 0) {
                if(popupInfoIsEmailAccount) {
                        // 0x20 marks an email account that passed the guest check; only then is
                        // isVerified read below.
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(resetPasswordShown != 0) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // Shared by iconImage and linkButton, so both show only for non-guest email accounts.
            resetPasswordVisibility = (resetPasswordShown == 0) ? android.view.View.GONE : android.view.View.VISIBLE;
        } else {
            popupInfoIsEmailAccount = false;
            resetPasswordVisibility = 0;
        }
        boolean popupInfoNotVerified;
        if ((dirtyFlags & 0x20L) != 0) {
            // A null PopupInfo would count as unverified, but 0x20 is never set in that case, so
            // this read does not happen then.
            popupInfoNotVerified = !(PopupInfo != null ? PopupInfo.isVerified : false);
        } else {
            popupInfoNotVerified = false;
        }
        long verifyFlags = dirtyFlags & 0x3L;
        int verifyVisibility;
        if (verifyFlags != 0) {
            // Verify controls need an email account, so notVerified is forced false for any other
            // account.
            if(!popupInfoIsEmailAccount) {
                popupInfoNotVerified = false;
            }
            if(verifyFlags != 0) {
                if(popupInfoNotVerified) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            // Worked case: a non-guest email account with isVerified false gives VISIBLE. A
            // verified account, a non-email account or a guest gives GONE.
            verifyVisibility = (!popupInfoNotVerified) ? android.view.View.GONE : android.view.View.VISIBLE;
        } else {
            verifyVisibility = 0;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleTextString);
            // After the adapter sets the resource-formatted title, ViewTextBinder is also given
            // the title key and the member number.
            ViewTextBinder.bindFormattedText(this.titleText, "stove_auth_ui_manage_account_code", popupInfoMemberNumber);
            this.iconImage.setVisibility(resetPasswordVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.neutralButton, neutralButtonText);
            // The neutral button likewise receives both the resolved string and its key, chosen by
            // the same guest check.
            ViewTextBinder.bindText(this.neutralButton, neutralButtonTextKey);
            this.neutralButton.setVisibility(popupInfoEnableLinkAccountViewVISIBLEViewGONE);
            this.imageView.setVisibility(popupInfoEnableLinkAccountViewVISIBLEViewGONE);
            this.linkButton.setVisibility(resetPasswordVisibility);
            this.secondButton.setVisibility(verifyVisibility);
            this.secondIcon.setVisibility(verifyVisibility);
            this.thirdButton.setVisibility(thirdButtonVisibility);
            this.thirdIcon.setVisibility(thirdIconVisibility);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Fixed labels are bound by key, and only on a full rebind.
            ViewTextBinder.bindText(this.closeButton, "stove_auth_ui_manage_acount_copy");
            ViewTextBinder.bindText(this.linkButton, "stove_auth_ui_manage_account_reset_password");
            ViewTextBinder.bindText(this.subtitleText, "stove_auth_ui_manage_account_title");
            ViewTextBinder.bindText(this.secondButton, "stove_auth_ui_email_verify");
            ViewTextBinder.bindText(this.thirdButton, "stove_auth_ui_manage_account_withdraw");
        }
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.closeButton, 12);
        sViewsWithIds.put(ViewIds.separatorView, 13);
        sViewsWithIds.put(ViewIds.primaryButton, 14);
        sViewsWithIds.put(ViewIds.secondaryButton, 15);
        sViewsWithIds.put(ViewIds.profileImage, 16);
        sViewsWithIds.put(ViewIds.contentLayout, 17);
        sViewsWithIds.put(ViewIds.accountText, 18);
    }
}
