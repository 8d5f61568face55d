/*
 * Maps a layout resource id to the data binding class for that layout. The static table turns the
 * progress binding layout id into a small internal key. getDataBinder looks that key up, checks
 * the root view's tag and builds a ProgressBindingImpl. collectDependencies returns the library's
 * base adapters mapper as its only dependency.
 */
package com.fenvozo.auth.apple;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.apple.progress.ProgressBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_STOVEAUTHAPPLEPROGRESS = 1;

  /**
   * Keys are layout resource ids and values are internal keys. SparseIntArray.get returns 0 for an
   * id it does not hold, so 0 is never used as a key.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(AppleLayoutIds.progressBindingLayout, LAYOUT_STOVEAUTHAPPLEPROGRESS);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // A result of 0 means this mapper does not handle the layout, and the method falls through to
    // return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_STOVEAUTHAPPLEPROGRESS: {
          // The tag must match exactly. Any other tag on a known layout throws an error instead of
          // returning null.
          if ("layout/stove_auth_apple_progress_0".equals(tag)) {
            return new ProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_apple_progress is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
