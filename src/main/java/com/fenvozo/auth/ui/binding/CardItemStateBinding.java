/*
 * Draws one ProviderData card. setItem stores the item, sets dirty bit 0x1 and requests a rebind,
 * and executeBindings copies the item's icon, state icon, name, background and text colour onto
 * the two images and the title. invalidateAll sets bit 0x2 instead; either bit passes the 0x3
 * mask, so every pass that finds flags set redraws all three views.
 */
package com.fenvozo.auth.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.fenvozo.auth.ui.ImageViewKt;
import com.fenvozo.auth.ui.ProviderData;

public class CardItemStateBinding extends CardItemBinding  {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Null because no view needs an ID lookup: all four slots come from binding tags, with slot 0 as
   * the root layout.
   */
  private static final SparseIntArray viewsWithIds = null;

  private long dirtyFlags = -1;

  public CardItemStateBinding(DataBindingComponent component, View view) {
    this(component, view, ViewDataBinding.mapBindings(component, view, 4, includes, viewsWithIds));
  }

  private CardItemStateBinding(DataBindingComponent component, View view,
      Object[] bindings) {
    super(component, view, 0 , (ConstraintLayout) bindings[0]
        , (ImageView) bindings[1]
        , (ImageView) bindings[2]
        , (TextView) bindings[3]
        );
    this.rootLayout.setTag(null);
    this.firstImage.setTag(null);
    this.secondImage.setTag(null);
    this.titleText.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public void setItem(ProviderData Item) {
    this.item = Item;
    synchronized(this) {
      // OR keeps a pending full rebind; for example flags of 2 become 3, and 0 becomes 1.
      dirtyFlags |= 1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    ProviderData item = this.item;

    java.lang.String itemProviderName = null;
    java.lang.Integer itemProviderIcResId = null;
    int itemStateIcResId = 0;
    int itemProviderIcResIdA = 0;
    java.lang.Integer itemConnectedTextColor = null;
    int itemConnectedTextColorA = 0;
    Drawable itemConnectedResId = null;

    if ((dirtyFlags & 0x3L) != 0) {


        // A null item leaves the name and background null, and safeUnbox turns the null Integers
        // into 0, so both images get 0 and the text colour becomes 0, which as an ARGB int is
        // fully transparent.
        if (item != null) {

          // The value read from backgroundResId goes to secondImage; the title's background comes
          // from connectedResId as a Drawable.
          itemStateIcResId = ViewDataBinding.safeUnbox(item.backgroundResId);

          itemProviderIcResId = item.providerIcResId;

          itemConnectedResId = item.connectedResId;

          itemConnectedTextColor = item.connectedTextColor;

          itemProviderName = item.providerName;
        }


        itemProviderIcResIdA = ViewDataBinding.safeUnbox(itemProviderIcResId);

        itemConnectedTextColorA = ViewDataBinding.safeUnbox(itemConnectedTextColor);
    }



    if ((dirtyFlags & 0x3L) != 0) {

        ImageViewKt.setImage(this.firstImage, itemProviderIcResIdA);

        ImageViewKt.setImage(this.secondImage, itemStateIcResId);


        TextViewBindingAdapter.setText(this.titleText, itemProviderName);


        ViewBindingAdapter.setBackground(this.titleText, itemConnectedResId);


        this.titleText.setTextColor(itemConnectedTextColorA);
    }
  }
}
