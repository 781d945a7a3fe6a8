/*
 * Describes the external-storage permission for Permission: it requests both read and write
 * access, supplies its icon, title, rationale and request code, and is offered for every preset.
 * getFeature returns EMPTY update flags, but first announces the change and refreshes storage
 * state.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;
import org.lansaza.lib.utils.StorageUtils;

import resources.R;

public class StoragePermission extends Permission {

    /**
     * Drawn once at class load and shared by all instances.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    @NonNull
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }


    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_sd;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_permission_storage;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_external_storage_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_external_storage);
    }

    @Override
    public UpdateFlags getFeature(@NonNull Context context) {
        // Broadcasts the SD-content-changed action before calling StorageUtils.refresh, so
        // listeners and the refresh both run on each call.
        context.sendBroadcast(new Intent("org.lansaza.action.SD_CONTENT_CHANGED"));
        StorageUtils.refresh(context);
        return UpdateFlags.EMPTY;
    }

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        return true;
    }
}
