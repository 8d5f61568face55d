/*
 * Fills the withdrawal confirmation screen from one title string plus fixed string keys. setTitle
 * records the title and marks dirty bit 0x1; invalidateAll marks bit 0x2. Both request a rebind,
 * and executeBindings snapshots and zeroes the flags under a lock. The five fixed texts are
 * written only when 0x2 is set, while the date hint built from the title is rewritten whenever
 * either bit is set.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvozo.auth.ui.StringIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class WithdrawConfirmBinding extends LayoutBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(ViewIds.ivLogo, 7);
    viewsWithIds.put(ViewIds.ivTitle, 8);
    viewsWithIds.put(ViewIds.ivWithdraw, 9);
  }

  private long dirtyFlags = -1;

  public WithdrawConfirmBinding(DataBindingComponent component,
      View view) {
    // Slot 0 of the 10-slot array is the root ConstraintLayout, slots 7 to 9 are the views matched
    // by the IDs in viewsWithIds, and the remaining slots are tagged views.
    this(component, view, ViewDataBinding.mapBindings(component, view, 10, includes, viewsWithIds));
  }

  private WithdrawConfirmBinding(DataBindingComponent component, View view, Object[]
       bindings) {
    super(component, view, 0
        , (ImageView) bindings[7]
        , (TextView) bindings[6]
        , (TextView) bindings[2]
        , (Button) bindings[5]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (ImageView) bindings[9]
        , (TextView) bindings[1]
        , (ImageView) bindings[8]
        );
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    this.actionButton.setTag(null);
    this.bodyText.setTag(null);
    this.hintText.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    this.footerText.setTag(null);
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
  public void setTitle(String Title) {
    this.title = Title;
    synchronized(this) {
      // Adding bit 1 by OR leaves a pending 2 in place, giving 3; from a clean 0 it gives 1, and
      // such a pass refreshes hintText alone.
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
    java.lang.String title = this.title;

    java.lang.String stoveAuthUiWithdrawConfirmDateTitle = null;
    if ((dirtyFlags & 0x3L) != 0) {



      // Uses hintText's resources to format withdrawConfirmDate with the title as its one
      // argument, which may be null if setTitle was given null or never called.
      stoveAuthUiWithdrawConfirmDateTitle = this.hintText.getResources().getString(StringIds.withdrawConfirmDate, title);
    }


    if ((dirtyFlags & 0x2L) != 0) {


        ViewTextBinder.bindText(this.titleText,
            "stove_auth_ui_withdraw_confirm_cancel_description");


        ViewTextBinder.bindText(this.subtitleText,
            "stove_auth_ui_withdraw_confirm");


        ViewTextBinder.bindText(this.actionButton,
            "stove_auth_ui_confirm");


        ViewTextBinder.bindText(this.bodyText,
            "stove_auth_ui_withdraw_confirm_description");


        ViewTextBinder.bindText(this.footerText,
            "stove_auth_ui_withdraw_title");
    }

    if ((dirtyFlags & 0x3L) != 0) {


        // setText applies the resource-formatted string, and ViewTextBinder.bindFormattedText then
        // runs with the same title, so whatever it writes is the text left on hintText.
        TextViewBindingAdapter.setText(this.hintText, stoveAuthUiWithdrawConfirmDateTitle);


        ViewTextBinder.bindFormattedText(this.hintText,
            "stove_auth_ui_withdraw_confirm_date", title);
    }
  }
}
