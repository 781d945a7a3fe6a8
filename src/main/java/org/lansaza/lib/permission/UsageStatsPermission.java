/*
 * Describes access to usage statistics, which is governed by an app-op rather than a plain runtime
 * grant, so isGranted() uses an AppOpsManager check in place of the inherited per-permission loop.
 * The other members supply the request code, title, rationale, icons and feature flag, and
 * isEnabledForPreset() returns false for every preset.
 */
package org.lansaza.lib.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.R;

public class UsageStatsPermission extends Permission {
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Decides by the app-op mode for this process's uid and package: MODE_ALLOWED gives true,
     * MODE_DEFAULT falls back to the PACKAGE_USAGE_STATS permission, and any other mode, or a null
     * AppOpsManager, gives false.
     */
    @Override
    public boolean isGranted(@NonNull Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps != null) {
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            // With MODE_DEFAULT, devices below Marshmallow count as granted; from Marshmallow on,
            // the PACKAGE_USAGE_STATS check decides.
            if (mode == AppOpsManager.MODE_DEFAULT) {
                // default to using the dedicated permission if we can
                return !KEnv.isSdkAtLeast(Build.VERSION_CODES.M) ||
                        context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)
                                == PackageManager.PERMISSION_GRANTED;
            } else if (mode == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public String[] getPermissions() {
        // This single entry is not consulted by isGranted() above, but it still feeds
        // requestPermission() and containsPermission().
        return new String[]{
                android.Manifest.permission.PACKAGE_USAGE_STATS
        };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_account_network;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_permission_data_usage;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_usagestats_desc);
    }

    @Override
    public UpdateFlags getFeature(@NonNull Context context) {
        return UpdateFlags.FLAG_USAGE_STATS;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_usagestats);
    }

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        return false;
    }
}
