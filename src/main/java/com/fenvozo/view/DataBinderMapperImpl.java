/*
 * Turns a layout id plus the tag on the inflated root into the matching generated binding object.
 * layoutIdMap first reduces the id to a small local number, then the tag picks the class, which
 * lets the landscape and portrait exit popups share one layout id yet bind through different
 * classes. Ids not in the map give null, and collectDependencies adds the data binding library's
 * base-adapters mapper as this mapper's one dependency.
 */
package com.fenvozo.view;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.view.binding.CloseButtonLayoutBindingImpl;
import com.fenvozo.view.binding.ExitPopupBindingImpl;
import com.fenvozo.view.binding.ExitPopupLandBindingImpl;
import com.fenvozo.view.binding.FullScreenBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to local indices: 1 = exit popup, 2 = full, 3 = popup
  private static final SparseIntArray layoutIdMap = new SparseIntArray(3);

  static {
    layoutIdMap.put(LayoutIds.exitPopupLayout, 1);
    layoutIdMap.put(LayoutIds.fullLayout, 2);
    layoutIdMap.put(LayoutIds.popupLayout, 3);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so 0 means the id is none of the three
    // mapped layouts and the method falls through to null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case 1: {
          // Both exit popup tags arrive here as local id 1, since only exitPopupLayout is in the
          // map; the landscape tag is tested first.
          if("layout-land/stove_view_fragment_exit_popup_0".equals(tag)) {
            return new ExitPopupLandBindingImpl(bindingComponent, view);
          }
          if("layout/stove_view_fragment_exit_popup_0".equals(tag)) {
            return new ExitPopupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_view_fragment_exit_popup is invalid. Received: " + tag);
        }
        case 2: {
          if("layout/stove_view_fragment_full_0".equals(tag)) {
            return new FullScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_view_fragment_full is invalid. Received: " + tag);
        }
        case 3: {
          if("layout/stove_view_fragment_popup_0".equals(tag)) {
            return new CloseButtonLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_view_fragment_popup is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Every path in this overload returns null or, for a mapped id whose first view has no tag,
    // throws; no binding is built from several root views.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
