/*
 * Wraps one AppPermission as a Requirement, taking its title, message, icon and request code from
 * that permission. request shows the app's permission dialog for it. handleResult accepts only
 * results that name one of its permissions and reports granted access by broadcasting a refresh
 * with the permission's content flags.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import org.lansaza.lib.KLog;
import org.lansaza.lib.ContentFlags;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.permission.AppPermission;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.PermissionDialogs;

class PermissionRequirement extends Requirement {

    private static final String logTag = KLog.tagOf(PermissionRequirement.class);
    private final AppPermission permission;

    @Override
    public ContentFlags handleResult(@NonNull Context context, int resultCode, Object data) {
        // data must be a permission name String that this AppPermission covers; anything else,
        // including null, falls through to ContentFlags.EMPTY.
        if (data instanceof String && permission.hasPermission((String)data)) {
            // Here resultCode is compared with PackageManager.PERMISSION_GRANTED, so callers pass
            // a permission grant result rather than an activity result code.
            if (resultCode == PackageManager.PERMISSION_GRANTED) {
                ContentFlags flags = permission.handleRequest(context);
                // The flags are broadcast before being returned, so other components refresh as
                // well as the caller.
                KEnv.sendRefreshBroadcast(context, logTag, flags);
                return flags;
            } else {
                KLog.warn(logTag, "Denied access to permission: " + permission.getTitle(context));
            }
        }
        return ContentFlags.EMPTY;
    }

    @Override
    public boolean isSatisfied(@NonNull Context context) {
        return permission.hasAllPermissions(context);
    }

    @Override
    public int getRequestCode() {
        // The code comes from the permission, so two wrappers of one AppPermission would share a
        // key in RequirementManager.
        return permission.getRequestCode();
    }

    @Override
    public void request(@NonNull Activity activity) {
        PermissionDialogs.showPermissionRequest(activity, permission, getRequestCode());
    }

    @Override
    public boolean isRequired(@NonNull Activity activity, @NonNull Preset preset, boolean outOnClick) {
        // Whether the preset needs this permission is decided by AppPermission.isAvailableFor;
        // outOnClick is ignored.
        return permission.isAvailableFor(preset);
    }

    protected PermissionRequirement(@NonNull Context context, @NonNull AppPermission permission) {
        super(context, permission.getTitle(context), permission.getMessage(context), permission.getIcon());
        this.permission = permission;
    }

}
