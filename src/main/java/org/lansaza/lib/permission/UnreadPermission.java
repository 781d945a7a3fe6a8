package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.engine.R;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.PackageHelper;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Permission for unread state, handled by an external plugin on older Android versions
 */

public class UnreadPermission extends Permission {

    private static final int unreadRequestId = IdGenerator.nextId();

    @Override
    public boolean required(@NonNull Preset preset) {
        return preset.getPresetFeatures().contains(32768);
    }

    @Override
    public String getShortName(@NonNull Context c) {
        return c.getString(R.string.permission_unread_state);
    }

    @Override
    public String getRationale(@NonNull Context c) {
        return c.getString(R.string.permission_unread_rationale);
    }

    @Override
    public KUpdateFlags onPermissionGranted(@NonNull Context c) {
        return KUpdateFlags.FLAG_UPDATE_UNREAD;
    }

    @NonNull
    @Override
    public String[] getAndroidPermissions() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.GET_ACCOUNTS,
                "com.google.android.gm.permission.READ_CONTENT_PROVIDER"
        };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_email_open;
    }

    @Override
    public int getRequestId() {
        return unreadRequestId;
    }

    @Override
    public boolean shouldUseExternalPlugin() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @Override
    public String getExternalPluginPkg() {
        return "org.lansaza.unread";
    }

    @Override
    protected boolean shouldCheckPermission(@NonNull Context c, @NonNull String s) {
        if ("com.google.android.gm.permission.READ_CONTENT_PROVIDER".equals(s)
                && !PackageHelper.packageInstalled(c, "com.google.android.gm")) {
            return false;
        }
        return super.shouldCheckPermission(c, s);
    }
}
