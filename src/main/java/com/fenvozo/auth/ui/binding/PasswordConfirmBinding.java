/*
 * Binds the confirm-password form. The constructor maps the root into an 11-slot array, passes the
 * views by slot to PasswordFormBaseBinding, clears their tags, registers the included title-aware
 * progress binding and invalidates everything so the first pass runs. Only dirty bit 0x2, set by
 * invalidateAll, drives executeBindings, which applies the button, label, hint, description and
 * title texts from string keys via ViewTextBinder. The included progress binding is executed on
 * every pass and counts toward hasPendingBindings.
 */
package com.fenvozo.auth.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.ViewIds;
import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewTextBinder;

public class PasswordConfirmBinding extends PasswordFormBaseBinding {

  /**
   * Slot 0 holds one include, the progress-for-title layout, whose binding sits at index 6.
   */
  @SuppressWarnings("unused")
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(11);
  @Nullable
  private static final SparseIntArray sparseIds;

  static {
    includes.setIncludes(
        0, new String[]{"stove_auth_ui_progress_for_title_exist"},
        new int[]{6}, new int[]{LayoutIds.progressForTitleExist});
    // Id-only views get slots 7 to 10 so they appear in the mapped array.
    sparseIds = new SparseIntArray();
    sparseIds.put(ViewIds.cancelIcon, 7);
    sparseIds.put(ViewIds.copyEmailIcon, 8);
    sparseIds.put(ViewIds.cancelButton, 9);
    sparseIds.put(ViewIds.actionButton, 10);
  }

  /**
   * All bits set until the constructor's invalidateAll narrows them to 0x2.
   */
  private long pendingFlags = -1L;

  public PasswordConfirmBinding(@Nullable DataBindingComponent bindingComponent,
                                @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, sparseIds));
  }

  private PasswordConfirmBinding(DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
    // Local field count 1; e.g. slot 3 becomes confirmButton, slot 2 passwordInput and slot 6 the
    // progress binding.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[9]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.Button) bindings[10]
        , (android.widget.Button) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.EditText) bindings[2]
        , (ProgressTitleBinding) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[8]
    );
    this.confirmButton.setTag(null);
    this.emailLabel.setTag(null);
    ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
    this.passwordInput.setTag(null);
    // Registers the include so it is rebound as part of this binding.
    setContainedBinding(this.progressView);
    this.hintText.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // Sets 0x2 and invalidates the include, scheduling the first full pass.
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Flags are taken and cleared atomically so changes during the pass are not lost.
    synchronized (this) {
      dirtyFlags = pendingFlags;
      pendingFlags = 0;
    }
    // Texts are set only on full invalidation; no setter sets any other bit.
    if ((dirtyFlags & 0x2L) != 0) {
      ViewTextBinder.bindText(this.confirmButton, "stove_auth_ui_confirm");
      ViewTextBinder.bindText(this.emailLabel, "stove_auth_ui_email_find_password");
      ViewTextBinder.bindHint(this.passwordInput, "stove_auth_ui_password_hint");
      ViewTextBinder.bindText(this.hintText, "stove_auth_ui_confirm_password_description");
      ViewTextBinder.bindText(this.titleText, "stove_auth_ui_confirm_password_title");
    }
    // The include is executed every pass and skips work if it has nothing dirty.
    ViewDataBinding.executeBindingsOn(this.progressView);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (pendingFlags != 0) {
        return true;
      }
    }
    // Pending if this binding or its progress include still has work.
    if (progressView.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      pendingFlags = 0x2L;
    }
    // The include is invalidated too so both refresh in the same pass.
    progressView.invalidateAll();
    requestRebind();
  }
}
