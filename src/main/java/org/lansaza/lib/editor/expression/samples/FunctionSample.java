/*
 * List entry for one expression function, built from its DocumentedFunction. The function's title
 * and description become the entry's text, its icon resource becomes the tinted icon, and its name
 * becomes the URI path that Sample uses to find its examples.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.utils.ThemeUtils;

public class FunctionSample extends SampleItem {

    private final DocumentedFunction function;

    FunctionSample(Context context, DocumentedFunction function) {
        super(function.getTitle(context), function.getDescription(context), -1);
        this.function = function;

    }

    @Override
    public Drawable loadIcon(Context context) {
        // Inflates the function's vector icon and tints it with the theme's kustomIcons colour; if
        // creation returns null, null is passed on untinted.
        VectorDrawableCompat draw = VectorDrawableCompat.create(context.getResources(), function.getIconResId(), null);
        if (draw != null) {
            draw.setTint(ThemeUtils.getThemeColor(context, AppResources.attr.kustomIcons));
        }
        return draw;
    }

    @Override
    public Uri getUri() {
        // The function name becomes the URI's last path segment, which loadFunctionSamples matches
        // exactly against evaluator function names.
        return Sample.getFunctionUri(function.getName());
    }
}
