/*
 * Fills the app update dialog from its AppUpdate model. Views are looked up once at construction,
 * and each later rebind writes the fixed title and button texts, the version and description texts
 * and the cancel button's visibility. Work is gated by a private dirtyFlags word that
 * invalidateAll sets to 2 and executeBindings takes and zeroes under a lock. Nothing here marks
 * the flags when appUpdate is assigned, so the new values appear only on a pass that finds flags
 * set, for example after invalidateAll.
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
import com.fenvozo.auth.ui.operation.AppUpdate;

public class AppUpdateDialogBinding extends AppUpdateBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(ViewIds.ivLogo, 7);
    viewsWithIds.put(ViewIds.closeButton, 8);
    viewsWithIds.put(ViewIds.backButton, 9);
    viewsWithIds.put(ViewIds.ivTitle, 10);
  }

  /**
   * Every bit is set at first, so hasPendingBindings reports true before invalidateAll runs in the
   * constructor; afterwards this class only stores 2 or 0 here.
   */
  private long dirtyFlags = -1;

  public AppUpdateDialogBinding(DataBindingComponent component, View view) {
    // The 11-slot array holds the root ConstraintLayout in slot 0, the four ID-matched views of
    // viewsWithIds in slots 7 to 10, and tagged views in slots 1 to 6.
    this(component, view, ViewDataBinding.mapBindings(component, view, 11, includes, viewsWithIds));
  }

  private AppUpdateDialogBinding(DataBindingComponent component, View view, Object[]
       bindings) {
    // Slot 1 becomes titleText, 2 updateButton, 3 cancelButton, 4 currentVersionText, 5
    // latestVersionText and 6 descriptionText; the views in slots 7 to 10 reach only parameters
    // the superclass leaves unstored.
    super(component, view, 0
        , (Button) bindings[8]
        , (ImageView) bindings[7]
        , (Button) bindings[3]
        , (Button) bindings[9]
        , (TextView) bindings[4]
        , (TextView) bindings[6]
        , (TextView) bindings[5]
        , (TextView) bindings[1]
        , (ImageView) bindings[10]
        , (Button) bindings[2]
        );
    this.cancelButton.setTag(null);
    this.currentVersionText.setTag(null);
    this.descriptionText.setTag(null);
    this.latestVersionText.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    this.titleText.setTag(null);
    this.updateButton.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Setting 2 satisfies both the 0x2 check (fixed texts) and the 0x3 check (model views), so
      // the next pass does a full redraw.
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
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // The copy and the reset share one lock, so a flag set during the view updates below is kept
      // for the following pass, not wiped.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    AppUpdate appUpdate = this.appUpdate;
    java.lang.String stoveAuthUiAppUpdateCurrentVersion = null;
    java.lang.String stoveAuthUiAppUpdateDescription = null;
    java.lang.String stoveAuthUiAppUpdateLatestVersion = null;
    boolean isRequired = false;
    java.lang.String currentVersion = null;
    java.lang.String appName = null;
    java.lang.String latestVersion = null;
    boolean isCancelable2 = false;
    int isCancelableJavaLangObjectNull1Isrequired = 0;

    if ((dirtyFlags & 0x3L) != 0) {

      // If appUpdate is null the strings stay null and isRequired stays false, so the cancel
      // button remains visible and each format call gets a null argument.
      if (appUpdate != null) {
        currentVersion = appUpdate.getCurrentVersion();
        appName = appUpdate.getAppName();
        isRequired = appUpdate.isRequired();
        latestVersion = appUpdate.getLatestVersion();
      }

      stoveAuthUiAppUpdateCurrentVersion = this.currentVersionText.getResources().getString(StringIds.appUpdateCurrentVersion, currentVersion);


      stoveAuthUiAppUpdateDescription = this.descriptionText.getResources().getString(StringIds.appUpdateDescription, appName);

      isCancelable2 = !isRequired;

      stoveAuthUiAppUpdateLatestVersion = this.latestVersionText.getResources().getString(StringIds.appUpdateLatestVersion, latestVersion);

      if((dirtyFlags & 0x3L) != 0) {
        if(isCancelable2) {
            dirtyFlags |= 0x8L;
        }
        else {
            dirtyFlags |= 0x4L;
        }
      }

      // a required update hides the cancel button
      isCancelableJavaLangObjectNull1Isrequired = ((isCancelable2) ? (0) : (8));
    }

    if ((dirtyFlags & 0x2L) != 0) {


        ViewTextBinder.bindText(this.cancelButton,
            "stove_auth_ui_cancel");


        ViewTextBinder.bindText(this.titleText,
            "stove_auth_ui_app_update_title");


        ViewTextBinder.bindText(this.updateButton,
            "stove_auth_ui_app_update_update");
    }

    if ((dirtyFlags & 0x3L) != 0) {

        // The value is 0 (View.VISIBLE) or 8 (View.GONE), as chosen by the ternary above.
        this.cancelButton.setVisibility(isCancelableJavaLangObjectNull1Isrequired);


        // setText puts the resource-formatted string in place first;
        // ViewTextBinder.bindFormattedText then runs with the same argument, so whatever it writes
        // is the final text. The description and latest-version views repeat this order.
        TextViewBindingAdapter.setText(this.currentVersionText, stoveAuthUiAppUpdateCurrentVersion);


        ViewTextBinder.bindFormattedText(this.currentVersionText,
            "stove_auth_ui_app_update_current_version", currentVersion);


        TextViewBindingAdapter.setText(this.descriptionText, stoveAuthUiAppUpdateDescription);


        ViewTextBinder.bindFormattedText(this.descriptionText,
            "stove_auth_ui_app_update_description", appName);


        TextViewBindingAdapter.setText(this.latestVersionText, stoveAuthUiAppUpdateLatestVersion);


        ViewTextBinder.bindFormattedText(this.latestVersionText,
            "stove_auth_ui_app_update_latest_version", latestVersion);
    }
  }
}
