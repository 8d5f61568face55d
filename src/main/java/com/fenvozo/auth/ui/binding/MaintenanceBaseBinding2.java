/*
 * Declares the public views and the Maintenance variable of the binding for LayoutIds.maintenance,
 * plus static inflate helpers. The concrete subclass decides how setMaintenance turns the variable
 * into view state.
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
import com.fenvozo.auth.ui.operation.Maintenance;

public abstract class MaintenanceBaseBinding2 extends ViewDataBinding {
    public final Button actionButton;
    public final TextView titleText;
    public final Button noticesButton;
    public final TextView descriptionText;
    public final TextView timeText;
    public final TextView maintenanceTitleText;
    /**
     * Written by setMaintenance in the concrete binding, which also schedules a rebind. Assigning
     * the field directly changes nothing on screen until something else triggers a rebind.
     */
    public Maintenance maintenance;

    /**
     * The back and close controls and the image views are accepted but not stored. Only the six
     * views that carry text become fields.
     */
    public MaintenanceBaseBinding2(Object bindingComponent
            , View root
            , int localFieldCount
            , Button backButton
            , ImageView closeButton
            , Button actionButton
            , ImageView logo
            , ImageView brandLogo
            , ImageView storeLogo
            , TextView titleText
            , Button noticesButton
            , TextView descriptionText
            , ImageView iconView
            , TextView timeText
            , TextView maintenanceTitleText
            , ImageView arrowView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.noticesButton = noticesButton;
        this.descriptionText = descriptionText;
        this.timeText = timeText;
        this.maintenanceTitleText = maintenanceTitleText;
    }

    public abstract void setMaintenance(Maintenance maintenance);

    public static MaintenanceBaseBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MaintenanceBaseBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Throws ClassCastException if the binding generated for LayoutIds.maintenance does not
        // extend this class.
        return (MaintenanceBaseBinding2)ViewDataBinding.inflateInternal(inflater, LayoutIds.maintenance, root, attachToRoot, bindingComponent);
    }
}
