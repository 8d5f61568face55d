/*
 * Declares an abstract data-binding holder for a layout with confirm, cancel and action buttons, a
 * text input, title and message texts and an included progress-title binding. A subclass maps an
 * inflated view tree into the constructor's arguments, and the constructor keeps seven of them in
 * public final fields. Both inflate overloads end in ViewDataBinding.inflateInternal with the
 * fixed LayoutIds.buttonGroup layout. The three-argument overload supplies DataBindingUtil's
 * default component.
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

public abstract class ButtonGroupBinding extends ViewDataBinding {

    public final Button confirmButton;

    public final Button cancelButton;

    public final EditText inputField;

    public final ProgressTitleBinding progressTitle;

    public final Button actionButton;

    public final TextView titleText;

    public final TextView messageText;

    /**
     * The four ImageView parameters are accepted but never stored, so only the seven kept views
     * can be reached through this type.
     */
    public ButtonGroupBinding(Object _bindingComponent, View _root, int _localFieldCount, Button confirmButton, ImageView imageView, Button cancelButton, ImageView imageView2, EditText inputField, ImageView imageView3, ProgressTitleBinding progressTitle, Button actionButton, TextView titleText, ImageView imageView4, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.inputField = inputField;
        this.progressTitle = progressTitle;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    /**
     * Returns the concrete binding that the data-binding runtime creates for this layout id, cast
     * to this abstract type.
     */
    public static ButtonGroupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ButtonGroupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ButtonGroupBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.buttonGroup, root, attachToRoot, component);
    }
}
