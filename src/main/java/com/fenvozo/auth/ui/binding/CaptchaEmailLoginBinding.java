/*
 * Binds a captcha email-login screen to LoginLayoutBinding's view fields. The public constructor
 * collects the inflated views into a 17-slot array, and the private one passes the typed views up
 * and marks a first pass. executeBindings then passes a fixed string key to ViewTextBinder for
 * each of eight text and hint views. Only the 0x2 bit is used, so a pass either reapplies every
 * key or none of them. The included progress layout is rebound on every pass, and its pending work
 * counts as pending here.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class CaptchaEmailLoginBinding extends LoginLayoutBinding {

	/**
	 * Sized to the 17 binding slots: slot 9 receives the included progress layout found under the
	 * root view in slot 0, and slots 10 to 16 come from the view ids mapped below.
	 */
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	/**
	 * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x2.
	 */
	private long mDirtyFlags = 0xffffffffffffffffL;

	static {
		sIncludes = new ViewDataBinding.IncludedLayouts(17);
		sIncludes.setIncludes(0, new String[] { "stove_auth_ui_progress" }, new int[] { 9 }, new int[] { LayoutIds.stove_auth_ui_progress });
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(ViewIds.backgroundImage, 10);
		sViewsWithIds.put(ViewIds.logoImage, 11);
		sViewsWithIds.put(ViewIds.captchaLayout, 12);
		sViewsWithIds.put(ViewIds.captchaImage, 13);
		sViewsWithIds.put(ViewIds.captchaErrorText, 14);
		sViewsWithIds.put(ViewIds.cancelButton, 15);
		sViewsWithIds.put(ViewIds.closeButton, 16);
	}

	public CaptchaEmailLoginBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
	}

	private CaptchaEmailLoginBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1, (android.widget.Button) bindings[15], (android.widget.ImageView) bindings[10], (android.widget.EditText) bindings[4], (androidx.constraintlayout.widget.ConstraintLayout) bindings[12], (android.widget.TextView) bindings[14], (android.widget.TextView) bindings[3], (android.widget.Button) bindings[16], (android.widget.TextView) bindings[6], (android.widget.EditText) bindings[1], (android.widget.TextView) bindings[8], (android.widget.ImageView) bindings[13], (android.widget.Button) bindings[5], (android.widget.EditText) bindings[2], (com.fenvozo.auth.ui.binding.ProgressBinding) bindings[9], (android.widget.TextView) bindings[7], (android.widget.ImageView) bindings[11]);
		// mapBindings has already used these layout tags to locate the views, so they are cleared
		// here.
		emailEdit.setTag(null);
		captchaHintText.setTag(null);
		emailFindText.setTag(null);
		emailPasswordEdit.setTag(null);
		guestLoginButton.setTag(null);
		emailHintEdit.setTag(null);
		((ConstraintLayout) bindings[0]).setTag(null);
		dotsText.setTag(null);
		// Registers the included binding as a child of this one, so it is tied to this binding's
		// lifecycle.
		setContainedBinding(progressInclude);
		emailDotImage.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Assigns rather than ORs, so the all-ones start value is dropped and the single bit
			// 0x2 stands for every binding in this class.
			mDirtyFlags = 0x2L;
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
	public void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			// The snapshot and reset happen under the lock, so an invalidateAll arriving during
			// the pass sets the bit again and is not lost.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		if ((dirtyFlags & 0x2L) != 0) {
			ViewTextBinder.bindHint(emailEdit, "stove_auth_ui_captcha_hint");
			ViewTextBinder.bindText(captchaHintText, "stove_auth_ui_captcha_security_description");
			ViewTextBinder.bindText(emailFindText, "stove_auth_ui_email_dot");
			ViewTextBinder.bindHint(emailPasswordEdit, "stove_auth_ui_email_login_hint");
			ViewTextBinder.bindText(registerText, "stove_auth_ui_email_find_password");
			ViewTextBinder.bindHint(emailHintEdit, "stove_auth_ui_email_login_password_hint");
			ViewTextBinder.bindText(emailRegisterButton, "stove_auth_ui_email_login_button");
			ViewTextBinder.bindText(dotsText, "stove_auth_ui_email_register");
		}
		// Runs whether or not 0x2 was set, so the progress layout flushes its own pending bindings
		// on every pass.
		executeBindingsOn(progressInclude);
	}
}
