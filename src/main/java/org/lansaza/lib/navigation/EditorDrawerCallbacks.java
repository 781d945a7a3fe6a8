/*
 * Hooks through which EditorDrawer hands menu actions to its host, lets the host add items, and
 * asks it whether each click is consumed.
 */
package org.lansaza.lib.navigation;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public interface EditorDrawerCallbacks {
    void onPopulateDrawerItems(Drawer drawer);
    boolean onDrawerItemClick(IDrawerItem<?, ?> item);

    void onOpenSettingsActivity();
    void onShowExportPresetDialog();
    void onShowLoadPresetActivity();
    void onShowChangelog(boolean upgraded);
    void onSwitchTheme();
    void onShowProDialog();
}
