/*
 * Base type for the progress layout's data binding. The static bind methods pass the view and the
 * default or given component to ViewDataBinding.bind with the progress binding layout id. A mapper
 * that knows that id, such as DataBinderMapperImpl, then builds the concrete binding.
 */
package com.fenvozo.auth.apple.progress;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.apple.AppleLayoutIds;

public abstract class AbstractProgressBinding extends ViewDataBinding {
  public AbstractProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
       ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static AbstractProgressBinding bind(View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AbstractProgressBinding bindWithComponent(View view, Object component) {
    return (AbstractProgressBinding)bind(component, view, AppleLayoutIds.progressBindingLayout);
  }
}
