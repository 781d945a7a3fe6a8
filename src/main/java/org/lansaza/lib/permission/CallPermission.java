package org.lansaza.lib.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.R;

public class CallPermission extends Permission {

    private static final int requestCode;

    static {
        requestCode = IdGenerator.nextId();
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        // A single permission, so isGranted depends on CALL_PHONE alone.
        return new String[]{
                android.Manifest.permission.CALL_PHONE,
        };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_phone_outgoing;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_permission_call;
    }


    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_call_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_call);
    }

    @Override
    public UpdateFlags getFeature(@NonNull Context context) {
        // Granting needs no refresh of the preset.
        return UpdateFlags.NONE;
    }

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        // Offered only when the preset's feature flags include this bit.
        return preset.getFeatureFlags().contains(65536);
    }
}
