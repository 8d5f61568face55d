/*
 * Abstract base for the view_layout binding. It holds final references to the layout's buttons,
 * check box, text views and titled progress include, which subclasses supply through the
 * constructor, and it offers static inflate methods. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with LayoutIds.view_layout; the three-argument form supplies the
 * default binding component.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class ViewLayoutBinding extends ViewDataBinding {

	public final Button stoveAppButton;
	public final AppCompatCheckBox autoLoginCheckBox;
	public final Button confirmButton;
	public final TextView newPasswordInput;
	public final TextView currentPasswordInput;
	public final TextView emailFindPasswordText;
	public final TextView confirmPasswordInput;
	public final TextView titleText;
	public final TextView descriptionText;
	public final ProgressTitleBinding progressBinding;
	public final TextView emailDotText;
	public final Button loginButton;

	/**
	 * localFieldCount goes straight to ViewDataBinding, which sizes its tracking of observed local
	 * fields from it.
	 */
	public ViewLayoutBinding(Object bindingComponent, View root, int localFieldCount, android.widget.Button stoveAppButton, android.widget.ImageView confirmButtonIcon, androidx.appcompat.widget.AppCompatCheckBox autoLoginCheckBox, android.widget.Button confirmButton, android.widget.TextView newPasswordInput, android.widget.TextView currentPasswordInput, android.widget.TextView emailFindPasswordText, android.widget.TextView confirmPasswordInput, android.widget.TextView titleText, android.widget.TextView descriptionText, android.widget.ImageView backButton, com.fenvozo.auth.ui.binding.ProgressTitleBinding progressBinding, android.widget.TextView emailDotText, android.widget.ImageView loginButtonIcon, android.widget.Button loginButton) {
		super(bindingComponent, root, localFieldCount);
		this.stoveAppButton = stoveAppButton;
		this.autoLoginCheckBox = autoLoginCheckBox;
		this.confirmButton = confirmButton;
		this.newPasswordInput = newPasswordInput;
		this.currentPasswordInput = currentPasswordInput;
		this.emailFindPasswordText = emailFindPasswordText;
		this.confirmPasswordInput = confirmPasswordInput;
		this.titleText = titleText;
		this.descriptionText = descriptionText;
		this.progressBinding = progressBinding;
		this.emailDotText = emailDotText;
		this.loginButton = loginButton;
	}

	public static ViewLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		// Uses whatever component DataBindingUtil.setDefaultComponent last registered.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ViewLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
		// The cast relies on the binding mapper returning a subclass of this type for
		// LayoutIds.view_layout; attachToRoot decides whether the inflated tree is added to root.
		return (ViewLayoutBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.view_layout, root, attachToRoot, bindingComponent);
	}
}
