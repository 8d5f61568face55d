package com.fenvozo.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.view.LayoutIds;
import com.fenvozo.view.ViewConfiguration;

/**
 * Binding for the popup layout. Each final field holds a view from the inflated hierarchy. The
 * three m-prefixed fields hold the last values given to the setters.
 */
public abstract class CloseButtonLayoutBinding extends ViewDataBinding {
    /**
     * Written by the setters and copied into locals at the start of each bind pass.
     */
    public ViewConfiguration mConfiguration;
    public int mMode;
    public boolean mTablet;
    public final Button closeButton;
    public final View topView;
    public final View bottomView;
    public final AppCompatTextView titleView;
    public final Button firstButton;
    public final Button secondButton;
    public final View spacerView;
    public final Button thirdButton;
    public final ImageView closeImage;
    public final WebView webView;

    /**
     * Views arrive already resolved; the subclass picks them out of the mapped bindings array by
     * index.
     */
    public CloseButtonLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button closeButton, View topView, View bottomView,
        AppCompatTextView titleView, Button firstButton, Button secondButton, View spacerView,
        Button thirdButton, ImageView closeImage,
        WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.topView = topView;
        this.bottomView = bottomView;
        this.titleView = titleView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.spacerView = spacerView;
        this.thirdButton = thirdButton;
        this.closeImage = closeImage;
        this.webView = webView;
    }

    /**
     * <p>This method receives the specified layout and inflate it into the specified parent view.</p>
     *
     * @param inflater The LayoutInflater instance used to inflate the layout
     * @param viewGroup This can be null if attachToRoot is disabled.
     * @param attachToRoot whether the inflated hierarchy should be attached to the parent
     *
     * @return The created binding
     */
    public static CloseButtonLayoutBinding inflate(LayoutInflater inflater,
        ViewGroup viewGroup, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * <p>This method receives the specified layout and inflate it into the specified parent view.</p>
     *
     * @param inflater The LayoutInflater instance used to inflate the layout
     * @param viewGroup This can be null if attachToRoot is disabled.
     * @param attachToRoot whether the inflated hierarchy should be attached to the parent
     * @param component The databinding component to be used
     *
     * @return The created binding
     */
    @Deprecated
    public static CloseButtonLayoutBinding inflate(LayoutInflater inflater,
        ViewGroup viewGroup, boolean attachToRoot, Object component) {
        // Always inflates LayoutIds.popupLayout, whatever component is passed. viewGroup may be
        // null only when attachToRoot is false.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.popupLayout, viewGroup, attachToRoot, component);
    }

    /**
     * Each setter stores its value and schedules a rebind instead of updating the views at once.
     */
    /** The progress view shown while a page loads. */
    public View getLoadingView() {
        return getRoot().findViewById(com.fenvozo.view.ViewIds.loadingView);
    }

    public abstract void setConfiguration(ViewConfiguration configuration);

    public abstract void setTablet(boolean tablet);

    public abstract void setMode(int mode);
}
