/*
 * Binds a reset-password form with a titled progress include, driven by two booleans from
 * EmailLoginBaseBinding. setIsLoading marks 0x2, setHasNetworkError marks 0x4 and invalidateAll
 * marks 0x8 for everything, and each one requests a rebind. executeBindings turns the loading flag
 * into a left drawable on passwordInput and the error flag into left drawables on emailInput and
 * passwordErrorInput. A full refresh also reapplies fixed string keys. The tests use 0xa and 0xc,
 * so each drawable group updates on its own bit or on a full refresh.
 */
package com.fenvozo.auth.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ResourceIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class ResetPasswordBinding3 extends EmailLoginBaseBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	private long mDirtyFlags = 0xffffffffffffffffL;

	static {
		// 14 slots: slot 8 receives the titled progress include found under root slot 0, and slots
		// 9 to 13 come from the ids below.
		sIncludes = new ViewDataBinding.IncludedLayouts(14);
		sIncludes.setIncludes(0, new String[] { "stove_auth_ui_progress_for_title_exist" }, new int[] { 8 }, new int[] { LayoutIds.stove_auth_ui_progress_for_title_exist });
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(ViewIds.backgroundImage, 9);
		sViewsWithIds.put(ViewIds.titleImage, 10);
		sViewsWithIds.put(ViewIds.cancelButton, 11);
		sViewsWithIds.put(ViewIds.closeButton, 12);
		sViewsWithIds.put(ViewIds.guideline, 13);
	}

	public ResetPasswordBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
	}

	private ResetPasswordBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1, (android.widget.Button) bindings[11], (android.widget.ImageView) bindings[9], (androidx.constraintlayout.widget.Guideline) bindings[13], (android.widget.Button) bindings[12], (android.widget.Button) bindings[5], (android.widget.EditText) bindings[4], (android.widget.EditText) bindings[2], (android.widget.TextView) bindings[7], (android.widget.EditText) bindings[3], (com.fenvozo.auth.ui.binding.ProgressTitleBinding) bindings[8], (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[1], (android.widget.ImageView) bindings[10]);
		findPasswordButton.setTag(null);
		emailInput.setTag(null);
		passwordInput.setTag(null);
		emailErrorText.setTag(null);
		((ConstraintLayout) bindings[0]).setTag(null);
		passwordErrorInput.setTag(null);
		setContainedBinding(progressInclude);
		titleText.setTag(null);
		subtitleText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Replaces any pending setter bits with the full-refresh bit, which every block in
			// executeBindings accepts.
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
	public void setIsLoading(boolean IsLoading) {
		// The value is stored outside the lock; only the dirty bit is synchronized.
		this.mIsLoading = IsLoading;
		synchronized (this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(4);
		super.requestRebind();
	}

	@Override
	public void setHasNetworkError(boolean HasNetworkError) {
		this.mHasNetworkError = HasNetworkError;
		synchronized (this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
	}

	@Override
	public void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			// The flags are reset under the lock before any view is touched, so a setter call made
			// meanwhile schedules another pass.
			mDirtyFlags = 0;
		}
		boolean isLoading = mIsLoading;
		boolean hasNetworkError = mHasNetworkError;
		Drawable emailInputDrawable = null;
		Drawable emailLoginButtonDrawable = null;
		Drawable errorEditDrawable = null;
		// Example: isLoading true loads activeInputDrawable from passwordInput's own context;
		// false leaves null, and applying null below removes passwordInput's left drawable.
		if ((dirtyFlags & 0xaL) != 0) {
			if (isLoading) {
				dirtyFlags |= 0x200L;
			} else {
				dirtyFlags |= 0x100L;
			}
			emailLoginButtonDrawable = (isLoading) ? androidx.appcompat.content.res.AppCompatResources
					.getDrawable(passwordInput.getContext(), ResourceIds.activeInputDrawable) : null;
		}
		// Error true gives both inputs highlightInputDrawable and false gives
		// defaultInputDrawable, so these two inputs get a drawable in both states rather than
		// null.
		if ((dirtyFlags & 0xcL) != 0) {
			if (hasNetworkError) {
				dirtyFlags |= 0x20L;
				dirtyFlags |= 0x80L;
			} else {
				dirtyFlags |= 0x10L;
				dirtyFlags |= 0x40L;
			}
			emailInputDrawable = androidx.appcompat.content.res.AppCompatResources
					.getDrawable(emailInput.getContext(), hasNetworkError ? ResourceIds.highlightInputDrawable : ResourceIds.defaultInputDrawable);
			errorEditDrawable = (hasNetworkError) ? androidx.appcompat.content.res.AppCompatResources
					.getDrawable(passwordErrorInput.getContext(), ResourceIds.highlightInputDrawable) : androidx.appcompat.content.res.AppCompatResources.getDrawable(passwordErrorInput
							.getContext(), ResourceIds.defaultInputDrawable);
		}
		// Text keys are applied only on a full refresh, because neither setter changes them.
		if ((dirtyFlags & 0x8L) != 0) {
			ViewTextBinder.bindText(findPasswordButton, "stove_auth_ui_confirm");
			ViewTextBinder.bindHint(emailInput, "stove_auth_ui_reset_password_confirm_hint");
			ViewTextBinder.bindHint(passwordInput, "stove_auth_ui_reset_password_current_hint");
			ViewTextBinder.bindText(emailErrorText, "stove_auth_ui_email_find_password");
			ViewTextBinder.bindHint(passwordErrorInput, "stove_auth_ui_reset_password_new_hint");
			ViewTextBinder.bindText(titleText, "stove_auth_ui_reset_password_description");
			ViewTextBinder.bindText(subtitleText, "stove_auth_ui_reset_password_title");
		}
		if ((dirtyFlags & 0xcL) != 0) {
			// Each drawable is applied under the same bit test that computed it, so a loading
			// change leaves the error drawables as they were, and the reverse.
			androidx.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(emailInput, emailInputDrawable);
			androidx.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(passwordErrorInput, errorEditDrawable);
		}
		if ((dirtyFlags & 0xaL) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(passwordInput, emailLoginButtonDrawable);
		}
		// Always runs, so the titled progress include is rebound on every pass.
		executeBindingsOn(progressInclude);
	}
}
