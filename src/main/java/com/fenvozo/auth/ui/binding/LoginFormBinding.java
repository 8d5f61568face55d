/*
 * Abstract binding for the login form layout (LayoutIds.loginForm), created through the inflate
 * overloads. The constructor keeps the subtitle and message texts, two buttons, the input field,
 * the logo, and the binding of an included layout. Loading state is pushed in through setLoading,
 * which a subclass implements.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class LoginFormBinding extends ViewDataBinding {
    /**
     * Arguments arrive in the order a subclass reads them from its mapped view array; the last one
     * is the binding of an included layout rather than a view.
     */
    public LoginFormBinding(Object obj, View view, int i, Button button, ImageView imageView, TextView textView, TextView textView2, Button button2, Button button3, EditText editText, ImageView imageView2, ViewDataBinding viewDataBinding) {
        super(obj, view, i);
        this.subtitleText = textView;
        this.messageText = textView2;
        this.primaryButton = button2;
        this.secondaryButton = button3;
        this.inputField = editText;
        this.logoImage = imageView2;
        this.includedBinding = viewDataBinding;
    }

    /**
     * Uses the default binding component; z says whether the new view is attached to viewGroup.
     */
    public static LoginFormBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoginFormBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (LoginFormBinding) ViewDataBinding.inflateInternal(layoutInflater, LayoutIds.loginForm, viewGroup, z, obj);
    }

    public abstract void setLoading(boolean z);

    public final EditText inputField;

    public final TextView messageText;

    public final TextView subtitleText;
    /**
     * Binding of an included layout, typed only as ViewDataBinding, so its views are reached by
     * casting or through its own API.
     */
    public final ViewDataBinding includedBinding;

    public final Button primaryButton;

    public final Button secondaryButton;

    public final ImageView logoImage;
}
