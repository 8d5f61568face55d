/*
 * Declares the view fields of the email registration layout, along with a nested
 * ProgressTitleBinding for its included progress layout. It also offers inflate helpers that
 * create the matching binding. The constructor passes the component, root and count of observed
 * local fields to ViewDataBinding, then stores seven of the views it receives as final fields. A
 * concrete subclass decides which mapped view goes into each parameter.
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

public abstract class EmailRegisterBinding extends ViewDataBinding {
    public final Button registerButton;
    public final Button backButton;
    public final EditText hintInput;
    /**
     * This is the binding of the included progress layout, not a view. It has its own dirty state
     * and pending work.
     */
    public final ProgressTitleBinding progress;
    public final Button sendButton;
    public final TextView anotherTitleText;
    public final TextView anotherDescriptionText;

    public EmailRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button registerButton
        , ImageView topBarBack
        , Button backButton
        , ImageView topBarTitle
        , EditText hintInput
        , ImageView topBarAction
        , ProgressTitleBinding progress
        , Button sendButton
        , TextView anotherTitleText
        , ImageView circleCheckIcon
        , TextView anotherDescriptionText
        ) {
        // Must run first, as in any constructor, so the base binding exists before the view
        // references are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.registerButton = registerButton;
        this.backButton = backButton;
        this.hintInput = hintInput;
        this.progress = progress;
        this.sendButton = sendButton;
        this.anotherTitleText = anotherTitleText;
        this.anotherDescriptionText = anotherDescriptionText;
    }

    public static EmailRegisterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EmailRegisterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The layout id picks the binding to build, and the generic return casts it to this type.
        // With attachToRoot true, the new layout is added to root.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.emailRegister, root, attachToRoot, component);
    }

}
