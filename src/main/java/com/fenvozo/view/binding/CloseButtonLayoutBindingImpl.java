/*
 * Binds a popup layout's views to three inputs: a view configuration, a tablet flag and an
 * orientation mode. Each change is recorded as a bit in a long, and only the affected views are
 * recomputed when executeBindings runs. Each setter stores its value, sets its own bit
 * (configuration 0x1, tablet 0x2, mode 0x4) under the instance lock and requests a rebind.
 * invalidateAll sets 0x8, which every mask tested later includes, so it forces a full pass.
 * executeBindings snapshots and clears the bits, derives booleans and extra branch bits from the
 * inputs, then writes text, drawables, group visibilities, margins and close-image offsets.
 */
package com.fenvozo.view.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.view.BottomCloseButtonType;
import com.fenvozo.view.CloseButtonImage;
import com.fenvozo.view.DimenIds;
import com.fenvozo.view.DrawableIds;
import com.fenvozo.view.Navigation;
import com.fenvozo.view.StringIds;
import com.fenvozo.view.TopCloseButtonType;
import com.fenvozo.view.ViewConfiguration;
import com.fenvozo.view.ViewIds;
import com.fenvozo.view.ViewUiHelper;

public class CloseButtonLayoutBindingImpl extends CloseButtonLayoutBinding {

    /**
     * No included layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots 10 to 16. Slots 0 to 9 come from binding tags in the layout,
     * which is why the constructor clears those tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.spacerView, 10);
        sViewsWithIds.put(ViewIds.bottomView, 11);
        sViewsWithIds.put(ViewIds.webView, 12);
        sViewsWithIds.put(ViewIds.closeButton, 13);
        sViewsWithIds.put(ViewIds.firstButton, 14);
        sViewsWithIds.put(ViewIds.thirdButton, 15);
        sViewsWithIds.put(ViewIds.secondButton, 16);
    }

    /**
     * Constraint groups toggle several views at once; each group is set from a single visibility
     * value in executeBindings.
     */
    private final Group navigationGroup;
    private final Group navigationHintGroup;
    private final Group topGroup;
    private final Group bottomGroup;
    private final Group imageGroup;
    private final Group textGroup;
    // 작업 플래그.
    private long dirtyFlags = -1L;

    /**
     * Sizes the bindings array at 17, one more than the highest slot used (16), so every cast in
     * the private constructor stays in bounds.
     */
    public CloseButtonLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private CloseButtonLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers must match sViewsWithIds and the layout tags: root is slot 0, the close
        // image slot 1, topView 2, titleView 3 and the six groups 4 to 9.
        super(bindingComponent, root, 0,
            (Button) bindings[13], (View) bindings[2], (View) bindings[11],
            (AppCompatTextView) bindings[3], (Button) bindings[14], (Button) bindings[16],
            (View) bindings[10], (Button) bindings[15],
            (ImageView) bindings[1],
            (WebView) bindings[12]);
        // Clears the binding tag on each tagged view once it has been resolved into a slot.
        this.topView.setTag(null);
        this.titleView.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.navigationGroup = (Group) bindings[4];
        this.navigationGroup.setTag(null);
        this.navigationHintGroup = (Group) bindings[5];
        this.navigationHintGroup.setTag(null);
        this.topGroup = (Group) bindings[6];
        this.topGroup.setTag(null);
        this.bottomGroup = (Group) bindings[7];
        this.bottomGroup.setTag(null);
        this.imageGroup = (Group) bindings[8];
        this.imageGroup.setTag(null);
        this.textGroup = (Group) bindings[9];
        this.textGroup.setTag(null);
        this.closeImage.setTag(null);
        // Links the root view to this binding so the binding can be looked up from it later.
        setRootTag(root);
        // Replaces the initial all-ones dirtyFlags with the full-rebind bit 0x8 and schedules the
        // first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void setConfiguration(ViewConfiguration configuration) {
        // The field is written before the bit is raised and the rebind requested, so the scheduled
        // pass reads the new value.
        this.mConfiguration = configuration;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 1; setTablet uses 3 and setMode uses 4.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setTablet(boolean tablet) {
        // Bit 0x2 only reaches mask 0xE, so a tablet change alone recomputes the close-image X
        // offset but not the ratio, margins or configuration-driven views.
        this.mTablet = tablet;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setMode(int mode) {
        // Bit 0x4 falls in both 0xE and 0xC, so a mode change redoes the ratio, margins and both
        // close-image offsets.
        this.mMode = mode;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only the input bits 0x1 to 0x8 are ever stored in the field; derived bits live in the
        // local copy inside executeBindings.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites rather than ORs, which loses nothing because 0x8 is part of every mask
            // tested in executeBindings.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear happen together under the lock, so a setter running during this pass
        // leaves its bit for the next pass instead of having it wiped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Inputs are read once into locals, and the whole pass works from these values.
        ViewConfiguration configuration = this.mConfiguration;
        boolean tablet = this.mTablet;
        int mode = this.mMode;

        boolean enableNavigation;
        BottomCloseButtonType bottomCloseButtonType;
        boolean neverTextButton;
        boolean textButton;
        Drawable imageButtonDrawable;
        CloseButtonImage closeButtonImage;
        TopCloseButtonType topCloseButtonType;
        int navigationVisibility;
        int closeImageVisibility;
        Integer disallowedDays;

        // -----------------------------------------------------------------
        // 설정을 읽어 각 항목 활성화 및 변경 유무 등을 읽습니다.
        // -----------------------------------------------------------------

        // 설정을 직접 읽어 플래그를 얻습니다.
        if ((dirtyFlags & 0x9L) != 0) {
            boolean enableTopCloseButton;
            // A null configuration turns every feature off: the top close image and navigation are
            // hidden and no bottom button type matches.
            if (configuration != null) {
                enableTopCloseButton = configuration.getEnableTopCloseButton();
                bottomCloseButtonType = configuration.getBottomCloseButtonType();
                topCloseButtonType = configuration.getTopCloseButtonType();
                disallowedDays = configuration.getDisallowedDay();
                closeButtonImage = configuration.getCloseButtonImage();
                enableNavigation = configuration.getEnableNavigation();
            } else {
                enableTopCloseButton = false;
                enableNavigation = false;
                bottomCloseButtonType = null;
                topCloseButtonType = null;
                disallowedDays = null;
                closeButtonImage = null;
            }

            // Each branch taken is recorded as an extra bit in the local dirtyFlags. Later blocks
            // test some of these bits instead of the booleans, for example 0x8000000000 for
            // navigation enabled.
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= enableTopCloseButton ? 0x80L : 0x40L;
            }

            if ((dirtyFlags & 0x9L) != 0) {
                // Navigation enabled sets 0x8000000000, which lets a later block read the
                // Navigation object, and 0x800000000000, which enables the navigation hint
                // calculation.
                if (enableNavigation) {
                    dirtyFlags |= 0x8000000000L;
                    dirtyFlags |= 0x800000000000L;
                    dirtyFlags |= 0x20000000000000L;
                } else {
                    dirtyFlags |= 0x4000000000L;
                    dirtyFlags |= 0x400000000000L;
                    dirtyFlags |= 0x10000000000000L;
                }
            }

            // 0 and 8 are View.VISIBLE and View.GONE.
            closeImageVisibility = enableTopCloseButton ? 0 : 8;
            // The bottom type selects at most one of these; a null type (no configuration) leaves
            // all three false.
            boolean imageButton = (bottomCloseButtonType == BottomCloseButtonType.Image);
            neverTextButton = (bottomCloseButtonType == BottomCloseButtonType.DoNotShowNeverText);
            textButton = (bottomCloseButtonType == BottomCloseButtonType.Text);
            navigationVisibility = enableNavigation ? 0 : 8;

            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= imageButton ? 0x800000000L : 0x400000000L;
            }

            if ((dirtyFlags & 0x9L) != 0) {
                // 0x40000000 means the type is not DoNotShowNeverText and gates the plain
                // do-not-show key below; 0x10 gates the formatted days text.
                if (neverTextButton) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40000000L;
                }
            }

            if ((dirtyFlags & 0x40000000L) != 0) {
                dirtyFlags |= textButton ? 0x200L : 0x100L;
            }

            // For example, type Text sets 0x10 and then 0x8000, which triggers formatting the days
            // text further down; DoNotShowNeverText sets neither.
            if ((dirtyFlags & 0x10L) != 0) {
                dirtyFlags |= textButton ? 0x8000L : 0x4000L;
            }

            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= textButton ? 0x200000000L : 0x100000000L;
            }

            // Only the Image type gets the cancel icon, placed at the end of titleView later.
            imageButtonDrawable = imageButton ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.titleView.getContext(), DrawableIds.cancelIcon) : null;
        } else {
            // These values stay local: the configuration-driven views are written under the same
            // 0x9 mask, so they never reach a view.
            navigationVisibility = 0;
            closeImageVisibility = 0;
            neverTextButton = false;
            textButton = false;
            enableNavigation = false;
            imageButtonDrawable = null;
            bottomCloseButtonType = null;
            topCloseButtonType = null;
            disallowedDays = null;
            closeButtonImage = null;
        }

        // 태블릿 레이아웃, 세로/가로 변경 여부에 따라 일부 설정을 변경합니다.
        boolean portrait;
        float verticalMargin = 0.0f;
        float horizontalMargin = 0.0f;
        float closeImageOffsetY = 0.0f;
        String ratio = null;
        // Runs when tablet, mode or a full rebind is dirty; mask 0xC below narrows this to mode or
        // full rebind.
        if ((dirtyFlags & 0xEL) != 0) {
            // Any mode other than ORIENTATION_PORTRAIT, including the default 0, takes the
            // landscape values.
            portrait = (mode == android.content.res.Configuration.ORIENTATION_PORTRAIT);

            if ((dirtyFlags & 0xCL) != 0) {
                if (portrait) {
                    dirtyFlags |= 0x80000L;
                    dirtyFlags |= 0x200000L;
                    dirtyFlags |= 0x20000000L;
                    dirtyFlags |= 0x2000000000L;
                } else {
                    dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x100000L;
                    dirtyFlags |= 0x10000000L;
                    dirtyFlags |= 0x1000000000L;
                }
            }

            if ((dirtyFlags & 0xEL) != 0) {
                // 0x10000000000 (landscape) later selects the tablet or phone landscape X offset
                // for the close image; portrait overrides that offset further down.
                dirtyFlags |= portrait ? 0x20000000000L : 0x10000000000L;
            }

            if ((dirtyFlags & 0xCL) != 0) {
                // The ratio string becomes topView's ConstraintLayout dimensionRatio; the margins
                // and the Y offset are pixel dimensions from resources.
                ratio = portrait ? topView.getResources().getString(StringIds.popupRatioPortrait) : topView.getResources().getString(StringIds.popupRatioLandscape);
                verticalMargin = topView.getResources().getDimension(portrait ? DimenIds.popupVerticalMarginPortrait : DimenIds.popupVerticalMarginLandscape);
                horizontalMargin = portrait ? topView.getResources().getDimension(DimenIds.popupHorizontalMarginPortrait) : topView.getResources().getDimension(DimenIds.popupHorizontalMarginLandscape);
                closeImageOffsetY = closeImage.getResources().getDimension(portrait ? DimenIds.closeImageOffsetYPortrait : DimenIds.closeImageOffsetYLandscape);
            }
        } else {
            // With neither bit set, the offset blocks below fall through to 0 and nothing
            // orientation-related is written.
            portrait = false;
        }

        int navigationHintVisibility;
        if ((dirtyFlags & 0x800000000000L) != 0) {
            // Evaluated only when navigation is enabled: with bottom type None the hint group is
            // hidden, otherwise it is shown.
            boolean noBottomButton = (bottomCloseButtonType == BottomCloseButtonType.None);

            if ((dirtyFlags & 0x800000000000L) != 0) {
                dirtyFlags |= noBottomButton ? 0x800L : 0x400L;
            }

            navigationHintVisibility = noBottomButton ? 8 : 0;
        } else {
            navigationHintVisibility = 0;
        }

        String doNotShowKey;
        if ((dirtyFlags & 0x40000000L) != 0) {
            // The plain key applies only to the Text type; the other non-never types get an empty
            // key.
            doNotShowKey = textButton ? "stove_view_do_not_show" : "";
        } else {
            doNotShowKey = null;
        }

        Navigation navigation;
        boolean hasNavigation;
        String doNotShowText;
        if ((dirtyFlags & 0x8000008000L) != 0) {
            // Reads the Navigation object only when navigation is enabled; hasNavigation then
            // depends on that object being non-null.
            if ((dirtyFlags & 0x8000000000L) != 0) {
                navigation = (configuration != null) ? configuration.getNavigation() : null;
                hasNavigation = (navigation != null);
            } else {
                hasNavigation = false;
                navigation = null;
            }

            if ((dirtyFlags & 0x8000L) != 0) {
                if (configuration != null) {
                    // 0x8000 is only set inside the configuration block, so this yields the same
                    // days value read there.
                    disallowedDays = configuration.getDisallowedDay();
                }

                // Formats the days-count string resource with disallowedDays as its argument.
                doNotShowText = titleView.getResources().getString(StringIds.doNotShowDaysFormat, disallowedDays);
            } else {
                doNotShowText = null;
            }
        } else {
            hasNavigation = false;
            doNotShowText = null;
            navigation = null;
        }

        Drawable textButtonDrawable;
        if ((dirtyFlags & 0x9L) != 0) {
            // Both the Text and DoNotShowNeverText types get the forward-backward drawable at the
            // start of titleView.
            boolean showTextDrawable = textButton || neverTextButton;

            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= showTextDrawable ? 0x800000L : 0x400000L;
            }

            textButtonDrawable = showTextDrawable ? androidx.appcompat.content.res.AppCompatResources.getDrawable(titleView.getContext(), DrawableIds.forwardBackward) : null;
        } else {
            textButtonDrawable = null;
        }

        float closeImageOffsetX;
        // Landscape only: a tablet uses its own landscape X offset, a phone uses the normal one.
        if ((dirtyFlags & 0x10000000000L) != 0) {
            if ((dirtyFlags & 0x10000000000L) != 0) {
                dirtyFlags |= tablet ? 0x2000L : 0x1000L;
            }

            closeImageOffsetX = tablet ? closeImage.getResources().getDimension(DimenIds.closeImageOffsetXLandscapeTablet) : closeImage.getResources().getDimension(DimenIds.closeImageOffsetXLandscape);
        } else {
            closeImageOffsetX = 0.0f;
        }

        // Keeps the formatted days text only for the Text type; every other type starts from null
        // here.
        if ((dirtyFlags & 0x10L) == 0 || !textButton) {
            doNotShowText = null;
        }

        String doNotShowTextKey;
        if ((dirtyFlags & 0x9L) != 0) {
            // DoNotShowNeverText uses its own key; otherwise the key chosen above (plain, empty or
            // null) is kept.
            doNotShowTextKey = neverTextButton ? "stove_view_do_not_show_never" : doNotShowKey;

            // Navigation disabled in the configuration forces both the hint and hasNavigation off.
            if (!enableNavigation) {
                hasNavigation = false;
            }
            if (!enableNavigation) {
                navigationHintVisibility = 8;
            }

            if ((dirtyFlags & 0x9L) != 0) {
                // With a navigation present, these bits let the next block read its four button
                // flags.
                if (hasNavigation) {
                    dirtyFlags |= 0x2000000L;
                    dirtyFlags |= 0x80000000000L;
                    dirtyFlags |= 0x8000000000000L;
                    dirtyFlags |= 0x80000000000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                    dirtyFlags |= 0x40000000000L;
                    dirtyFlags |= 0x4000000000000L;
                    dirtyFlags |= 0x40000000000000L;
                }
            }
        } else {
            navigationHintVisibility = 0;
            hasNavigation = false;
            doNotShowTextKey = null;
        }

        // Portrait replaces the landscape offset. For example, landscape with tablet true keeps
        // the tablet landscape value, while ORIENTATION_PORTRAIT ignores the tablet flag.
        if ((dirtyFlags & 0xEL) != 0) {
            if (portrait) {
                closeImageOffsetX = closeImage.getResources().getDimension(DimenIds.closeImageOffsetXPortrait);
            }
        } else {
            closeImageOffsetX = 0.0f;
        }

        if ((dirtyFlags & 0x9L) != 0) {
            if (neverTextButton) {
                // DoNotShowNeverText shows the fixed never string instead of the days text.
                doNotShowText = titleView.getResources().getString(StringIds.doNotShowNeverText);
            }
        } else {
            doNotShowText = null;
        }

        boolean showText;
        boolean showImage;
        boolean showTop;
        boolean showBottom;
        // The mask is the union of the four bits set when hasNavigation is true, so the Navigation
        // flags are consulted only in that case.
        if ((dirtyFlags & 0x88080002000000L) != 0) {
            // Falls back to the local navigation when configuration is null. Each group follows
            // one flag: bottom the refresh flag, text the home flag, top the forward flag and
            // image the back flag.
            Navigation currentNavigation = (configuration != null) ? configuration.getNavigation() : navigation;
            showBottom = (dirtyFlags & 0x80000000000L) != 0 && currentNavigation != null && currentNavigation.enableRefreshButton;
            showText = (dirtyFlags & 0x8000000000000L) != 0 && currentNavigation != null && currentNavigation.enableHomeButton;
            showTop = (dirtyFlags & 0x80000000000000L) != 0 && currentNavigation != null && currentNavigation.enableForwardButton;
            showImage = (dirtyFlags & 0x2000000L) != 0 && currentNavigation != null && currentNavigation.enableBackButton;
        } else {
            showImage = false;
            showBottom = false;
            showText = false;
            showTop = false;
        }

        int textVisibility;
        int topVisibility;
        int imageVisibility;
        int bottomVisibility;
        if ((dirtyFlags & 0x9L) != 0) {
            // Without a navigation, all four button groups are hidden whatever the flags say.
            if (!hasNavigation) {
                showImage = false;
            }
            if (!hasNavigation) {
                showBottom = false;
            }
            if (!hasNavigation) {
                showText = false;
            }
            if (!hasNavigation) {
                showTop = false;
            }

            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= showImage ? 0x2000000000000L : 0x1000000000000L;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= showBottom ? 0x8000000L : 0x4000000L;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= showText ? 0x200000000000L : 0x100000000000L;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= showTop ? 0x20000L : 0x10000L;
            }

            textVisibility = showText ? 0 : 8;
            bottomVisibility = showBottom ? 0 : 8;
            imageVisibility = showImage ? 0 : 8;
            topVisibility = showTop ? 0 : 8;
        } else {
            topVisibility = 0;
            imageVisibility = 0;
            bottomVisibility = 0;
            textVisibility = 0;
        }

        // topView must sit in a ConstraintLayout, or the first cast throws. The vertical margin
        // goes to top and bottom, the horizontal margin to start and end.
        if ((dirtyFlags & 0xCL) != 0) {
            // 화면 방향에 맞춰 팝업의 비율과 여백을 적용합니다.
            ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) this.topView.getLayoutParams();
            if (constraintParams != null) {
                constraintParams.dimensionRatio = ratio;
            }

            // Each step re-reads the same LayoutParams object and sets it back, so each
            // setLayoutParams call also requests a new layout.
            ViewGroup.MarginLayoutParams bottomMarginParams = (ViewGroup.MarginLayoutParams) this.topView.getLayoutParams();
            if (bottomMarginParams != null) {
                bottomMarginParams.bottomMargin = (int) verticalMargin;
                this.topView.setLayoutParams(bottomMarginParams);
            }

            ViewGroup.MarginLayoutParams endMarginParams = (ViewGroup.MarginLayoutParams) this.topView.getLayoutParams();
            if (endMarginParams != null) {
                endMarginParams.setMarginEnd((int) horizontalMargin);
                this.topView.setLayoutParams(endMarginParams);
            }

            ViewGroup.MarginLayoutParams startMarginParams = (ViewGroup.MarginLayoutParams) this.topView.getLayoutParams();
            if (startMarginParams != null) {
                startMarginParams.setMarginStart((int) horizontalMargin);
                this.topView.setLayoutParams(startMarginParams);
            }

            ViewGroup.MarginLayoutParams topMarginParams = (ViewGroup.MarginLayoutParams) this.topView.getLayoutParams();
            if (topMarginParams != null) {
                topMarginParams.topMargin = (int) verticalMargin;
                this.topView.setLayoutParams(topMarginParams);
            }

            // The translation setters exist from API 11 onward.
            if (getBuildSdkInt() >= 11) {
                this.closeImage.setTranslationY(closeImageOffsetY);
            }
        }

        if ((dirtyFlags & 0x9L) != 0) {
            // Rewrites every configuration-driven view on each such pass: drawables, then plain
            // text, then key-based formatted text, then group visibilities and the top close
            // image.
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.titleView, imageButtonDrawable);

            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.titleView, textButtonDrawable);

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, doNotShowText);

            // Runs after setText, with the chosen key and the days value.
            ViewUiHelper.setFormattedHtmlText(this.titleView, doNotShowTextKey, disallowedDays);

            this.navigationGroup.setVisibility(navigationVisibility);

            this.navigationHintGroup.setVisibility(navigationHintVisibility);

            this.topGroup.setVisibility(topVisibility);

            this.bottomGroup.setVisibility(bottomVisibility);

            this.imageGroup.setVisibility(imageVisibility);

            this.textGroup.setVisibility(textVisibility);

            this.closeImage.setVisibility(closeImageVisibility);

            // Passes on the top close button type and image; both are null when configuration is
            // null.
            ViewUiHelper.applyTopCloseButton(this.closeImage, topCloseButtonType, closeButtonImage);
        }

        // Applied under 0xE because the X offset depends on the tablet flag as well as the
        // orientation.
        if ((dirtyFlags & 0xEL) != 0) {
            if (getBuildSdkInt() >= 11) {
                this.closeImage.setTranslationX(closeImageOffsetX);
            }
        }
    }
}
