/*
 * Declares the abstract data-binding base for the email registration layout. Concrete subclasses
 * map the inflated views and pass them to this constructor, which keeps eight of them as public
 * final fields for callers. The static inflate methods inflate the registration layout through
 * ViewDataBinding.inflateInternal, which builds the binding class registered for that layout.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class EmailRegisterBaseBinding2 extends ViewDataBinding {
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final Button nextButton;
    @NonNull
    public final EditText emailEdit;
    @NonNull
    public final EditText passwordEdit;
    @NonNull
    public final EditText confirmPasswordEdit;
    @NonNull
    public final ProgressBinding progress;
    @NonNull
    public final Button submitButton;
    @NonNull
    public final TextView titleText;

    /**
     * localFieldCount sizes ViewDataBinding's table of observed local fields, and
     * EmailRegisterBinding4 passes 1. The view parameters arrive in the slot order that the
     * subclass's casts produce.
     */
    public EmailRegisterBaseBinding2(
            @NonNull Object bindingComponent,
            @NonNull View root,
            int localFieldCount,
            @NonNull Button cancelButton,
            @NonNull ImageView imageView,
            @Nullable Guideline guideline,
            @NonNull Button nextButton,
            @NonNull EditText emailEdit,
            @NonNull EditText passwordEdit,
            @NonNull EditText confirmPasswordEdit,
            @NonNull ProgressBinding progress,
            @NonNull Button submitButton,
            @NonNull TextView titleText,
            @NonNull ImageView image) {
        // The superclass must be initialised before the view fields are assigned, as Java requires
        // for a super call.
        super(bindingComponent, root, localFieldCount);
        this.cancelButton = cancelButton;
        this.nextButton = nextButton;
        this.emailEdit = emailEdit;
        this.passwordEdit = passwordEdit;
        this.confirmPasswordEdit = confirmPasswordEdit;
        this.progress = progress;
        this.submitButton = submitButton;
        this.titleText = titleText;
    }

    @NonNull
    public static EmailRegisterBaseBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the application's default DataBindingComponent, which is null when none has been
        // set.
        return inflateInternal(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EmailRegisterBaseBinding2 inflateInternal(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // attachToRoot decides whether the inflated view is added to root; with a null root, no
        // parent layout params are applied to the inflated view.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.email_register, root, attachToRoot, bindingComponent);
    }
}
