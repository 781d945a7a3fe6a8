/*
 * Lock-screen editor activity that adds an enable switch to the drawer, fixes the screen count at
 * three by three and starts the lock service. Toggling the switch writes the new value into
 * ScreenLockSettings and starts the service again, as onCreate also does when the activity opens.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.lansaza.config.ScreenLockSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.LockServiceStarter;
import org.lansaza.lib.utils.IdGenerator;

public class LockAdvancedEditorActivity extends EditorActivity2 {

    /**
     * The id is generated once when the class loads, so every instance shares the same drawer item
     * id.
     */
    private final static int itemId = IdGenerator.nextId();

    @Override
    public void onPopulateDrawerItems(Drawer drawer) {
        ScreenLockSettings config = ScreenLockSettings.Companion.getInstance(this);
        // The switch is inserted at the index that getPreItemCountByOrder(0) returns, and it
        // starts checked to match the stored setting.
        drawer.addItemAtPosition(new SwitchDrawerItem()
                .withIdentifier(itemId).withName(org.lansaza.lockscreen.R.string.settings_lockscreen_enable)
                .withIcon(CommunityMaterial.Icon2.cmd_lock)
                .withSelectable(false)
                .withChecked(config.isLockEnabled())
                .withOnCheckedChangeListener((drawerItem, buttonView, isChecked) -> setLockEnabled(config, drawerItem, buttonView, isChecked)), drawer.getAdapter().getPreItemCountByOrder(0));
    }

    @Override
    public void onPresetSaved() {
        super.onPresetSaved();
    }

    @Override
    protected void onKContextReady(KContext.RenderInfo builder) {
        super.onKContextReady(builder);
        // The counts are set after the parent's setup, so they replace any counts the parent
        // assigned.
        builder.setScreenCounts(3, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the full-screen window flag so the system bars show while editing.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LockServiceStarter.INSTANCE.start(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setLockEnabled(ScreenLockSettings config, IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
        config.setLockEnabled(isChecked);
        // The service is started again after every toggle, with the same argument onCreate uses.
        LockServiceStarter.INSTANCE.start(this, false);
    }
}
