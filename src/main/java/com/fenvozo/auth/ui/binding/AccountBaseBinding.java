/*
 * Abstract view binding for the layout LayoutIds.stove_auth_ui_account. It keeps final references
 * to that layout's buttons, inputs, texts, constraint groups, list, divider and an included
 * ProgressBinding, and it has two mutable binding variables, mItem and mHasNetworkError. A
 * concrete subclass passes every view through the constructor and implements setItem and
 * setHasNetworkError, while getItem only reads mItem back. Callers get an instance through the
 * static inflate methods: the three-argument form adds the default component and forwards to the
 * four-argument form, which inflates the layout through ViewDataBinding and casts the result.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.LoginData;

public abstract class AccountBaseBinding extends ViewDataBinding {
    @NonNull
    public final Group groupContent;
    /**
     * Public and not final, so any code can assign it; getItem returns whatever it holds, which is
     * null until something sets it.
     */
    public LoginData mItem;
    @NonNull
    public final Button backButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final Button nextButton;
    /**
     * Plain boolean binding variable paired with setHasNetworkError; it starts as false.
     */
    public boolean mHasNetworkError;
    @NonNull
    public final EditText emailInput;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView counterText;
    @NonNull
    public final EditText codeInput;
    @NonNull
    public final Group groupFirst;
    @NonNull
    public final Group groupSecond;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final RecyclerView itemList;
    @NonNull
    public final Button resendButton;

    @NonNull
    public final EditText memoInput;
    /**
     * Nested binding for the included progress layout, so that layout's views are reached through
     * this object rather than as direct fields.
     */
    @NonNull
    public final ProgressBinding progressInclude;

    @NonNull
    public final View dividerView;
    @NonNull
    public final TextView footerText;

    /**
     * Takes every view from the subclass by position and forwards the first three arguments to
     * ViewDataBinding. The subclass must keep exactly this order: many neighbouring parameters
     * share a type (several Buttons, TextViews and Groups), so swapping two of them compiles and
     * runs but wires the wrong view to a field.
     */
    public AccountBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Group groupContent
            , Button backButton
            , TextView titleText
            , Button nextButton
            , ImageView logoImage
            , EditText emailInput
            , ConstraintLayout rootLayout
            , TextView descriptionText
            , TextView hintText
            , Guideline topGuide2Guideline
            , Button actionButton
            , TextView labelText
            , TextView counterText
            , EditText codeInput
            , Group groupFirst
            , Group groupSecond
            , TextView errorText
            , TextView infoText
            , ImageView iconImage
            , RecyclerView itemList
            , Button resendButton
            , EditText memoInput

            , ProgressBinding progressInclude

            , View dividerView
            , TextView footerText
            , ImageView closeImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupContent = groupContent;
        this.backButton = backButton;
        this.titleText = titleText;
        this.nextButton = nextButton;
        this.emailInput = emailInput;
        this.rootLayout = rootLayout;
        this.descriptionText = descriptionText;
        this.hintText = hintText;
        this.actionButton = actionButton;
        this.labelText = labelText;
        this.counterText = counterText;
        this.codeInput = codeInput;
        this.groupFirst = groupFirst;
        this.groupSecond = groupSecond;
        this.errorText = errorText;
        this.infoText = infoText;
        this.iconImage = iconImage;
        this.itemList = itemList;
        this.resendButton = resendButton;
        this.memoInput = memoInput;

        this.progressInclude = progressInclude;

        this.dividerView = dividerView;
        this.footerText = footerText;
    }

    /**
     * Implemented by the concrete binding; null is an accepted value.
     */
    public abstract void setItem(@Nullable LoginData Item);

    @Nullable
    public LoginData getItem() {
        return mItem;
    }

    public abstract void setHasNetworkError(boolean HasNetworkError);

    /**
     * Fills in DataBindingUtil's default component; attachToRoot follows LayoutInflater rules, so
     * with a null root the inflated view is returned unattached.
     */
    @NonNull
    public static AccountBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast only succeeds if the binding created for the layout extends AccountBaseBinding;
     * otherwise it throws ClassCastException.
     */
    @Deprecated
    @NonNull
    public static AccountBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (AccountBaseBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.stove_auth_ui_account, root, attachToRoot, bindingComponent);
    }
}
