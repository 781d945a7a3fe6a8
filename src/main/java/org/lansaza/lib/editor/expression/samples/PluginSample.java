/*
 * List entry for samples supplied by another installed app through its content provider. It keeps
 * the package name for the icon and the provider authority for the samples URI.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;

public class PluginSample extends SampleItem {

    private static final String TAG = KLog.tagFor(PluginSample.class);
    private final String packageName;
    private final String authority;

    PluginSample(Context context, String title, String desc, String packageName, String authority) {
        super(title, desc, 100);
        this.packageName = packageName;
        this.authority = authority;
    }

    @Override
    public Drawable loadIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            KLog.warnWithError(TAG, "Unable to retrieve pkg icon", e);
            return context.getResources().getDrawable(AppResources.DrawableIds.ic_logo);
        }
    }

    @Override
    public Uri getUri() {
        return Sample.getPluginUri(authority);
    }
}
