/*
 * Wraps a Menu and its Context so items can be added in chained calls, each returning this
 * builder; every added item uses group 0 and order 0 and gets an icon and a show-as-action mode.
 * Iconics icons are resolved through IconUtils, tinted in addIconItemWithAction and untinted in
 * addTextItemWithIcon. The static setShowAsActionExcept works on any menu without a builder.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

public class MenuBuilder {

    private final Context context;
    private final Menu menu;

    public MenuBuilder(Context context, Menu menu) {
        this.context = context;
        this.menu = menu;
    }

    /**
     * Set showAsAction for all elements in a menu except the one passed as target
     *
     * @param menu The menu to edit
     */
    public static void setShowAsActionExcept(@Nullable Menu menu, int target, boolean showAlways) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // The target item keeps its current mode, while every other item becomes always or
                // never shown as an action; a null menu is ignored.
                if (item.getItemId() != target) {
                    item.setShowAsAction(showAlways ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        }
    }

    public MenuBuilder addIconItem(int id, int labelId, com.mikepenz.iconics.typeface.IIcon icon) {
        return addIconItemWithAction(id, labelId, icon, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public MenuBuilder addIconItemWithAction(int id, int labelId, com.mikepenz.iconics.typeface.IIcon icon, int showAsAction) {
        MenuItem item = menu.add(0, id, 0, labelId);
        // The tint comes from the theme attribute textColorSecondary, resolved against the stored
        // context.
        item.setIcon(IconUtils.getColoredIcon(icon, context, android.R.attr.textColorSecondary));
        item.setShowAsAction(showAsAction);
        return this;
    }

    /**
     * Despite its name, labelId is used as the literal title, and the drawable is set unchanged
     * and always shown as an action.
     */
    public MenuBuilder addItem(int id, CharSequence labelId, Drawable icon) {
        MenuItem item = menu.add(0, id, 0, labelId);
        item.setIcon(icon);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return this;
    }

    public MenuBuilder addTextItemWithIcon(int id, String labelId, com.mikepenz.iconics.typeface.IIcon icon) {
        MenuItem item = menu.add(0, id, 0, labelId);
        item.setIcon(IconUtils.getIcon(icon, context));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return this;
    }

    public MenuItem findItem(@IdRes int id) {
        // Returns null when no item has that id.
        return menu.findItem(id);
    }
}
