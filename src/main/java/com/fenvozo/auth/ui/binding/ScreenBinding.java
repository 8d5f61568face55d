/*
 * Abstract binding for the LayoutIds.screen layout. The constructor takes the layout's views in a
 * fixed order and keeps most of them as public final fields for screen code to use directly,
 * including three constraint Groups, a RecyclerView and the binding of an included progress
 * layout. Two pieces of state come from outside: a subclass implements setLoading and
 * setViewModel, with loading and viewModel held as public fields. getViewModel returns the stored
 * LoginData2, or null before one is assigned.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.LoginData2;

public abstract class ScreenBinding extends ViewDataBinding {
    /**
     * Views and the included ProgressBinding arrive in the order a subclass reads them from its
     * mapped array; adding or moving a view means changing that order in both places.
     */
    public ScreenBinding(Object obj, View view, int i, Group group, Button button, TextView textView, Button button2, ImageView imageView, EditText editText, ConstraintLayout constraintLayout, TextView textView2, TextView textView3, Guideline guideline, Button button3, TextView textView4, TextView textView5, EditText editText2, Group group2, Group group3, TextView textView6, TextView textView7, ImageView imageView2, RecyclerView recyclerView, Button button4, EditText editText3, ProgressBinding progressBinding, View view2, TextView textView8, ImageView imageView3) {
        super(obj, view, i);
        this.titleGroup = group;
        this.closeButton = button;
        this.titleText = textView;
        this.confirmButton = button2;
        this.emailInput = editText;
        this.rootLayout = constraintLayout;
        this.messageText = textView2;
        this.linkText = textView3;
        this.retryButton = button3;
        this.errorText = textView4;
        this.footerText = textView5;
        this.passwordInput = editText2;
        this.optionalGroup = group2;
        this.extraGroup = group3;
        this.subtitleText = textView6;
        this.captionText = textView7;
        this.logoImage = imageView2;
        this.itemList = recyclerView;
        this.actionButton = button4;
        this.codeInput = editText3;
        this.progressInclude = progressBinding;
        this.divider = view2;
        this.counterText = textView8;
    }

    /**
     * Inflates with the default binding component; z says whether the view is attached to
     * viewGroup.
     */
    public static ScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (ScreenBinding) ViewDataBinding.inflateInternal(layoutInflater, LayoutIds.screen, viewGroup, z, obj);
    }

    /**
     * Returns the field as it stands, with no rebind or copy.
     */
    public LoginData2 getViewModel() {
        return this.viewModel;
    }

    public abstract void setLoading(boolean z);

    /**
     * Declared here and implemented by a subclass, which is expected to bind the model into the
     * views.
     */
    public abstract void setViewModel( LoginData2 loginData2);

    public final Button actionButton;
    public final Button closeButton;
    public final Button confirmButton;
    public final EditText codeInput;
    /**
     * Not final, unlike the view references, so it can change after construction.
     */
    public boolean loading;
    public final Button retryButton;
    public final TextView captionText;
    public final TextView footerText;
    public final TextView titleText;

    /**
     * The three Groups are constraint-layout groups, so each one can show or hide several views
     * together.
     */
    public final Group extraGroup;
    public final Group optionalGroup;
    public final Group titleGroup;
    public final ConstraintLayout rootLayout;
    public final View divider;

    public final TextView linkText;
    public final EditText emailInput;

    public final TextView errorText;

    public final ImageView logoImage;
    /**
     * Binding of the included progress layout rather than a view.
     */
    public final ProgressBinding progressInclude;

    public final TextView counterText;

    public final EditText passwordInput;
    public final RecyclerView itemList;
    public final TextView messageText;

    public final TextView subtitleText;
    /**
     * Read by getViewModel; null until a value is assigned.
     */
    public LoginData2 viewModel;
}
