/*
 * Describes the phone-call permission for Permission: it requests CALL_PHONE, supplies its icon,
 * title, rationale and request code, and is offered for presets whose feature flags include the
 * checked value. Granting it changes no update flags, since getFeature returns EMPTY without any
 * other work.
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

public class CallPhonePermission extends Permission {

    /**
     * Drawn once at class load and shared by all instances.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    @NonNull
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CALL_PHONE};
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
        return UpdateFlags.EMPTY;
    }

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        return preset.getFeatureFlags().contains(65536);
    }
}
