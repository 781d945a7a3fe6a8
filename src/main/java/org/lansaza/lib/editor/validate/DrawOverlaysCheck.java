/*
 * Preset check for the permission to draw over other apps, required only while saving. check
 * passes outright unless KEnv.hasApi(23) holds and KEnv.hasApi(26) does not; only in that case
 * does Settings.canDrawOverlays decide. validate opens the overlay permission screen, and the
 * result triggers no render update.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.R;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

public class DrawOverlaysCheck extends PresetCheck {

    /**
     * Static id that is both this check's id and the request code passed to
     * startActivityForResult.
     */
    private static final int requestCode = IdGenerator.nextId();

    public DrawOverlaysCheck(@NonNull Context context) {
        super(context, R.string.settings_draw_overlay, R.string.settings_draw_overlay_desc, CommunityMaterial.Icon.cmd_drawing_box);
    }

    @Override
    public int getId() {
        return requestCode;
    }

    @Override
    public KUpdateFlags onResult(@NonNull Context context, int resultCode, Object payload) {
        return KUpdateFlags.FLAG_UPDATE_NONE;
    }

    @Override
    public boolean check(@NonNull Context context) {
        // The three-way OR short-circuits left to right, so Settings.canDrawOverlays is only
        // called when both KEnv tests put the device in between.
        return !KEnv.hasApi(23) || KEnv.hasApi(26) || Settings.canDrawOverlays(context);
    }

    @Override
    public boolean required(@NonNull Context context, @NonNull Preset preset, boolean isSaving) {
        return isSaving;
    }

    @Override
    public void validate(@NonNull Activity activity) {
        // On API levels below M this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The package URI names this app's own package, so the settings screen opens for it.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
