/*
 * Describes device admin rights for this app as a Requirement that only applies when the user taps
 * through. request sends the system add-device-admin screen with AdminReceiver as the component,
 * and isSatisfied asks the DevicePolicyManager whether that same component is active. A result
 * under this class's request code changes no content, so handleResult always reports
 * ContentFlags.EMPTY.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.ContentFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;
import org.lansaza.lib.KLog;
import org.lansaza.lockscreen.R;

public class DeviceAdminRequirement extends Requirement {

    private static final String logTag = KLog.tagOf(DeviceAdminRequirement.class);
    /**
     * Drawn once when the class loads, so every instance shares one code; RequirementManager keys
     * requirements by this value.
     */
    private static final int requestCode = IdGenerator.nextId();

    @NonNull
    private DevicePolicyManager getDevicePolicyManager(@NonNull Context context) {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    @NonNull
    private ComponentName getAdminComponent(@NonNull Context context) {
        return new ComponentName(context, AdminReceiver.class);
    }

    @Override
    public void request(@NonNull Activity activity) {
        activity.startActivityForResult(
                new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                        .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent(activity)),
                requestCode);
    }

    @Override
    public boolean isSatisfied(@NonNull Context context) {
        return getDevicePolicyManager(context).isAdminActive(getAdminComponent(context));
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public ContentFlags handleResult(@NonNull Context context, int resultCode, Object data) {
        // Nothing is refreshed after the admin screen returns, whatever the result code.
        return ContentFlags.EMPTY;
    }

    public DeviceAdminRequirement(@NonNull Context context) {
        super(context, R.string.settings_device_admin, R.string.settings_device_admin_lockscreen, CommunityMaterial.Icon.cmd_lock_plus);
    }

    @Override
    public boolean isRequired(@NonNull Activity activity, @NonNull Preset preset, boolean isOnClick) {
        return isOnClick;
    }

}
