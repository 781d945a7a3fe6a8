/*
 * Treats usage-stats access as a Requirement that only applies when the user taps through.
 * isSatisfied checks whether Permission.USAGE_STATS is granted, and request opens the usage access
 * settings screen on Android M and above. Title, description and icon all come from that same
 * Permission. The returned result changes no content.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import org.lansaza.lib.ContentFlags;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

public class UsageAccessRequirement extends Requirement {

    private static final int requestCode = IdGenerator.nextId();

    @Override
    public void request(@NonNull Activity activity) {
        // Below API level M the request does nothing, though isSatisfied may still report the
        // permission missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
        }
    }

    @Override
    public boolean isSatisfied(@NonNull Context context) {
        return Permission.USAGE_STATS.isGranted(context);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public ContentFlags handleResult(@NonNull Context context, int resultCode, Object data) {
        // The settings screen's result is ignored, whatever its code.
        return ContentFlags.EMPTY;
    }

    public UsageAccessRequirement(@NonNull Context context) {
        super(context, Permission.USAGE_STATS.getTitle(context), Permission.USAGE_STATS.getRationale(context), Permission.USAGE_STATS.getIcon());
    }

    @Override
    public boolean isRequired(@NonNull Activity activity, @NonNull Preset preset, boolean outOnClick) {
        return outOnClick;
    }
}
