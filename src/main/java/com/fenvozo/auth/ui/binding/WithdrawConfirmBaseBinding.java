/*
 * Declares the public text views, the confirm button and the date variable of the binding for
 * LayoutIds.withdrawConfirm, plus static inflate helpers that build the concrete binding for that
 * layout. A subclass maps the views and passes them to the constructor in the declared order.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class WithdrawConfirmBaseBinding extends ViewDataBinding {
    public final TextView cancelDescriptionText;
    public final TextView confirmTitleText;
    public final Button confirmButton;
    public final TextView confirmDescriptionText;
    public final TextView dateText;
    public final TextView withdrawTitleText;
    /**
     * Set through setDate in the concrete binding, which also raises a flag and schedules a
     * rebind. A direct write is not shown until the next rebind.
     */
    public String date;

    /**
     * closeButton, titleIcon and titleImage are accepted but not stored.
     */
    public WithdrawConfirmBaseBinding(Object bindingComponent
            , View root
            , int localFieldCount
            , ImageView closeButton
            , TextView cancelDescriptionText
            , TextView confirmTitleText
            , Button confirmButton
            , TextView confirmDescriptionText
            , TextView dateText
            , ImageView titleIcon
            , TextView withdrawTitleText
            , ImageView titleImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cancelDescriptionText = cancelDescriptionText;
        this.confirmTitleText = confirmTitleText;
        this.confirmButton = confirmButton;
        this.confirmDescriptionText = confirmDescriptionText;
        this.dateText = dateText;
        this.withdrawTitleText = withdrawTitleText;
    }

    public abstract void setDate(String date);

    public static WithdrawConfirmBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WithdrawConfirmBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Throws ClassCastException if the binding generated for LayoutIds.withdrawConfirm does
        // not extend this class.
        return (WithdrawConfirmBaseBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.withdrawConfirm, root, attachToRoot, bindingComponent);
    }
}
