/*
 * Drives a login screen from a LoginData item and a network-error flag held in AccountBaseBinding.
 * setItem marks 0x2 and setHasNetworkError marks 0x4, and each stores its value and requests a
 * rebind; invalidateAll marks 0x8, which stands for everything. executeBindings recomputes only
 * what changed. The item bits drive three group visibilities, the label text and infoText's
 * visibility, the error bit drives rootLayout's visibility, and 0x8 also reapplies fixed string
 * keys. The included progress layout is rebound at the end of each pass.
 */
package com.fenvozo.auth.ui.binding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.LoginData;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class LoginBinding2 extends AccountBaseBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	private long mDirtyFlags = 0xffffffffffffffffL;

	static {
		// 26 slots: slot 16 takes the progress include found under root slot 0, and slots 17 to 25
		// come from the ids below.
		sIncludes = new ViewDataBinding.IncludedLayouts(26);
		sIncludes.setIncludes(0, new String[] { "stove_auth_ui_progress" }, new int[] { 16 }, new int[] { LayoutIds.stove_auth_ui_progress });
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(ViewIds.backgroundImage, 17);
		sViewsWithIds.put(ViewIds.logoImage, 18);
		sViewsWithIds.put(ViewIds.errorText, 19);
		sViewsWithIds.put(ViewIds.captchaImage, 20);
		sViewsWithIds.put(ViewIds.captchaErrorText, 21);
		sViewsWithIds.put(ViewIds.accountList, 22);
		sViewsWithIds.put(ViewIds.guideline, 23);
		sViewsWithIds.put(ViewIds.cancelButton, 24);
		sViewsWithIds.put(ViewIds.closeButton, 25);
	}

	public LoginBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
	}

	private LoginBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1, (androidx.constraintlayout.widget.Group) bindings[14], (android.widget.Button) bindings[10], (android.widget.TextView) bindings[9], (android.widget.Button) bindings[24], (android.widget.ImageView) bindings[17], (android.widget.EditText) bindings[4], (androidx.constraintlayout.widget.ConstraintLayout) bindings[3], (android.widget.TextView) bindings[21], (android.widget.TextView) bindings[19], (androidx.constraintlayout.widget.Guideline) bindings[23], (android.widget.Button) bindings[25], (android.widget.TextView) bindings[12], (android.widget.TextView) bindings[6], (android.widget.EditText) bindings[2], (androidx.constraintlayout.widget.Group) bindings[13], (androidx.constraintlayout.widget.Group) bindings[15], (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[11], (android.widget.ImageView) bindings[20], (androidx.recyclerview.widget.RecyclerView) bindings[22], (android.widget.Button) bindings[5], (android.widget.EditText) bindings[1], (com.fenvozo.auth.ui.binding.ProgressBinding) bindings[16], null, (android.widget.TextView) bindings[7], (android.widget.ImageView) bindings[18]);
		groupContent.setTag(null);
		backButton.setTag(null);
		titleText.setTag(null);
		emailInput.setTag(null);
		rootLayout.setTag(null);
		labelText.setTag(null);
		counterText.setTag(null);
		codeInput.setTag(null);
		groupFirst.setTag(null);
		groupSecond.setTag(null);
		errorText.setTag(null);
		infoText.setTag(null);
		resendButton.setTag(null);
		((ConstraintLayout) bindings[0]).setTag(null);
		memoInput.setTag(null);
		setContainedBinding(progressInclude);
		footerText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Clears the setter bits as well, which loses nothing because 0x8 passes both the 0xa
			// and 0xc tests in executeBindings.
			mDirtyFlags = 0x8L;
		}
		progressInclude.invalidateAll();
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		if (progressInclude.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public void setItem(com.fenvozo.auth.ui.LoginData Item) {
		// Only the dirty bit is written under the lock; executeBindings reads mItem after taking
		// its snapshot, so the value set here is the one bound.
		this.mItem = Item;
		synchronized (this) {
			mDirtyFlags |= 0x2L;
		}
		// Notifies property listeners before asking for the rebind that will apply the item to the
		// views.
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	@Override
	public void setHasNetworkError(boolean HasNetworkError) {
		// Same pattern as setItem, but with bit 0x4 for the network-error flag.
		this.mHasNetworkError = HasNetworkError;
		synchronized (this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(5);
		super.requestRebind();
	}

	@Override
	public void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		LoginData item = mItem;
		boolean hasNetworkError = mHasNetworkError;
		SpannableString itemCustomerSupportString = null;
		int guestLoginVisibility = 0;
		int groupFirstVisibility = 0;
		int groupContentVisibility = 0;
		boolean notShowAppLogin = false;
		// 0xa passes for a new item (0x2) or a full refresh (0x8). A null item leaves every flag
		// false: groupFirst is shown, groupContent and infoText are hidden, and labelText is set
		// to null.
		if ((dirtyFlags & 0xaL) != 0) {
			boolean itemEnabledGuestStartButton = false;
			boolean itemShowAppLogin = false;
			if (item != null) {
				itemEnabledGuestStartButton = item.enableGuestStartButton;
				itemCustomerSupportString = item.customerSupportString;
				itemShowAppLogin = item.showAppLogin;
			}
			if (itemEnabledGuestStartButton) {
				// Bits from 0x10 upward record which branch was taken; they live only in the local
				// copy and never reach mDirtyFlags.
				dirtyFlags |= 0x80L;
			} else {
				dirtyFlags |= 0x40L;
			}
			if (itemShowAppLogin) {
				dirtyFlags |= 0x800L;
				dirtyFlags |= 0x2000L;
			} else {
				dirtyFlags |= 0x400L;
				dirtyFlags |= 0x1000L;
			}
			guestLoginVisibility = itemEnabledGuestStartButton ? View.VISIBLE : View.GONE;
			groupFirstVisibility = itemShowAppLogin ? View.GONE : View.VISIBLE;
			groupContentVisibility = itemShowAppLogin ? View.VISIBLE : View.GONE;
			// Example: showAppLogin false gives groupFirst VISIBLE and groupContent GONE, and it
			// sets 0x8000, which lets the register flag be read below.
			notShowAppLogin = !itemShowAppLogin;
			if (notShowAppLogin) {
				dirtyFlags |= 0x8000L;
			} else {
				dirtyFlags |= 0x4000L;
			}
		}
		int emailTitleInputVisibility = 0;
		// 0xc passes for a network-error change (0x4) or a full refresh; true makes rootLayout
		// VISIBLE and false makes it GONE.
		if ((dirtyFlags & 0xcL) != 0) {
			if (hasNetworkError) {
				dirtyFlags |= 0x20L;
			} else {
				dirtyFlags |= 0x10L;
			}
			emailTitleInputVisibility = hasNetworkError ? View.VISIBLE : View.GONE;
		}
		boolean itemEnabledRegisterButton = false;
		// With a null item the flag stays false even though 0x8000 is set; if only 0x4 is dirty,
		// 0x8000 is never set and this read is skipped.
		if ((dirtyFlags & 0x8000L) != 0 && item != null) {
			itemEnabledRegisterButton = item.enableRegisterButton;
		}
		int groupSecondVisibility = 0;
		// Example: showAppLogin false with enableRegisterButton true gives groupSecond VISIBLE,
		// while showAppLogin true forces it GONE whatever the register flag holds.
		if ((dirtyFlags & 0xaL) != 0) {
			// the second group is only shown when the app login is hidden
			if (!notShowAppLogin) {
				itemEnabledRegisterButton = false;
			}
			if (itemEnabledRegisterButton) {
				dirtyFlags |= 0x200L;
			} else {
				dirtyFlags |= 0x100L;
			}
			groupSecondVisibility = itemEnabledRegisterButton ? View.VISIBLE : View.GONE;
		}

		if ((dirtyFlags & 0xaL) != 0) {
			groupContent.setVisibility(groupContentVisibility);
			// The text is the item's customerSupportString as a SpannableString, or null when no
			// item is set.
			androidx.databinding.adapters.TextViewBindingAdapter.setText(labelText, itemCustomerSupportString);
			groupFirst.setVisibility(groupFirstVisibility);
			groupSecond.setVisibility(groupSecondVisibility);
			// infoText's visibility follows the guest-start flag, while its text key is bound
			// separately under 0x8 below.
			infoText.setVisibility(guestLoginVisibility);
		}
		if ((dirtyFlags & 0x8L) != 0) {
			ViewTextBinder.bindText(backButton, "stove_auth_ui_stove_app_button");
			ViewTextBinder.bindText(titleText, "stove_auth_ui_login_description");
			ViewTextBinder.bindHint(emailInput, "stove_auth_ui_captcha_hint");
			ViewTextBinder.bindText(counterText, "stove_auth_ui_captcha_refresh_message");
			ViewTextBinder.bindHint(codeInput, "stove_auth_ui_email_login_hint");
			ViewTextBinder.bindText(errorText, "stove_auth_ui_email_find_password");
			ViewTextBinder.bindText(infoText, "stove_auth_ui_guest_login");
			ViewTextBinder.bindText(resendButton, "stove_auth_ui_email_login_button");
			ViewTextBinder.bindHint(memoInput, "stove_auth_ui_email_login_password_hint");
			ViewTextBinder.bindText(footerText, "stove_auth_ui_email_register");
		}
		if ((dirtyFlags & 0xcL) != 0) {
			rootLayout.setVisibility(emailTitleInputVisibility);
		}
		// Runs on every pass, so the progress include rebinds even when no local bit changed.
		executeBindingsOn(progressInclude);
	}
}
