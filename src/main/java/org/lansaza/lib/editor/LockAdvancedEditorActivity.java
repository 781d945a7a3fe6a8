package org.lansaza.lib.editor;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.config.LockConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.LockScreenHelper;
import org.lansaza.lib.utils.IdGenerator;

public class LockAdvancedEditorActivity extends AdvancedEditorActivity {

    /**
     * Generated once when the class loads, so every instance and every drawer rebuild uses the
     * same item id.
     */
    private final static int itemId = IdGenerator.generate();

    @Override
    public void buildDrawer(com.mikepenz.materialdrawer.d_2 drawer) {
        LockConfig config = LockConfig.Companion.getInstance(this);
        // Every toggle of this drawer item is forwarded to setLockEnabled.
        drawer.b(new com.mikepenz.materialdrawer.model.u_2()
                .q(itemId).x(org.lansaza.lockscreen.R.string.settings_lockscreen_enable)
                .f(CommunityMaterial.a_2.cmd_lock)
                .b(false)
                .d1(config.isEnabled())
                .e1((drawerItem, buttonView, isChecked) -> setLockEnabled(config, drawerItem, buttonView, isChecked)), drawer.z().n(0));
    }

    @Override
    public void onPresetSaved() {
        super.onPresetSaved();
    }

    @Override
    protected void onKContextReady(KContext.Config builder) {
        super.onKContextReady(builder);
        // Applied after the base setup, so this 3x3 grid replaces whatever the base configured.
        builder.setGridSize(3, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whatever super.onCreate set, this window ends up without the fullscreen flag.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LockScreenHelper.INSTANCE.update(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setLockEnabled(LockConfig config, r8.c_2 drawerItem, CompoundButton buttonView, boolean isChecked) {
        // The config is written first, so the update that follows sees the new value.
        config.setEnabled(isChecked);
        LockScreenHelper.INSTANCE.update(this, false);
    }
}
