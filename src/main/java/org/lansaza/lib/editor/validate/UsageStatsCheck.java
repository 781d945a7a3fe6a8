/*
 * Checks the usage-stats permission for a preset. The check is needed only while saving, and it
 * passes when Permission.USAGE_STATS.check reports the permission as granted. Fixing it opens the
 * system usage-access settings screen. The result of that screen asks for no update.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

public class UsageStatsCheck extends PresetCheck {
    /**
     * Drawn once per class load. It serves both as getId and as the request code in validate, so
     * ValidationDialog, which keys checks by getId, sends the activity result back to this check.
     */
    private static final int checkId = IdGenerator.nextId();

    public UsageStatsCheck(@NonNull Context context) {
        super(context,
                Permission.USAGE_STATS.getShortName(context),
                Permission.USAGE_STATS.getLabel(context),
                Permission.USAGE_STATS.getIcon()
        );
    }

    @Override
    public int getId() {
        return checkId;
    }

    @Override
    public KUpdateFlags onResult(@NonNull Context ctx, int resultCode, Object data) {
        return KUpdateFlags.FLAG_UPDATE_NONE;
    }

    @Override
    public boolean check(@NonNull Context ctx) {
        return Permission.USAGE_STATS.check(ctx);
    }

    @Override
    public boolean required(@NonNull Context ctx, @NonNull Preset preset, boolean isSaving) {
        // The preset is ignored, so this check counts as needed for every save and for nothing
        // else.
        return isSaving;
    }

    @Override
    public void validate(@NonNull Activity activity) {
        // Below Android M nothing is launched, so the check stays unmet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                    checkId);
        }
    }
}
