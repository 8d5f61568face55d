/*
 * Binds a withdrawal form. The constructor maps the root into a 16-slot array, passes fifteen
 * views by slot to ViewLayoutBinding, clears their tags, registers the included title-aware
 * progress binding and invalidates everything to schedule the first pass. executeBindings acts
 * only on dirty bit 0x2, set by invalidateAll, and applies warning, description, bullet-point,
 * title and request-button texts from string keys via ViewTextBinder. The progress include runs on
 * every pass and counts toward pending state, so both are refreshed and reported together.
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

public class WithdrawFormAltBinding extends ViewLayoutBinding {

  /**
   * Sixteen slots in total; slot 0 holds one include, the progress-for-title layout, placed at
   * index 10.
   */
  @SuppressWarnings("unused")
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(16);
  @Nullable
  private static final SparseIntArray sparseIds;

  static {
    includes.setIncludes(
        0, new String[]{"stove_auth_ui_progress_for_title_exist"},
        new int[]{10}, new int[]{LayoutIds.progressForTitleExist});
    // Id-only views take slots 11 to 15 so the constructor can read them from the array.
    sparseIds = new SparseIntArray();
    sparseIds.put(ViewIds.cancelIcon, 11);
    sparseIds.put(ViewIds.cancelButton, 12);
    sparseIds.put(ViewIds.actionButton, 13);
    sparseIds.put(ViewIds.copyEmailIcon, 14);
    sparseIds.put(ViewIds.infoIcon, 15);
  }

  /**
   * All bits set so the binding reports pending work until the constructor narrows this to 0x2.
   */
  private long pendingFlags = -1L;

  public WithdrawFormAltBinding(@Nullable DataBindingComponent bindingComponent,
                                @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, sparseIds));
  }

  private WithdrawFormAltBinding(DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
    // Views are matched by position: e.g. slot 8 is the checkbox, slot 10 the progress binding and
    // slot 9 the last button.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[12]
        , (android.widget.ImageView) bindings[11]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[8]
        , (android.widget.Button) bindings[13]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[15]
        , (ProgressTitleBinding) bindings[10]
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.Button) bindings[9]
    );
    this.autoLoginCheckBox.setTag(null);
    this.newPasswordInput.setTag(null);
    this.currentPasswordInput.setTag(null);
    this.emailFindPasswordText.setTag(null);
    this.confirmPasswordInput.setTag(null);
    this.titleText.setTag(null);
    this.descriptionText.setTag(null);
    ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
    // Registers the include so its rebinding is driven by this binding.
    setContainedBinding(this.progressBinding);
    this.emailDotText.setTag(null);
    this.loginButton.setTag(null);
    setRootTag(root);
    // Sets 0x2 and invalidates the include, so the first pass writes every text.
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Read-and-clear under the lock keeps invalidations made during the pass pending for the next
    // one.
    synchronized (this) {
      dirtyFlags = pendingFlags;
      pendingFlags = 0;
    }
    // Texts are applied only after a full invalidation; no other bit is ever set.
    if ((dirtyFlags & 0x2L) != 0) {
      ViewTextBinder.bindText(this.autoLoginCheckBox, "stove_auth_ui_withdraw_warning");
      ViewTextBinder.bindText(this.newPasswordInput, "stove_auth_ui_withdraw_description_1");
      // The same bullet-point key is applied to three views, here and in the two similar lines
      // below.
      ViewTextBinder.bindText(this.currentPasswordInput, "stove_auth_ui_description_bullet_point");
      ViewTextBinder.bindText(this.emailFindPasswordText, "stove_auth_ui_withdraw_description_2");
      ViewTextBinder.bindText(this.confirmPasswordInput, "stove_auth_ui_description_bullet_point");
      ViewTextBinder.bindText(this.titleText, "stove_auth_ui_withdraw_description_3");
      ViewTextBinder.bindText(this.descriptionText, "stove_auth_ui_description_bullet_point");
      ViewTextBinder.bindText(this.emailDotText, "stove_auth_ui_withdraw_title");
      ViewTextBinder.bindText(this.loginButton, "stove_auth_ui_withdraw_request");
    }
    // Executed on every pass; the include checks its own dirty state.
    ViewDataBinding.executeBindingsOn(this.progressBinding);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (pendingFlags != 0) {
        return true;
      }
    }
    // Pending if either this binding or the include has work left.
    if (progressBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      pendingFlags = 0x2L;
    }
    // Invalidating the include keeps it in step with this binding's full refresh.
    progressBinding.invalidateAll();
    requestRebind();
  }
}
