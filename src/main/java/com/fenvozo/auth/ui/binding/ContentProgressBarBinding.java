/*
 * Declares the abstract binding base type whose constructor passes the binding component, root
 * view and local field count on to ViewDataBinding.
 */
package com.fenvozo.auth.ui.binding;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

public abstract class ContentProgressBarBinding extends ViewDataBinding {

    public ContentProgressBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ContentLoadingProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
