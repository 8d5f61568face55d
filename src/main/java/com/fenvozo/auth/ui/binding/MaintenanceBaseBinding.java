/*
 * Declares an abstract binding holder for a maintenance screen. It keeps a title, a time and a
 * description text, a notice button and an action text as final view fields, plus a mutable
 * Maintenance value that a subclass reads when binding.
 */
package com.fenvozo.auth.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.operation.Maintenance;

public abstract class MaintenanceBaseBinding extends ViewDataBinding {

    public final TextView titleText;

    /**
     * Public and not final; the subclass's executeBindings reads it, and assigning it does not
     * request a rebind.
     */
    public Maintenance maintenance;

    public final Button noticeButton;

    public final TextView timeText;

    public final TextView descriptionText;

    public final TextView actionText;

    /**
     * Only five of the thirteen view arguments are stored; the buttons and image views before
     * titleText, and the other image views, are discarded.
     */
    public MaintenanceBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, Button firstButton, ImageView button, Button defaultImage, ImageView button1, ImageView button2, ImageView button3, TextView titleText, Button noticeButton, TextView timeText, ImageView imageView, TextView descriptionText, TextView actionText, ImageView imageView1) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.noticeButton = noticeButton;
        this.timeText = timeText;
        this.descriptionText = descriptionText;
        this.actionText = actionText;
    }
}
