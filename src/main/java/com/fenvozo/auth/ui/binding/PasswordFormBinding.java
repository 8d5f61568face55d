/*
 * Abstract binding for the password form layout (LayoutIds.passwordForm), built through the
 * inflate overloads. The constructor keeps the back, next and resend buttons, the code input, the
 * hint, title and description texts, and the binding of an included ProgressTitleBinding layout.
 * It declares no data setters, so nothing is bound from a model here; screen code works with the
 * stored views directly.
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

public abstract class PasswordFormBinding extends ViewDataBinding {
    /**
     * Views come in the order a subclass reads them from its mapped array; the included progress
     * title layout arrives as its own binding object, not as a view.
     */
    public PasswordFormBinding(Object obj, View view, int i, Button button, ImageView imageView, Button button2, ImageView imageView2, EditText editText, ImageView imageView3, ProgressTitleBinding progressTitleBinding, Button button3, TextView textView, ImageView imageView4, TextView textView2, TextView textView3) {
        super(obj, view, i);
        this.backButton = button;
        this.nextButton = button2;
        this.codeInput = editText;
        this.progressInclude = progressTitleBinding;
        this.resendButton = button3;
        this.hintText = textView;
        this.titleText = textView2;
        this.descriptionText = textView3;
    }

    /**
     * Inflates with the default binding component; z says whether the view is attached to
     * viewGroup.
     */
    public static PasswordFormBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PasswordFormBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (PasswordFormBinding) ViewDataBinding.inflateInternal(layoutInflater, LayoutIds.passwordForm, viewGroup, z, obj);
    }

    public final Button backButton;
    public final Button nextButton;
    /**
     * Binding of the included progress title layout; its views are reached through it.
     */
    public final ProgressTitleBinding progressInclude;

    public final EditText codeInput;
    public final Button resendButton;

    public final TextView descriptionText;

    public final TextView hintText;

    public final TextView titleText;
}
