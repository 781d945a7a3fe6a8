/*
 * Visibility rules for an item. isVisible checks each rule against screen orientation or the
 * render info's INTERACTIVE flag, and getViewVisibility turns the result into an Android View
 * visibility constant. The two lock-based modes carry @Env annotations naming the wallpaper and
 * lockscreen environments.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.utils.DisplayUtils;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum VisibleMode implements EnumLocalizer {
    ALWAYS,
    @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN}) IF_NOT_LOCKED,
    @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN})IF_LOCKED,
    IF_LANDSCAPE,
    IF_PORTRAIT,
    NEVER,
    REMOVE;

    /**
     * REMOVE gives GONE, so the view takes no layout space. NEVER and any other mode that fails
     * its check give INVISIBLE, which keeps the space.
     */
    public int getViewVisibility(KContext dataProvider) {
        if (this == REMOVE) {
            return View.GONE;
        } else if (!isVisible(dataProvider)) {
            return View.INVISIBLE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Returns if the item is visible
     *
     * @param dataProvider the data provider
     * @return true if visible
     */
    public boolean isVisible(KContext dataProvider) {
        switch (this) {
            case ALWAYS:
                return true;
            case REMOVE:
            case NEVER:
                return false;
            case IF_LANDSCAPE:
                return DisplayUtils.isLandscape(dataProvider.getAppContext());
            case IF_PORTRAIT:
                return !DisplayUtils.isLandscape(dataProvider.getAppContext());
            case IF_LOCKED:
                // The screen counts as locked when the render info lacks the INTERACTIVE flag;
                // IF_NOT_LOCKED is its exact opposite.
                return !dataProvider.getRenderInfo().hasFlag(KContext.RenderFlag.INTERACTIVE);
            case IF_NOT_LOCKED:
                return dataProvider.getRenderInfo().hasFlag(KContext.RenderFlag.INTERACTIVE);
            default:
                return true;
        }
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VisibleModeRetention {}
}
