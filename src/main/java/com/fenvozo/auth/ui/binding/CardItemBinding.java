/*
 * Abstract base for a list card that shows a ProviderData item in two images and a title over a
 * ConstraintLayout root. Subclasses implement setItem to store the item and schedule a rebind, and
 * both inflate methods build a card from LayoutIds.cardItem.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ProviderData;

public abstract class CardItemBinding extends ViewDataBinding {
  public final ImageView firstImage;

  public final ImageView secondImage;

  public final TextView titleText;

  public final ConstraintLayout rootLayout;

  public ProviderData item;

  /**
   * ivIcon is stored as firstImage, ivStateIcon as secondImage, tvName as titleText and the
   * ConstraintLayout as rootLayout.
   */
  public CardItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayout, ImageView ivIcon, ImageView ivStateIcon, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = constraintLayout;
    this.firstImage = ivIcon;
    this.secondImage = ivStateIcon;
    this.titleText = tvName;
  }

  public abstract void setItem(ProviderData item);

  public ProviderData getItem() {
    return item;
  }

  public static CardItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Supplies the default binding component and defers to the four-argument overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent, Object component) {
    return ViewDataBinding.inflateInternal(inflater, LayoutIds.cardItem, parent, attachToParent, component);
  }
}
