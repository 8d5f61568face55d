/*
 * Abstract data-binding holder for the app update layout. The inflate overloads build it from
 * LayoutIds.appUpdate, and the constructor keeps direct references to the version, description and
 * title texts and to the cancel and update buttons. A subclass implements setAppUpdate, which
 * stores the model in appUpdate and schedules the rebind that fills these views.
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
import com.fenvozo.auth.ui.operation.AppUpdate;

public abstract class AppUpdateBinding2 extends ViewDataBinding {
    /**
     * Receives ten views in the fixed order a subclass pulls them from its mapped view array; only
     * the six needed for binding are kept in fields.
     */
    public AppUpdateBinding2(Object obj, View view, int i, Button button, ImageView imageView, Button button2, Button button3, TextView textView, TextView textView2, TextView textView3, TextView textView4, ImageView imageView2, Button button4) {
        super(obj, view, i);
        this.cancelButton = button2;
        this.currentVersionText = textView;
        this.descriptionText = textView2;
        this.latestVersionText = textView3;
        this.titleText = textView4;
        this.updateButton = button4;
    }

    /**
     * Uses the default binding component set through DataBindingUtil; z says whether the inflated
     * view is attached to viewGroup.
     */
    public static AppUpdateBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AppUpdateBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (AppUpdateBinding2) ViewDataBinding.inflateInternal(layoutInflater, LayoutIds.appUpdate, viewGroup, z, obj);
    }

    public abstract void setAppUpdate( AppUpdate appUpdate);

    /**
     * Written by the subclass setter before it raises its dirty bit, so the next executeBindings
     * reads the newest model.
     */
    public  AppUpdate appUpdate;

    public final Button cancelButton;

    public final TextView currentVersionText;

    public final TextView descriptionText;

    public final TextView latestVersionText;

    public final TextView titleText;

    public final Button updateButton;
}
