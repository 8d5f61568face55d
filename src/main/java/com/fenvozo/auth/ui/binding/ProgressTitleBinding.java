/*
 * Abstract binding type for the title-aware progress layout. Its static helpers bind an already
 * inflated view against LayoutIds.stove_auth_ui_progress_for_title_exist.
 */
package com.fenvozo.auth.ui.binding;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;

/**
 * ProgressTitleBinding - DataBinding for the progress layout used when a title exists.
 */
public abstract class ProgressTitleBinding extends ViewDataBinding {

    public ProgressTitleBinding(Object bindingComponent, View root, int localFieldCount,
            ContentLoadingProgressBar progressBar) {
        super(bindingComponent, root, localFieldCount);
    }

    public static ProgressTitleBinding bind(View root) {
        // Uses the default binding component; bindWithComponent accepts an explicit one and casts
        // the library's result to this type.
        return bindWithComponent(root, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ProgressTitleBinding bindWithComponent(View root,
            Object component) {
        return (ProgressTitleBinding) ViewDataBinding.bind(component, root, LayoutIds.stove_auth_ui_progress_for_title_exist);
    }
}
