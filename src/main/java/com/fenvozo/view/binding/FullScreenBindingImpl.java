/*
 * Turns a ViewConfiguration into the full-screen view's visibilities, title text, drawables and
 * top close button. setViewConfiguration stores the configuration, sets bit 0x1 and requests a
 * rebind; executeBindings then snapshots the flags and, when bit 0x1 or 0x2 is set, derives each
 * value in stages, recording the branch each condition took as higher bits on its local copy and
 * using them to gate later reads. Nothing is written to the views unless one of the two low bits
 * was set.
 */
package com.fenvozo.view.binding;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvozo.view.BottomCloseButtonType;
import com.fenvozo.view.CloseButtonImage;
import com.fenvozo.view.DrawableIds;
import com.fenvozo.view.Navigation;
import com.fenvozo.view.StringIds;
import com.fenvozo.view.TopCloseButtonType;
import com.fenvozo.view.ViewConfiguration;
import com.fenvozo.view.ViewIds;
import com.fenvozo.view.ViewUiHelper;

public class FullScreenBindingImpl extends FullScreenBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 9 to 15 are located by view id; the constructor reads slot 0 as the root, 1 as
    // titleText, 2 to 7 as Groups and 8 as closeImage, and mapBindings is sized 16 so slot 15
    // fits.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.spacerView, 9);
    sViewsWithIds.put(ViewIds.contentArea, 10);
    sViewsWithIds.put(ViewIds.webView, 11);
    sViewsWithIds.put(ViewIds.topCloseButton, 12);
    sViewsWithIds.put(ViewIds.bottomCloseButton, 13);
    sViewsWithIds.put(ViewIds.leftNavButton, 14);
    sViewsWithIds.put(ViewIds.rightNavButton, 15);
  }
  // views
  @NonNull
  private final Group mboundView2;
  @NonNull
  private final Group mboundView3;
  @NonNull
  private final Group mboundView4;
  @NonNull
  private final Group mboundView5;
  @NonNull
  private final Group mboundView6;
  @NonNull
  private final Group mboundView7;

  /**
   * All bits set at first; the constructor's invalidateAll overwrites it with 2, so the first pass
   * runs with only bit 0x2.
   */
  private long mDirtyFlags = -1L;

  public FullScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private FullScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (Button) bindings[12]
      , (View) bindings[10]
      , (AppCompatTextView) bindings[1]
      , (Button) bindings[13]
      , (Button) bindings[15]
      , (View) bindings[9]
      , (Button) bindings[14]
      , (ImageView) bindings[8]
      , (WebView) bindings[11]
      );
    this.titleText.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    // Groups 2 to 7 are untagged here and, at the end of executeBindings, carry in order the
    // navigation, bottom close, forward, refresh, back and home visibilities.
    this.mboundView2 = (Group) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (Group) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (Group) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (Group) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (Group) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView7 = (Group) bindings[7];
    this.mboundView7.setTag(null);
    this.closeImage.setTag(null);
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
        // Assignment rather than OR, so a pending 0x1 is replaced; 2 still passes every 0x3 check,
        // so the whole configuration is bound again.
        mDirtyFlags = 2;
    }
    requestRebind();
  }

  // Field Setters
  @Override
  public void setViewConfiguration(@Nullable ViewConfiguration ViewConfiguration) {
    this.viewConfiguration = ViewConfiguration;
    synchronized(this) {
        mDirtyFlags |= 1;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
        // Copying and clearing under one lock keeps a setViewConfiguration made during binding
        // from being lost; it sets the bit again for the next pass.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0L;
    }
    ViewConfiguration viewConfiguration = this.viewConfiguration;
    long configurationDirty = dirtyFlags & 0x3L;
    String neverText = null;
    boolean enableNavigation;
    BottomCloseButtonType bottomCloseButtonType;
    int topCloseVisibility;
    boolean isDoNotShowNeverType;
    boolean isTextType;
    Drawable imageDrawable;
    TopCloseButtonType topCloseButtonType;
    CloseButtonImage closeButtonImage;
    int navigationVisibility;
    Integer disallowedDay;
    if (configurationDirty != 0L) {
        boolean enableTopCloseButton;
        // A null configuration counts as every feature off: no top close button, no navigation,
        // and null types, day and image.
        if (viewConfiguration != null) {
            enableTopCloseButton = viewConfiguration.getEnableTopCloseButton();
            bottomCloseButtonType = viewConfiguration.getBottomCloseButtonType();
            topCloseButtonType = viewConfiguration.getTopCloseButtonType();
            disallowedDay = viewConfiguration.getDisallowedDay();
            closeButtonImage = viewConfiguration.getCloseButtonImage();
            enableNavigation = viewConfiguration.getEnableNavigation();
        } else {
            bottomCloseButtonType = null;
            topCloseButtonType = null;
            disallowedDay = null;
            closeButtonImage = null;
            enableTopCloseButton = false;
            enableNavigation = false;
        }
        if (configurationDirty != 0L) {
            dirtyFlags |= enableTopCloseButton ? 0x20L : 0x10L;
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            if (enableNavigation) {
                dirtyFlags = dirtyFlags | 0x8000000L | 0x200000000L | 0x8000000000L;
            } else {
                dirtyFlags = dirtyFlags | 0x4000000L | 0x100000000L | 0x4000000000L;
            }
        }
        // View.VISIBLE is 0, so the 0 defaults elsewhere in this method mean visible.
        topCloseVisibility = enableTopCloseButton ? View.VISIBLE : View.GONE;
        boolean isImageType = bottomCloseButtonType == BottomCloseButtonType.Image;
        isDoNotShowNeverType = bottomCloseButtonType == BottomCloseButtonType.DoNotShowNeverText;
        isTextType = bottomCloseButtonType == BottomCloseButtonType.Text;
        navigationVisibility = enableNavigation ? View.VISIBLE : View.GONE;
        if ((dirtyFlags & 0x3L) != 0L) {
            dirtyFlags |= isImageType ? 0x2000000L : 0x1000000L;
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            if (isDoNotShowNeverType) {
                dirtyFlags = dirtyFlags | 0x8L | 0x200000L;
            } else {
                dirtyFlags = dirtyFlags | 0x4L | 0x100000L;
            }
        }
        if ((dirtyFlags & 0x100000L) != 0L) {
            dirtyFlags |= isTextType ? 0x80L : 0x40L;
        }
        if ((dirtyFlags & 0x4L) != 0L) {
            dirtyFlags |= isTextType ? 0x800L : 0x400L;
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            dirtyFlags |= isTextType ? 0x800000L : 0x400000L;
        }
        // Only the Image type gets an end drawable, loaded through AppCompatResources with the
        // title text's context.
        imageDrawable = isImageType ? androidx.appcompat.content.res.AppCompatResources.getDrawable(titleText.getContext(), DrawableIds.bottomCloseImage) : null;
    } else {
        // Reached only when neither low bit is set; the final write block is then skipped, so
        // these values only satisfy Java's definite assignment.
        imageDrawable = null;
        bottomCloseButtonType = null;
        topCloseButtonType = null;
        disallowedDay = null;
        closeButtonImage = null;
        topCloseVisibility = 0;
        isDoNotShowNeverType = false;
        isTextType = false;
        enableNavigation = false;
        navigationVisibility = 0;
    }

    // Bit 0x200000000 was set above only when navigation is enabled. Example: enableNavigation
    // true with type Text gives VISIBLE and with type None gives GONE; when navigation is off this
    // stays 0 until the later block forces GONE.
    long navigationEnabledFlags = dirtyFlags & 0x200000000L;
    int bottomCloseVisibility;
    if (navigationEnabledFlags != 0L) {
        boolean isNoneType = bottomCloseButtonType == BottomCloseButtonType.None;
        if (navigationEnabledFlags != 0L) {
            dirtyFlags |= isNoneType ? 0x200L : 0x100L;
        }
        bottomCloseVisibility = isNoneType ? View.GONE : View.VISIBLE;
    } else {
        bottomCloseVisibility = 0;
    }
    // Bit 0x100000 marks any type other than DoNotShowNeverText. Example: Text gives the key
    // stove_view_do_not_show, any other type including null gives an empty key, and
    // DoNotShowNeverText gets its own key further down.
    String bottomCloseTextKey = (dirtyFlags & 0x100000L) != 0L ? (isTextType ? "stove_view_do_not_show" : "") : null;

    Navigation navigation;
    boolean hasNavigation;
    boolean showTextDrawable = true;
    String bottomCloseText;
    // 0x8000000 means navigation is enabled and 0x800 means the type is Text; the first reads the
    // Navigation object, the second formats the day-count text from doNotShowDaysFormat with
    // disallowedDay, read again from the configuration.
    if ((dirtyFlags & 0x8000800L) != 0L) {
        if ((dirtyFlags & 0x8000000L) != 0L) {
            if (viewConfiguration != null) {
                navigation = viewConfiguration.getNavigation();
            } else {
                navigation = null;
            }
            hasNavigation = navigation != null;
        } else {
            navigation = null;
            hasNavigation = false;
        }
        if ((dirtyFlags & 0x800L) != 0L) {
            if (viewConfiguration != null) {
                disallowedDay = viewConfiguration.getDisallowedDay();
            }
            Resources resources = titleText.getResources();
            bottomCloseText = resources.getString(StringIds.doNotShowDaysFormat, disallowedDay);
        } else {
            bottomCloseText = null;
        }
    } else {
        bottomCloseText = null;
        navigation = null;
        hasNavigation = false;
    }

    long textDrawableDirty = dirtyFlags & 0x3L;
    Drawable textDrawable;
    if (textDrawableDirty != 0L) {
        // The start icon shows for the Text and DoNotShowNeverText types only: showTextDrawable
        // stays true for Text and otherwise takes isDoNotShowNeverType.
        if (!isTextType) {
            showTextDrawable = isDoNotShowNeverType;
        }
        if (textDrawableDirty != 0L) {
            dirtyFlags |= showTextDrawable ? 0x8000L : 0x4000L;
        }
        if (showTextDrawable) {
            textDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(titleText.getContext(), DrawableIds.bottomCloseTextIcon);
        } else {
            textDrawable = null;
        }
    } else {
        textDrawable = null;
    }
    // Keeps the day-count text only for the Text type; every other case clears it here, and
    // DoNotShowNeverText gets its text below.
    if ((dirtyFlags & 0x4L) == 0L || !isTextType) {
        bottomCloseText = null;
    }

    long navigationDirty = dirtyFlags & 0x3L;
    if (navigationDirty != 0L) {
        if (isDoNotShowNeverType) {
            bottomCloseTextKey = "stove_view_do_not_show_never";
        }
        // With navigation off, the navigation buttons and the bottom close group are hidden
        // whatever the Navigation object or button type says, so these overrides come after the
        // earlier reads.
        if (!enableNavigation) {
            hasNavigation = false;
        }
        if (!enableNavigation) {
            bottomCloseVisibility = View.GONE;
        }
        if (navigationDirty != 0L) {
            if (hasNavigation) {
                dirtyFlags = dirtyFlags | 0x20000L | 0x20000000L | 0x2000000000L | 0x20000000000L;
            } else {
                dirtyFlags = dirtyFlags | 0x10000L | 0x10000000L | 0x1000000000L | 0x10000000000L;
            }
        }
    } else {
        bottomCloseTextKey = null;
        bottomCloseVisibility = 0;
        hasNavigation = false;
    }

    long groupsDirty = dirtyFlags & 0x3L;
    if (groupsDirty != 0L) {
        // DoNotShowNeverText replaces the text with the doNotShowNeverText string; when the low
        // bits are clear neverText is still null, so the text is null.
        if (isDoNotShowNeverType) {
            neverText = titleText.getResources().getString(StringIds.doNotShowNeverText);
            bottomCloseText = neverText;
        }
    } else {
        bottomCloseText = neverText;
    }

    boolean refreshEnabled;
    boolean homeEnabled;
    boolean forwardEnabled;
    boolean backEnabled;
    // The mask joins the four bits set above when hasNavigation is true; each button flag is read
    // only under its own bit and a non-null Navigation, and is false otherwise.
    if ((0x22020020000L & dirtyFlags) != 0L) {
        if (viewConfiguration != null) {
            navigation = viewConfiguration.getNavigation();
        }
        if ((dirtyFlags & 0x20000000L) != 0L && navigation != null) {
            refreshEnabled = navigation.enableRefreshButton;
        } else {
            refreshEnabled = false;
        }
        if ((dirtyFlags & 0x2000000000L) != 0L && navigation != null) {
            homeEnabled = navigation.enableHomeButton;
        } else {
            homeEnabled = false;
        }
        if ((dirtyFlags & 0x20000000000L) != 0L && navigation != null) {
            forwardEnabled = navigation.enableForwardButton;
        } else {
            forwardEnabled = false;
        }
        if ((dirtyFlags & 0x20000L) != 0L && navigation != null) {
            backEnabled = navigation.enableBackButton;
        } else {
            backEnabled = false;
        }
    } else {
        refreshEnabled = false;
        homeEnabled = false;
        forwardEnabled = false;
        backEnabled = false;
    }

    int homeVisibility;
    int backVisibility;
    int refreshVisibility;
    int forwardVisibility;
    // Example: navigation enabled with a Navigation whose only true flag is enableBackButton shows
    // the back group and hides forward, refresh and home; a null Navigation hides all four while
    // the navigation group stays visible.
    if (groupsDirty != 0L) {
        if (!hasNavigation) {
            backEnabled = false;
        }
        if (!hasNavigation) {
            refreshEnabled = false;
        }
        if (!hasNavigation) {
            homeEnabled = false;
        }
        if (!hasNavigation) {
            forwardEnabled = false;
        }
        if (groupsDirty != 0L) {
            dirtyFlags |= backEnabled ? 0x800000000L : 0x400000000L;
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            dirtyFlags |= refreshEnabled ? 0x80000L : 0x40000L;
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            dirtyFlags |= homeEnabled ? 0x80000000L : 0x40000000L;
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            dirtyFlags |= forwardEnabled ? 0x2000L : 0x1000L;
        }
        backVisibility = backEnabled ? View.VISIBLE : View.GONE;
        refreshVisibility = refreshEnabled ? View.VISIBLE : View.GONE;
        homeVisibility = homeEnabled ? View.VISIBLE : View.GONE;
        forwardVisibility = forwardEnabled ? View.VISIBLE : View.GONE;
    } else {
        forwardVisibility = 0;
        refreshVisibility = 0;
        backVisibility = 0;
        homeVisibility = 0;
    }

    // setFormattedHtmlText is called after setText with the chosen key and disallowedDay, so
    // anything it writes to titleText is applied last.
    if ((dirtyFlags & 0x3L) != 0L) {
        TextViewBindingAdapter.setDrawableEnd(this.titleText, imageDrawable);
        TextViewBindingAdapter.setDrawableStart(this.titleText, textDrawable);
        TextViewBindingAdapter.setText(this.titleText, bottomCloseText);
        ViewUiHelper.setFormattedHtmlText(this.titleText, bottomCloseTextKey, disallowedDay);
        this.mboundView2.setVisibility(navigationVisibility);
        this.mboundView3.setVisibility(bottomCloseVisibility);
        this.mboundView4.setVisibility(forwardVisibility);
        this.mboundView5.setVisibility(refreshVisibility);
        this.mboundView6.setVisibility(backVisibility);
        this.mboundView7.setVisibility(homeVisibility);
        this.closeImage.setVisibility(topCloseVisibility);
        // Visibility is set first, then applyTopCloseButton receives the type and close image
        // taken from the configuration.
        ViewUiHelper.applyTopCloseButton(this.closeImage, topCloseButtonType, closeButtonImage);
    }
  }
}
