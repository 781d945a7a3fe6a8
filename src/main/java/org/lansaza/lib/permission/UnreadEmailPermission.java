package org.lansaza.lib.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;
import org.lansaza.lib.utils.PackageUtils;

import resources.R;

public class UnreadEmailPermission extends Permission {

    private static final int requestCode;
    private static final String GMAIL_READ_PROVIDER_PERMISSION = "com.google.android.gm.permission.READ_CONTENT_PROVIDER";
    private static final String GMAIL_PACKAGE = "com.google.android.gm";

    static {
        requestCode = IdGenerator.nextId();
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        // The provider permission stays in the request list. Whether it is checked depends on
        // isPermissionSupported below.
        return new String[]{
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.GET_ACCOUNTS,
                GMAIL_READ_PROVIDER_PERMISSION,
        };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_email_open;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_permission_unread;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_unread_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_unread_state);
    }

    @Override
    public UpdateFlags getGrantAction(@NonNull Context context) {
        // Granting requests an INSTALLED_FLAGS update.
        return UpdateFlags.INSTALLED_FLAGS;
    }

    @Override
    public boolean isAvailableFor(@NonNull Preset preset) {
        // Offered only when the preset's feature flags include this bit.
        return preset.getFeatureFlags().hasFlag(32768);
    }

    @Override
    protected boolean isPermissionSupported(@NonNull Context context, @NonNull String permission) {
        // When GMAIL_PACKAGE is not installed, its provider permission counts as unsupported and
        // therefore granted. isGranted then depends only on the three platform permissions.
        if (GMAIL_READ_PROVIDER_PERMISSION.equals(permission) && !PackageUtils.isPackageInstalled(context, GMAIL_PACKAGE)) {
            return false;
        }
        return super.isPermissionSupported(context, permission);
    }
}
