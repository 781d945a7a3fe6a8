/*
 * Preset check that wraps one Permission object and hands it the id, the check, the requirement
 * test and the request. onResult acts only when the payload is a String that this permission
 * covers and the code equals PERMISSION_GRANTED. It then takes the update flags from the
 * permission, posts a PermissionGrantedEvent, requests a redraw with those flags and returns them.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import org.lansaza.lib.KEditorBus;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.editor.events.PermissionGrantedEvent;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.PermissionUtils;

class PermissionPresetCheck extends PresetCheck {

    private static final String TAG = KLog.makeLogTag(PermissionPresetCheck.class);
    private final Permission permission;

    protected PermissionPresetCheck(@NonNull Context context, @NonNull Permission permission) {
        // The title, description and icon all come from the permission, so the string-based base
        // constructor is used.
        super(context, permission.getShortName(context), permission.getLabel(context), permission.getIcon());
        this.permission = permission;
    }

    @Override
    public int getId() {
        // The id comes from the permission and is also the request code validate passes to
        // permission.request.
        return permission.getRequestId();
    }

    @Override
    public boolean check(@NonNull Context context) {
        return permission.check(context);
    }

    @Override
    public boolean required(@NonNull Context context, @NonNull Preset preset, boolean isSaving) {
        // Only the preset decides; context and isSaving are not used.
        return permission.required(preset);
    }

    @Override
    public KUpdateFlags onResult(@NonNull Context context, int resultCode, Object payload) {
        // Anything other than a String naming one of this permission's Android permissions,
        // including null, gives FLAG_UPDATE_NONE with no logging.
        if (payload instanceof String && permission.hasAndroidPermission((String)payload)) {
            // resultCode is compared with PackageManager.PERMISSION_GRANTED, a grant result, not
            // with an activity result code.
            if (resultCode == PackageManager.PERMISSION_GRANTED) {
                KUpdateFlags flags = permission.onPermissionGranted(context);
                KEditorBus.get().post(new PermissionGrantedEvent(permission));
                // The redraw request carries the same flags that are returned, so callers receive
                // exactly what was requested.
                KEnv.requestDrawUpdate(context, TAG, flags);
                return flags;
            } else {
                KLog.w(TAG, "Denied access to permission: " + permission.getShortName(context));
            }
        }
        return KUpdateFlags.FLAG_UPDATE_NONE;
    }

    @Override
    public void validate(@NonNull Activity activity) {
        // Either shows the plugin dialog or asks the permission to run its own request with this
        // check's id; only the latter uses the request code.
        if (permission.shouldUseExternalPlugin()) {
            PermissionUtils.showPluginDialog(activity, permission);
        } else {
            permission.request(activity, getId());
        }
    }
}
