/*
 * Treats the system draw-over-other-apps permission as a Requirement that only applies when the
 * user taps through. On Android M and above isSatisfied asks Settings.canDrawOverlays and request
 * opens the overlay permission screen for this package. Below M no request is made and the
 * requirement always counts as met. The screen's result carries no content change, so handleResult
 * always returns ContentFlags.EMPTY.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.ContentFlags;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;
import org.lansaza.lockscreen.R;

public class OverlayRequirement extends Requirement {

    private static final int requestCode = IdGenerator.nextId();

    @Override
    public boolean isSatisfied(@NonNull Context context) {
        // Settings.canDrawOverlays exists only from API level M, so older devices skip the check
        // and report true.
        if (KEnv.isSdkAtLeast(Build.VERSION_CODES.M)) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public void request(@NonNull Activity activity) {
        // Gated on the same API level as isSatisfied, so on older devices this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.startActivityForResult(
                    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())),
                    requestCode);
        }
    }

    @Override
    public ContentFlags handleResult(@NonNull Context context, int resultCode, Object data) {
        return ContentFlags.EMPTY;
    }

    public OverlayRequirement(@NonNull Context context) {
        super(context, R.string.settings_draw_overlay, R.string.settings_draw_overlay_desc, CommunityMaterial.Icon.cmd_drawing_box);
    }

    @Override
    public boolean isRequired(@NonNull Activity activity, @NonNull Preset preset, boolean outOnClick) {
        return outOnClick;
    }
}
