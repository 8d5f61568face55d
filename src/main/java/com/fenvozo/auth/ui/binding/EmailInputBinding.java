/*
 * Declares an abstract data-binding holder for an email input layout. It exposes confirm, cancel
 * and action buttons, an edit field, title, message and description texts, and an included
 * progress binding as public final fields. A generated subclass maps the inflated views into the
 * constructor, which drops the guideline and the four image views it is given. The static inflate
 * overloads inflate LayoutIds.emailInput through ViewDataBinding.inflateInternal. The short
 * overload uses the default binding component.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class EmailInputBinding extends ViewDataBinding {
    public final Button confirmButton;
    public final Button cancelButton;
    public final EditText inputField;
    public final TextView titleText;
    public final TextView messageText;
    public final TextView descriptionText;
    public final ProgressBinding progressBinding;
    public final Button actionButton;

    /**
     * Argument order must match the subclass's mapping, including the Guideline and ImageView
     * slots that are discarded here.
     */
    public EmailInputBinding(Object _bindingComponent, View _root, int _localFieldCount, Button confirmButton, ImageView imageView, Guideline guideline, Button cancelButton, ImageView imageView2, EditText inputField, TextView titleText, TextView messageText, TextView descriptionText, ImageView imageView3, ProgressBinding progressBinding, Button actionButton, ImageView imageView4) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.inputField = inputField;
        this.titleText = titleText;
        this.messageText = messageText;
        this.descriptionText = descriptionText;
        this.progressBinding = progressBinding;
        this.actionButton = actionButton;
    }

    /**
     * Same as the four-argument form, with DataBindingUtil.getDefaultComponent() as the component.
     */
    public static EmailInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EmailInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast holds only if the runtime maps LayoutIds.emailInput to a subclass of this type.
        return (EmailInputBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.emailInput, root, attachToRoot, component);
    }
}
