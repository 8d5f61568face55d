/*
 * Declares the abstract binding type for the profile_list layout: it keeps the views a subclass
 * supplies, offers a public model field and provides static inflate helpers. Inflation goes
 * through the default DataBindingComponent and inflateInternal, which builds the binding
 * registered for LayoutIds.profile_list and casts it to this type. Subclasses implement setModel
 * and decide how the stored LinkData reaches the views.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.LinkData;

public abstract class ProfileListBinding extends ViewDataBinding {
    /**
     * Public and mutable so that a subclass's setModel can store the model its executeBindings
     * reads later.
     */
    public LinkData model;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final ProgressTitleBinding progressInclude;

    @NonNull
    public final TextView messageText;

    public ProfileListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button primaryButton
        , android.widget.ImageView titleImage
        , android.widget.Button secondaryButton
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
        , androidx.recyclerview.widget.RecyclerView listView
        , ProgressTitleBinding progressInclude
        , android.widget.TextView messageText
        , android.widget.ImageView bannerImage
        ) {
        // _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks,
        // and TitleExistListBindingImpl passes 1.
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.listView = listView;
        this.progressInclude = progressInclude;
        this.messageText = messageText;
    }
    /**
     * Implementations store the model and schedule a rebind, and a null model is allowed.
     */
    public abstract void setModel(@Nullable LinkData model);

    @NonNull
    public static ProfileListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the application's default DataBindingComponent from DataBindingUtil, so callers
        // need not supply one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ProfileListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast succeeds only if the binding created for profile_list is a subtype of this
        // class, and otherwise throws ClassCastException.
        return (ProfileListBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.profile_list, root, attachToRoot, component);
    }

}
