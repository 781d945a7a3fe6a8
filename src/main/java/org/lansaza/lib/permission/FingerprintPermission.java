/*
 * Describes the fingerprint permission for Permission: it requests USE_FINGERPRINT, supplies its
 * icon, title, rationale and request code, and returns EMPTY update flags. Whether it is offered
 * depends only on the Android version, not on the preset, and isSupported separately checks for
 * reader hardware.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.R;

public class FingerprintPermission extends Permission {

    /**
     * Drawn once at class load and shared by all instances.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    @NonNull
    public String[] getPermissions() {
        return new String[]{Manifest.permission.USE_FINGERPRINT};
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_fingerprint;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_permission_fingerprint;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_fingerprint_desc);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_fingerprint);
    }

    @Override
    public UpdateFlags getFeature(@NonNull Context context) {
        return UpdateFlags.EMPTY;
    }

    /**
     * The device has a fingerprint reader (API 23+, where FingerprintManager exists)
     */
    public boolean isSupported(@NonNull Context context) {
        if (!KEnv.isSdkAtLeast(23)) return false;
        // getSystemService can return null, which counts as no reader, as does a manager that
        // detects no hardware.
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected();
    }

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        // The preset is ignored; every preset qualifies on API 23 and later.
        return KEnv.isSdkAtLeast(23);
    }
}
