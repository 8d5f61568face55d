/*
 * Binds the one-click screen, which embeds a progress layout as a child ProgressBinding. Only
 * three fixed texts belong to this binding, and they are set on a full invalidation. Every other
 * call is forwarded so the child keeps pace: invalidateAll invalidates it too, hasPendingBindings
 * also asks it, and executeBindings always ends by running the child's pass.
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
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class OneClickWithProgressBinding extends OneClickBinding {
  private static final ViewDataBinding.IncludedLayouts includes;

  private static final SparseIntArray viewsWithIds;
  static {
    includes = new ViewDataBinding.IncludedLayouts(12);
    // The layout included at index 0, the root, is bound into slot 4 of the 12-slot array, which
    // the constructor passes on as a ProgressBinding.
    includes.setIncludes(0, new String[] {"stove_auth_ui_progress"}, new int[] {4}, new int[] {LayoutIds.progress});
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(ViewIds.ivLogo, 5);
    viewsWithIds.put(ViewIds.ivError, 6);
    viewsWithIds.put(ViewIds.orDivider, 7);
    viewsWithIds.put(ViewIds.accountList, 8);
    viewsWithIds.put(ViewIds.subtitleText, 9);
    viewsWithIds.put(ViewIds.closeButton, 10);
    viewsWithIds.put(ViewIds.backButton, 11);
  }

  private long dirtyFlags = -1;

  public OneClickWithProgressBinding(DataBindingComponent component,
      View view) {
    this(component, view, ViewDataBinding.mapBindings(component, view, 12, includes, viewsWithIds));
  }

  private OneClickWithProgressBinding(DataBindingComponent component, View view, Object[]
       bindings) {
    // guideline4 is passed as null. The closeButton field gets slot 10, found by
    // ViewIds.closeButton, and the confirmButton field gets slot 11, found by ViewIds.backButton;
    // descriptionText, titleText and startAnotherButton come from tagged slots 3, 2 and 1.
    super(component, view, 1
        , (Button) bindings[10]
        , (ImageView) bindings[5]
        , null
        , (Button) bindings[11]
        , (TextView) bindings[9]
        , (TextView) bindings[3]
        , (RecyclerView) bindings[8]
        , (ProgressBinding) bindings[4]
        , (View) bindings[7]
        , (TextView) bindings[1]
        , (ImageView) bindings[6]
        , (TextView) bindings[2]
        );
    this.descriptionText.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    // Links the progress child to this binding so that it follows this binding's lifecycle.
    setContainedBinding(this.progressInclude);
    this.startAnotherButton.setTag(null);
    this.titleText.setTag(null);
    setRootTag(view);
    invalidateAll();
  }



  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 2L;
    }
    progressInclude.invalidateAll();
    requestRebind();
  }

   @Override
   public boolean hasPendingBindings() {
     synchronized(this) {
         if (dirtyFlags != 0) {
             return true;
         }
     }
     // Pending work in the child alone is enough to report true.
     if (progressInclude.hasPendingBindings()) {
         return true;
     }
     return false;
   }



  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }


    if ((dirtyFlags & 0x2L) != 0) {


        ViewTextBinder.bindText(this.descriptionText,
            "stove_auth_ui_one_click_description");


        ViewTextBinder.bindText(this.startAnotherButton,
            "stove_auth_ui_one_click_start_another_account");


        ViewTextBinder.bindText(this.titleText,
            "stove_auth_ui_one_click_title");
    }
    // Runs on every pass, even when this binding's own flags were 0, so changes waiting in the
    // progress child still reach its views.
    executeBindingsOn(progressInclude);
  }
}
