/*
 * Binds the password reset screen and its embedded progress layout, held as a child
 * ProgressTitleBinding. A full invalidation sets the checkbox, button, description and title texts
 * and both input hints from string keys. Nothing here reads a model, so dirty bit 0x2 is the only
 * one tested. invalidateAll, hasPendingBindings and executeBindings each pass through to the child
 * as well.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class PasswordResetWithProgressBinding extends PasswordResetBinding {
  private static final ViewDataBinding.IncludedLayouts includes;
  private static final SparseIntArray viewsWithIds;
  static {
    includes = new ViewDataBinding.IncludedLayouts(12);
    // The include at index 0, the root, maps the progress-for-title layout into slot 7, which the
    // constructor casts to ProgressTitleBinding.
    includes.setIncludes(0, new String[] {"stove_auth_ui_progress_for_title_exist"}, new int[] {7}, new int[] {LayoutIds.progressForTitleExist});
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(ViewIds.ivLogo, 8);
    viewsWithIds.put(ViewIds.ivTitle, 9);
    viewsWithIds.put(ViewIds.closeButton, 10);
    viewsWithIds.put(ViewIds.backButton, 11);
  }


  private long dirtyFlags = -1;


  public PasswordResetWithProgressBinding(DataBindingComponent component, View view) {
    this(component, view, ViewDataBinding.mapBindings(component, view, 12, includes, viewsWithIds));
  }
  private PasswordResetWithProgressBinding(DataBindingComponent component, View view, Object[]
       bindings) {
    // Stored fields come from rememberCheckBox slot 6, confirmButton slot 4, passwordConfirmInput
    // slot 3, passwordInput slot 2, descriptionText slot 5 and titleText slot 1; the ID-found
    // slots 8 to 11 go only to parameters the superclass does not keep.
    super(component, view, 1
        , (Button) bindings[10]
        , (ImageView) bindings[8]
        , (CheckBox) bindings[6]
        , (Button) bindings[11]
        , (Button) bindings[4]
        , (EditText) bindings[3]
        , (EditText) bindings[2]
        , (ProgressTitleBinding) bindings[7]
        , (TextView) bindings[5]
        , (TextView) bindings[1]
        , (ImageView) bindings[9]
        );

    this.rememberCheckBox.setTag(null);
    this.confirmButton.setTag(null);
    this.passwordConfirmInput.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    this.passwordInput.setTag(null);
    // Links the progress child to this binding so it follows this binding's lifecycle.
    setContainedBinding(this.progressInclude);
    this.descriptionText.setTag(null);
    this.titleText.setTag(null);
    setRootTag(view);
    invalidateAll();
  }


  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 2L;
    }
    // Because the child is invalidated here as well, one invalidateAll on this binding also
    // redraws the progress layout.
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


        ViewTextBinder.bindText(this.rememberCheckBox,
            "stove_auth_ui_reset_password_all_logout");


        ViewTextBinder.bindText(this.confirmButton,
            "stove_auth_ui_confirm");


        // The two EditTexts get their keys through bindHint rather than bindText.
        ViewTextBinder.bindHint(this.passwordConfirmInput,
            "stove_auth_ui_password_confirm_hint");


        ViewTextBinder.bindHint(this.passwordInput,
            "stove_auth_ui_password_hint");


        ViewTextBinder.bindText(this.descriptionText,
            "stove_auth_ui_reset_password_description");


        ViewTextBinder.bindText(this.titleText,
            "stove_auth_ui_reset_password_title");
    }
    // Called on every pass, even with this binding's flags at 0, so pending changes in the child
    // are applied here.
    executeBindingsOn(progressInclude);
  }
}
