/*
 * Binds the email registration form. The constructor lets mapBindings collect the root's views
 * into an 11-slot array, passes them by slot to EmailFormBaseBinding, clears their tags, registers
 * the included progress binding and calls invalidateAll to schedule the first pass. pendingFlags
 * holds dirty bits, and only 0x2, set by invalidateAll, drives executeBindings. On that bit, input
 * hints and button and title labels are applied from string keys through ViewTextBinder. Every
 * pass also executes the included progress binding, and pending state is reported for this binding
 * and that include together.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class EmailRegisterBinding3 extends EmailFormBaseBinding {

  /**
   * Slot 0, the root, holds one include: the progress layout, whose binding is placed at array
   * index 6.
   */
  @SuppressWarnings("unused")
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(11);
  @Nullable
  private static final SparseIntArray sparseIds;

  static {
    includes.setIncludes(
        0, new String[]{"stove_auth_ui_progress"},
        new int[]{6}, new int[]{LayoutIds.progress});
    // Views with ids but no expressions are mapped to slots 7 to 10 so mapBindings still puts them
    // in the array for the constructor.
    sparseIds = new SparseIntArray();
    sparseIds.put(ViewIds.cancelIcon, 7);
    sparseIds.put(ViewIds.emailIcon, 8);
    sparseIds.put(ViewIds.cancelButton, 9);
    sparseIds.put(ViewIds.actionButton, 10);
  }

  /**
   * Starts with all bits set so any pending check is true before the constructor's invalidateAll
   * narrows it to 0x2.
   */
  private long pendingFlags = -1L;

  public EmailRegisterBinding3(@Nullable DataBindingComponent bindingComponent,
                               @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, sparseIds));
  }

  private EmailRegisterBinding3(DataBindingComponent bindingComponent, View root,
                                Object[] bindings) {
    // Local field count 1; array slots map to parameters by position, e.g. slot 9 is the cancel
    // button and slot 1 the email input.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[9]
        , (android.widget.ImageView) bindings[7]
        , null
        , (android.widget.Button) bindings[10]
        , (android.widget.EditText) bindings[1]
        , (android.widget.EditText) bindings[3]
        , (android.widget.EditText) bindings[2]
        , (ProgressBinding) bindings[6]
        , (android.widget.Button) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageView) bindings[8]
    );
    this.emailInput.setTag(null);
    ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
    this.passwordInput.setTag(null);
    this.confirmInput.setTag(null);
    // Ties the include's rebinding to this binding so it runs as part of this one.
    setContainedBinding(this.progressInclude);
    this.resetButton.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Flags are read and cleared under the lock so bits set by another thread during the pass stay
    // for the next one.
    synchronized (this) {
      dirtyFlags = pendingFlags;
      pendingFlags = 0;
    }
    // Labels are written only after a full invalidation, since no other code path sets 0x2.
    if ((dirtyFlags & 0x2L) != 0) {
      ViewTextBinder.bindHint(this.emailInput, "stove_auth_ui_email_register_hint");
      ViewTextBinder.bindHint(this.passwordInput, "stove_auth_ui_password_confirm_hint");
      ViewTextBinder.bindHint(this.confirmInput, "stove_auth_ui_password_hint");
      ViewTextBinder.bindText(this.resetButton, "stove_auth_ui_confirm");
      ViewTextBinder.bindText(this.titleText, "stove_auth_ui_email_register_title");
    }
    // Runs on every pass regardless of this binding's flags; the include decides from its own
    // dirty state.
    ViewDataBinding.executeBindingsOn(this.progressInclude);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (pendingFlags != 0) {
        return true;
      }
    }
    // Reports pending work if either this binding or its include still has any.
    if (progressInclude.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      pendingFlags = 0x2L;
    }
    // The include is invalidated too so its contents are rebound in the same scheduled pass.
    progressInclude.invalidateAll();
    requestRebind();
  }
}
