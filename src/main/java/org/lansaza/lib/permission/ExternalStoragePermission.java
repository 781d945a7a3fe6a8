/*
 * Describes the external storage permission: it applies to every preset and asks Android for read
 * and write storage access. It also supplies a localized title and rationale, an SD card icon and
 * a fixed request code.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.engine.R;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

public class ExternalStoragePermission extends Permission {

    /**
     * Assigned once when the class loads, so every instance reports the same request code.
     */
    private static final int requestId = IdGenerator.nextId();

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        return true;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_external_storage);
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_external_storage_rationale);
    }

    @Override
    public UpdateFlags getFeature(@NonNull Context context) {
        // Copies the bundled assets to external storage and raises no update flag.
        KEnv.copyAssetsToSD(context);
        return UpdateFlags.FLAG_UPDATE_NONE;
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_sd;
    }

    @Override
    public int getRequestCode() {
        return requestId;
    }


}
