/*
 * Represents one external package that exposes a samples content provider. The caller supplies its
 * name and description, and its icon is that package's application icon. Its Uri carries the
 * provider authority that SampleEntry queries for entries.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;

public class PluginSampleSection extends SampleSection {
    private static final String logTag = KLog.makeLogTag(PluginSampleSection.class);

    private final String packageName;
    private final String providerAuthority;

    PluginSampleSection(Context context, String name, String description, String packageName, String providerAuthority) {
        super(name, description, 100);
        this.packageName = packageName;
        this.providerAuthority = providerAuthority;
    }

    @Override
    public Drawable getIcon(Context context) {
        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            KLog.w(logTag, "Unable to retrieve pkg icon", e);
            icon = context.getResources().getDrawable(R.drawable.ic_logo);
        }
        return icon;
    }

    @Override
    public Uri getUri() {
        // The provider authority, not the package name, ends up in the Uri, because the entries
        // are queried from the provider.
        return SampleEntry.getPluginUri(providerAuthority);
    }
}
