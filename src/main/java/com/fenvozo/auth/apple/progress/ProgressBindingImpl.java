/*
 * Concrete data binding for the included progress layout, which holds a ProgressBar and has no
 * bound variables. The constructor maps the view tree, clears the root layout's tag, sets the root
 * tag and marks everything dirty, so a rebind is requested at once. The dirty flags are read and
 * written only while holding the object's lock.
 */
package com.fenvozo.auth.apple.progress;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.apple.AppleViewIds;

public class ProgressBindingImpl extends AbstractProgressBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // In the mapped bindings array, index 1 holds the view with this id and index 0 holds the
    // root.
    sViewsWithIds.put(AppleViewIds.progressBar, 1);
  }
  /**
   * Starts with all bits set. invalidateAll then sets it to 1, and executeBindings sets it to 0.
   */
  private long mDirtyFlags = -1L;
  
  public ProgressBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings collects 2 views, the root and the progress bar, into the array that the private
    // constructor reads.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ProgressBar) bindings[1]
        );
    ((ConstraintLayout) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // clears the dirty flags once the bindings have been applied
  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0L;
    }
  }

  // reports whether any binding is still dirty
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0L) {
            return true;
        }
        return false;
    }
  }

  // marks the bindings dirty and requests a rebind
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

}
