/*
 * Wraps one DocumentedFunction as a section. Its name, localized description and icon come from
 * the function, and its Uri ends with the function name so SampleEntry can look the function up
 * again.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.utils.ThemeUtils;

public class FunctionSampleSection extends SampleSection {

    private final DocumentedFunction function;

    FunctionSampleSection(Context context, DocumentedFunction function) {
        super(function.getName(), function.getDescription(context), -1);
        this.function = function;
    }

    @Override
    public Drawable getIcon(Context context) {
        return ThemeUtils.getIconDrawable(function.getIcon(), context);
    }

    @Override
    public Uri getUri() {
        // The name becomes the last path segment, which resolveEntries and getPermission read back
        // to find the same function.
        return SampleEntry.getFunctionUri(function.getName());
    }
}
