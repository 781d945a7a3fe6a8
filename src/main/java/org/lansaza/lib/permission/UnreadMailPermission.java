/*
 * Bundles the phone state, contacts, accounts and Gmail content-provider permissions into one
 * unread-mail permission, checked and requested together through the base Permission class. Its
 * isRequestable() override lets isGranted() pass over the Gmail provider permission when the Gmail
 * package is absent, because the inherited isPermissionGranted() counts a non-requestable
 * permission as granted.
 */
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

public class UnreadMailPermission extends Permission {

    private static final String GMAIL_PACKAGE = "com.google.android.gm";
    /**
     * Built by appending a suffix to the package name, giving the provider permission string that
     * isRequestable() compares against.
     */
    private static final String GMAIL_PROVIDER_PERMISSION = GMAIL_PACKAGE+".permission.READ_CONTENT_PROVIDER";
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        // All four entries are passed to requestPermission() and matched by containsPermission();
        // only the granted check consults isRequestable().
        return new String[]{
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.GET_ACCOUNTS,
                GMAIL_PROVIDER_PERMISSION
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
    public UpdateFlags getFeature(@NonNull Context context) {
        return UpdateFlags.FLAG_UNREAD;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_unread_state);
    }

    @Override
    public boolean isEnabledForPreset(@NonNull Preset preset) {
        return preset.getFeatureFlags().contains(32768);
    }

    /**
     * Example: with Gmail not installed, the provider permission yields false here, so isGranted()
     * depends only on the other three entries. Any other permission falls through to the base
     * rule, which returns true.
     */
    @Override
    protected boolean isRequestable(@NonNull Context context, @NonNull String permission) {
        // The Gmail provider permission can only be requested when Gmail is installed
        if (GMAIL_PROVIDER_PERMISSION.equals(permission)
                && !PackageUtils.isPackageInstalled(context, GMAIL_PACKAGE)) {
            return false;
        }
        return super.isRequestable(context, permission);
    }
}
