/*
 * Hosts the preview's option controls and adjusts each child as it is added: options the current
 * environment does not support are hidden, and visible toggle options get this bar as their change
 * listener. Toggle changes are forwarded to the PreviewOptionsCallbacks with the toggle's key and
 * text. The screen count, background and ratio options are found by id; setOptionsCallbacks hands
 * them the callbacks, and updateBackgroundOption and updateScreenOptions push current values into
 * them. These lookups see only children that have already been added, so they take effect once the
 * children exist, for example after inflation.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.options.PreviewBg;

public class PreviewOptionsBar extends LinearLayout implements
        ViewGroup.OnHierarchyChangeListener,
        PreviewToggleOption.OnToggleChangedListener {

    private PreviewOptionsCallbacks callbacks;

    /**
     * See {@link View#View(Context)}
     */
    public PreviewOptionsBar(Context context) {
        this(context, null, 0);
    }

    /**
     * See {@link View#View(Context, AttributeSet)}
     */
    public PreviewOptionsBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * See {@link View#View(Context, AttributeSet, int)}
     */
    public PreviewOptionsBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered in the constructor so that children added afterwards, including those
        // inflated from XML, pass through onChildViewAdded.
        setOnHierarchyChangeListener(this);
    }

    /**
     * Sets the value for a toggle option
     * @param toggleKey the toggle key
     */
    public void setToggleChecked(String toggleKey, boolean checked) {
        // Only direct children are checked, and every toggle whose key matches is updated, not
        // just the first one.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PreviewToggleOption) {
                PreviewToggleOption toggle = (PreviewToggleOption) child;
                // getKey() is dereferenced, so each toggle child needs a non-null key.
                if (toggle.getKey().equals(toggleKey)) {
                    toggle.setChecked(checked);
                }
            }
        }
    }

    /**
     * see {@link ViewGroup.OnHierarchyChangeListener#onChildViewAdded(View, View)}
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        // The background option is the only child whose visibility is set either way; the checks
        // below only hide. A later updateBackgroundOption call overrides this visibility.
        if (child.getId() == AppResources.IdRes.screen_bg) {
            child.setVisibility(KustomAppUtils.getEnvType().hasTransparentBg()
                    ? View.VISIBLE
                    : View.GONE);
        }
        if (child.getId() == AppResources.IdRes.toggle_gyro
                && !KustomAppUtils.getEnvType().hasGyroscope()) {
            child.setVisibility(View.GONE);
        }
        if (child.getId() == AppResources.IdRes.screen_count
                && !KustomAppUtils.getEnvType().hasVariableScreenCount()) {
            child.setVisibility(View.GONE);
        }
        if (child.getId() == AppResources.IdRes.screen_ratio
                && !KustomAppUtils.getEnvType().hasVariableScreenRatio()) {
            child.setVisibility(View.GONE);
        }
        // The ambient and circle mask toggles are kept only in watch builds.
        if (child.getId() == AppResources.IdRes.toggle_ambient
                && !BuildEnv.isWatch()) {
            child.setVisibility(View.GONE);
        }
        if (child.getId() == AppResources.IdRes.toggle_circle_mask
                && !BuildEnv.isWatch()) {
            child.setVisibility(View.GONE);
        }
        // Visibility is read after the checks above, so a toggle hidden here gets no listener, and
        // its changes are not forwarded even if it is shown later.
        if ((child.getVisibility() == VISIBLE) && (child instanceof PreviewToggleOption)) {
            ((PreviewToggleOption) child).setOnToggleChangedListener(this);
        }
    }

    /**
     * See {@link ViewGroup.OnHierarchyChangeListener#onChildViewRemoved(View, View)}
     */
    @Override
    public void onChildViewRemoved(View parent, View child) {

    }

    /**
     * {@link PreviewToggleOption.OnToggleChangedListener#onToggleChanged(PreviewToggleOption, boolean)}
     */
    @Override
    public void onToggleChanged(PreviewToggleOption option, boolean checked) {
        if (callbacks != null) {
            callbacks.onOptionToggled(option.getKey(), checked, option.getText());
        }
    }

    /**
     * Sets the preview background on the background option and shows or hides it
     * @param color the preview background
     * @param visible whether the background option is shown
     */
    public void updateBackgroundOption(@androidx.annotation.NonNull PreviewBg color, boolean visible) {
        // The cast requires the screen_bg view to be a PreviewBgOption. If no such child has been
        // added, the call does nothing.
        PreviewBgOption bgOption = (PreviewBgOption) findViewById(AppResources.IdRes.screen_bg);
        if (bgOption != null) {
            bgOption.setPreviewBg(color);
            bgOption.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Update screen options
     */
    public void updateScreenOptions(int screenNum, int numScreens, int previewWidth,
            int defRatioW, int defRatioH, int ratioPos) {
        // The primary screen values and the ratio values both go to the screen_count option.
        PreviewScreenOption scrOption = (PreviewScreenOption) findViewById(AppResources.IdRes.screen_count);
        if (scrOption != null) {
            scrOption.setPrimaryScreen(screenNum, numScreens, previewWidth);
            scrOption.setSecondaryScreen(defRatioW, defRatioH, ratioPos);
        }
        invalidate();
    }

    /**
     * Set the callbacks
     */
    public void setOptionsCallbacks(PreviewOptionsCallbacks optionsCallbacks) {
        // Toggle forwarding reads this field on each change, so toggles use a new callbacks object
        // at once. The three options looked up below get it only when this method runs.
        this.callbacks = optionsCallbacks;

        PreviewScreenOption scrOpt = (PreviewScreenOption) findViewById(AppResources.IdRes.screen_count);
        if (scrOpt != null) {
            scrOpt.setOptionsCallbacks(this.callbacks);
        }

        PreviewBgOption bgOpt = (PreviewBgOption) findViewById(AppResources.IdRes.screen_bg);
        if (bgOpt != null) {
            bgOpt.setOptionsCallbacks(this.callbacks);
        }

        PreviewRatioOption ratioOpt = (PreviewRatioOption) findViewById(AppResources.IdRes.screen_ratio);
        if (ratioOpt != null) {
            ratioOpt.setOptionsCallbacks(this.callbacks);
        }
    }

}
