/*
 * Abstract ViewDataBinding base that passes the component, root and field count up and keeps no
 * view reference of its own.
 */
package com.fenvozo.auth.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public abstract class ProgressBarBaseBinding extends ViewDataBinding {
    public ProgressBarBaseBinding(Object bindingComponent, View root, int localFieldCount, ProgressBar progressBar) {
        super(bindingComponent, root, localFieldCount);
    }
}
