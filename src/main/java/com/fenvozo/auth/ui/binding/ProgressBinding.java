/*
 * Abstract binding for the progress layout, attached to a view that is already inflated instead of
 * inflating one.
 */
package com.fenvozo.auth.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

public abstract class ProgressBinding extends ViewDataBinding {
    public ProgressBinding(Object obj, View view, int i, ProgressBar progressBar) {
        super(obj, view, i);
    }

    /**
     * Uses the default binding component; view must be the root of a LayoutIds.progress layout.
     */
    public static ProgressBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ProgressBinding bind(View view, Object obj) {
        return (ProgressBinding) ViewDataBinding.bind(obj, view, LayoutIds.progress);
    }
}
