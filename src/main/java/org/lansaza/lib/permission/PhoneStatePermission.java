/*
 * Describes the single READ_PHONE_STATE permission for the base Permission class, which checks,
 * requests and marks it through getPermissions(), while the title, rationale, icons and feature
 * flag feed the permission UI. A preset gets it when BuildEnv.requiresBackgroundLocation() holds
 * or when the preset's feature flags contain 4096.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.R;

public class PhoneStatePermission extends Permission {

    /**
     * Drawn from IdGenerator once, when the class is initialised, so every getRequestCode() call
     * returns the same value.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE
        };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_signal;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_permission_signal;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_phone_state_rationale);
    }

    @Override
    public UpdateFlags getFeature(@NonNull Context context) {
        return UpdateFlags.FLAG_PHONE_STATE;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_phone_state);
    }

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        // The BuildEnv check short-circuits, so the preset's flags are read only when it returns
        // false.
        return BuildEnv.requiresBackgroundLocation() || preset.getFeatureFlags().contains(4096);
    }
}
