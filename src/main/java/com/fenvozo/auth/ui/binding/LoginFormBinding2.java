/*
 * Binds login form state to its views through the data-binding runtime. setItem and
 * setHasNetworkError each store a value, set a dirty bit and request a rebind. executeBindings
 * then takes a snapshot of the bits, clears them and refreshes only the views whose mask matches.
 * The item's fields control the content groups, the guest text and the register group, and the
 * network-error flag shows or hides the root layout. Fixed texts and hints are rebound only on a
 * full rebind from invalidateAll. The included progress binding is a child: it is invalidated with
 * this binding and executed at the end of every pass.
 */
package com.fenvozo.auth.ui.binding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewTextBinder;
import com.fenvozo.auth.ui.LoginData;

public class LoginFormBinding2 extends AccountBaseBinding {
    /**
     * Included-layout table with one entry per binding slot (26); the static block declares that
     * slot 16 holds the progress layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that have no binding expressions to slots 17 through 25, so
     * mapBindings collects them along with the tagged views.
     */
    private static final SparseIntArray sViewsWithIds;
    // 0x2: item, 0x4: hasNetworkError, 0x8: full rebind
    private long mDirtyFlags = -1L;
    public LoginFormBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root){
        // Walks the inflated tree once and gathers 26 views into an array indexed by slot, which
        // the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private LoginFormBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type in that slot, or construction fails with a
        // ClassCastException. One base parameter is given null instead of a slot.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Group) bindings[14]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[24]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.EditText) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , null
            , (android.widget.Button) bindings[25]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (androidx.constraintlayout.widget.Group) bindings[13]
            , (androidx.constraintlayout.widget.Group) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (com.fenvozo.auth.ui.binding.ProgressBinding) bindings[16]
            , (android.view.View) bindings[22]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[21]
            );
        // Clears the layout tags mapBindings used to locate the bound views, now that each view is
        // held in a field.
        this.groupContent.setTag(null);
        this.backButton.setTag(null);
        this.titleText.setTag(null);
        this.emailInput.setTag(null);
        this.rootLayout.setTag(null);
        this.labelText.setTag(null);
        this.counterText.setTag(null);
        this.codeInput.setTag(null);
        this.groupFirst.setTag(null);
        this.groupSecond.setTag(null);
        this.errorText.setTag(null);
        this.infoText.setTag(null);
        this.resendButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.memoInput.setTag(null);
        // Links the included progress binding to this one as its container.
        this.setContainedBinding(this.progressInclude);
        this.footerText.setTag(null);
        // Associates this binding with the root view so the data-binding runtime can find it from
        // the view.
        this.setRootTag(root);
        // Replaces the initial -1 flags with the full-rebind bit and schedules the first pass, so
        // every view gets its initial state.
        this.invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending item or error bits are dropped. That loses
                // nothing: 0x8 falls inside both the 0xa and 0xc masks, so the next pass
                // recomputes everything.
                mDirtyFlags = 0x8L;
        }
        // The child must be invalidated here as well, because executeBindings only asks it to run
        // whatever work it already has pending.
        progressInclude.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a pass is still owed; the lock matches the setters that write
            // this field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock, so the child's own synchronization governs its state.
        if (progressInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void setItem(LoginData Item) {
        this.mItem = Item;
        synchronized(this) {
            // Sets only the item bit, so the next pass skips the constant texts and the root
            // layout's visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setHasNetworkError(boolean HasNetworkError) {
        this.mHasNetworkError = HasNetworkError;
        synchronized(this) {
            // Bit 0x4 falls only in the 0xc mask, so the next pass touches just the root layout's
            // visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a setter that runs while the views
            // update sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginData item = mItem;
        boolean hasNetworkError = mHasNetworkError;
        // 0xa covers the item bit and the full-rebind bit. For example, flags of 0x8 from
        // invalidateAll give 0x8 here, so the item views refresh on a full rebind.
        long itemFlags = dirtyFlags & 0xaL;
        SpannableString itemCustomerSupportString;
        int enableGuestStartButtonViewVISIBLEViewGONE;
        int showAppLoginViewGONEViewVISIBLE;
        boolean notShowAppLogin;
        int showAppLoginViewVISIBLEViewGONE;

        if (itemFlags != 0) {
                boolean enableGuestStartButton;
                boolean showAppLogin;
                // A null item reads as all false with no support text. The content group and guest
                // text go GONE, the first group is VISIBLE, and the register group ends up GONE.
                if (item != null) {
                    enableGuestStartButton = item.enableGuestStartButton;
                    itemCustomerSupportString = item.customerSupportString;
                    showAppLogin = item.showAppLogin;
                } else {
                    itemCustomerSupportString = null;
                    enableGuestStartButton = false;
                    showAppLogin = false;
                }
            if(itemFlags != 0) {
                if(enableGuestStartButton) {
                        // Branch bits like this one are ORed only into the local copy, never back
                        // into mDirtyFlags; later in this method only 0x8000 is tested.
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                if((dirtyFlags & 0xaL) != 0) {
                    if(showAppLogin) {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                }
            enableGuestStartButtonViewVISIBLEViewGONE = (enableGuestStartButton) ? android.view.View.VISIBLE : android.view.View.GONE;
            showAppLoginViewGONEViewVISIBLE = (showAppLogin) ? android.view.View.GONE : android.view.View.VISIBLE;
            showAppLoginViewVISIBLEViewGONE = (showAppLogin) ? android.view.View.VISIBLE : android.view.View.GONE;
            notShowAppLogin = !showAppLogin;
            if((dirtyFlags & 0xaL) != 0) {
                if(notShowAppLogin) {
                        // 0x8000 records that app login is hidden; it is the only case in which
                        // the register flag is read from the item.
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
        } else {
            itemCustomerSupportString = null;
            // These zeros are placeholders only: the views are written under the same 0xa mask, so
            // these values are never applied.
            enableGuestStartButtonViewVISIBLEViewGONE = 0;
            showAppLoginViewGONEViewVISIBLE = 0;
            notShowAppLogin = false;
            showAppLoginViewVISIBLEViewGONE = 0;
        }
        // 0xc covers the network-error bit and the full-rebind bit.
        long hasNetworkErrorFlags = dirtyFlags & 0xcL;
        int hasNetworkErrorViewVISIBLEViewGONE;
        if (hasNetworkErrorFlags != 0) {
            if(hasNetworkErrorFlags != 0) {
                if(hasNetworkError) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            hasNetworkErrorViewVISIBLEViewGONE = (hasNetworkError) ? android.view.View.VISIBLE : android.view.View.GONE;
        } else {
            hasNetworkErrorViewVISIBLEViewGONE = 0;
        }
        boolean enableRegisterButton;
        // Reads the register flag only when app login is hidden and an item exists; otherwise it
        // stays false.
        if ((dirtyFlags & 0x8000L) != 0 && item != null) {
            enableRegisterButton = item.enableRegisterButton;
        } else {
            enableRegisterButton = false;
        }
        long registerFlags = dirtyFlags & 0xaL;
        int enableRegisterButtonViewVISIBLEViewGONE;
        if (registerFlags != 0) {
            // the register group is only shown when the app login is hidden
            if(!notShowAppLogin) {
                    enableRegisterButton = false;
            }

                if(registerFlags != 0) {
                    if(enableRegisterButton) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            // Worked case: showAppLogin false with enableRegisterButton true gives VISIBLE.
            // showAppLogin true forces GONE whatever the item holds.
            enableRegisterButtonViewVISIBLEViewGONE = (enableRegisterButton) ? android.view.View.VISIBLE : android.view.View.GONE;
        } else {
            enableRegisterButtonViewVISIBLEViewGONE = 0;
        }
        // All item-driven views update together under the mask that computed their values.
        if ((dirtyFlags & 0xaL) != 0) {
            this.groupContent.setVisibility(showAppLoginViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, itemCustomerSupportString);
            this.groupFirst.setVisibility(showAppLoginViewGONEViewVISIBLE);
            this.groupSecond.setVisibility(enableRegisterButtonViewVISIBLEViewGONE);
            this.infoText.setVisibility(enableGuestStartButtonViewVISIBLEViewGONE);
        }
        // Constant labels and hints are bound by key through ViewTextBinder, and only on a full
        // rebind, since neither the item nor the error flag affects them.
        if ((dirtyFlags & 0x8L) != 0) {
            ViewTextBinder.bindText(this.backButton, "stove_auth_ui_stove_app_button");
            ViewTextBinder.bindText(this.titleText, "stove_auth_ui_login_description");
            ViewTextBinder.bindHint(this.emailInput, "stove_auth_ui_captcha_hint");
            ViewTextBinder.bindText(this.counterText, "stove_auth_ui_captcha_refresh_message");
            ViewTextBinder.bindHint(this.codeInput, "stove_auth_ui_email_login_hint");
            ViewTextBinder.bindText(this.errorText, "stove_auth_ui_email_find_password");
            ViewTextBinder.bindText(this.infoText, "stove_auth_ui_guest_login");
            ViewTextBinder.bindText(this.resendButton, "stove_auth_ui_email_login_button");
            ViewTextBinder.bindHint(this.memoInput, "stove_auth_ui_email_login_password_hint");
            ViewTextBinder.bindText(this.footerText, "stove_auth_ui_email_register");
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // The root layout is VISIBLE while a network error is flagged and GONE otherwise.
            this.rootLayout.setVisibility(hasNetworkErrorViewVISIBLEViewGONE);
        }
        // Runs the included progress binding's pending work on every pass, whichever bits were set
        // here.
        ViewDataBinding.executeBindingsOn(this.progressInclude);
    }
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(26);
        // Declares that the view in slot 0 contains the progress include, which mapBindings binds
        // into slot 16 using LayoutIds.progress.
        sIncludes.setIncludes(0, new String[] {"stove_auth_ui_progress"}, new int[] {16}, new int[] {LayoutIds.progress});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.closeButton, 17);
        sViewsWithIds.put(ViewIds.headerText, 18);
        sViewsWithIds.put(ViewIds.logoImage, 19);
        sViewsWithIds.put(ViewIds.descriptionText, 20);
        sViewsWithIds.put(ViewIds.footerImage, 21);
        sViewsWithIds.put(ViewIds.delimiterLine, 22);
        sViewsWithIds.put(ViewIds.accountList, 23);
        sViewsWithIds.put(ViewIds.primaryButton, 24);
        sViewsWithIds.put(ViewIds.secondaryButton, 25);
    }
}
