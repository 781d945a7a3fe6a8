/*
 * Groups RECORD_AUDIO and MODIFY_AUDIO_SETTINGS into one permission for the base Permission class,
 * which checks, requests and marks both together, and supplies its title, rationale, icons and
 * feature flag for the permission UI.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.R;

public class RecordAudioPermission extends Permission {

    /**
     * Taken once from IdGenerator when the class loads, so getRequestCode() always returns this
     * stored value.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        // Both entries must be granted for the inherited isGranted() to return true, since no
        // isRequestable() override exempts either one.
        return new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS
        };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_chart_bar_stacked;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_permission_record_audio;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_record_audio_rationale);
    }

    @Override
    public UpdateFlags getFeature(@NonNull Context context) {
        return UpdateFlags.FLAG_RECORD_AUDIO;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_record_audio);
    }

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        // Offered only for presets whose feature flag set contains 262144.
        return preset.getFeatureFlags().contains(262144);
    }

}
