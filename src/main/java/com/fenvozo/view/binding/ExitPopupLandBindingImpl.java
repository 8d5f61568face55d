/*
 * Binds an ExitViewData to the landscape exit popup views; the mapper builds this class when the
 * root carries the layout-land tag. Views are mapped into six slots and untagged in the
 * constructor, which then calls invalidateAll. setExitViewData sets bit 0x1 and asks for a rebind,
 * and executeBindings copies and clears the flags before writing the image, link text and link
 * visibility, plus the exit button text when bit 0x2 is present.
 */
package com.fenvozo.view.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvozo.view.ExitViewData;
import com.fenvozo.view.ViewIds;
import com.fenvozo.view.ViewUiHelper;

public class ExitPopupLandBindingImpl extends ExitPopupBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The overlay and close button, slots 4 and 5, are found by view id; slots 0 to 3 are read in
    // the constructor as root, image, link button and exit button, which is why mapBindings gets 6
    // slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.exitOverlay, 4);
    sViewsWithIds.put(ViewIds.closeButton, 5);
  }

  /**
   * Every bit is set at first; invalidateAll in the constructor overwrites it with 2 ahead of the
   * first binding pass.
   */
  private long mDirtyFlags = -1L;

  public ExitPopupLandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ExitPopupLandBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (View) bindings[4]
      , (Button) bindings[5]
      , (Button) bindings[3]
      , (ImageView) bindings[1]
      , (Button) bindings[2]
      );
    // Mapped views lose their tags here, and setRootTag links the root to this binding before
    // invalidateAll schedules binding.
    this.exitButton.setTag(null);
    this.exitImage.setTag(null);
    this.linkButton.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment discards a pending 0x1, yet 2 still matches the 0x3 mask later, so the
        // data-driven views are refreshed along with the exit button.
        mDirtyFlags = 2;
    }
    requestRebind();
  }

  // Field Setters
  @Override
  public void setExitViewData(@Nullable ExitViewData ExitViewData) {
    this.exitViewData = ExitViewData;
    synchronized(this) {
        mDirtyFlags |= 1;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Copy and reset share one lock, so a data change that arrives mid-binding marks the flags
    // again and is picked up on the next pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    ExitViewData exitViewData = this.exitViewData;
    java.lang.String exitViewDataImageUrl = null;
    boolean exitViewDataEnableActionView = false;
    java.lang.String exitViewDataLinkButtonText = null;
    int exitViewDataLinkButtonVisibility = 0;

    // Example: the first pass after construction sees 2 and runs both this block and the exit
    // button block; setting new data alone gives 1, refreshing image and link button while the
    // exit button text stays as it was.
    if ((dirtyFlags & 0x3L) != 0) {

                // A null exitViewData leaves URL and link text null and enableActionView false,
                // which makes the link button GONE.
                if (exitViewData != null) {
                    // read exitViewData.imageUrl
                    exitViewDataImageUrl = exitViewData.getImageUrl();
                    // read exitViewData.linkButtonText
                    exitViewDataLinkButtonText = exitViewData.getLinkButtonText();
                    // read exitViewData.enableActionView
                    exitViewDataEnableActionView = exitViewData.getEnableActionView();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(exitViewDataEnableActionView) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                // read exitViewData.enableActionView ? View.VISIBLE : View.GONE
                exitViewDataLinkButtonVisibility = ((exitViewDataEnableActionView) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x2L) != 0) {

        ViewUiHelper.setHtmlText(this.exitButton, "stove_view_exit");
    }
    if ((dirtyFlags & 0x3L) != 0) {

        ViewUiHelper.loadImageInto(this.exitImage, exitViewDataImageUrl);
        TextViewBindingAdapter.setText(this.linkButton, exitViewDataLinkButtonText);
        this.linkButton.setVisibility(exitViewDataLinkButtonVisibility);
    }
  }
}
