/*
 * Preset check for device administrator rights that applies only while a preset is being saved.
 * check asks DevicePolicyManager whether DeviceAdminChangeReceiver is an active admin. validate
 * opens the system add-admin screen for that same component, with the check id as request code. A
 * result from that screen triggers no render update; the outcome shows up the next time check is
 * called.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.R;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

public class DeviceAdminCheck extends PresetCheck {

    private static final String TAG = KLog.makeLogTag(DeviceAdminCheck.class);

    /**
     * Static id, used both as this check's id and as the request code in validate.
     */
    private static final int checkId = IdGenerator.nextId();

    public DeviceAdminCheck(@NonNull Context context) {
        super(context, R.string.settings_device_admin, R.string.settings_device_admin_lockscreen, CommunityMaterial.Icon.cmd_lock_plus);
    }

    @Override
    public int getId() {
        return checkId;
    }

    @Override
    public KUpdateFlags onResult(@NonNull Context context, int resultCode, Object payload) {
        // Always reports no update, whatever the result code.
        return KUpdateFlags.FLAG_UPDATE_NONE;
    }

    @Override
    public boolean check(@NonNull Context context) {
        DevicePolicyManager mDPM = getDevicePolicyManager(context);
        return mDPM.isAdminActive(getAdminComponent(context));
    }

    @Override
    public boolean required(@NonNull Context context, @NonNull Preset preset, boolean isSaving) {
        // Ignores the preset: the check applies to every save and to nothing else.
        return isSaving;
    }

    @Override
    public void validate(@NonNull Activity activity) {
        Intent admIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent(activity));
        activity.startActivityForResult(admIntent, checkId);
    }

    @NonNull
    private DevicePolicyManager getDevicePolicyManager(@NonNull Context context) {
        // Cast of the system service looked up by Context.DEVICE_POLICY_SERVICE.
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    @NonNull
    private ComponentName getAdminComponent(@NonNull Context context) {
        // check and validate both use this component, so the admin the user activates is the one
        // later tested.
        return new ComponentName(context, DeviceAdminChangeReceiver.class);
    }
}
