/*
 * Base for one prerequisite a preset may need, such as a permission or system setting, as shown to
 * the user. Subclasses decide when it applies, whether it is met, how to ask for it and how to
 * handle the result returned under their request code. Title, description and icon are fixed at
 * construction for display.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.ContentFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.ThemeUtils;

public abstract class Requirement  {

    private final String title;
    private final String description;
    private final Drawable icon;


    public abstract boolean isSatisfied(@NonNull Context context);

    public abstract int getRequestCode();

    /**
     * Returns the content flags the caller should refresh; implementations here return
     * ContentFlags.EMPTY when nothing changed.
     */
    public abstract ContentFlags handleResult(@NonNull Context context, int resultCode, Object data);

    /**
     * outOnClick is true when the user has asked to fix things directly; some implementations only
     * apply then.
     */
    public abstract boolean isRequired(@NonNull Activity activity, @NonNull Preset preset, boolean outOnClick);

    public abstract void request(@NonNull Activity activity);

    public final String getDescription() {
        return description;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    public Requirement(@NonNull Context context, @NonNull String title, @NonNull String description, @NonNull IIcon icon) {
        this.title = title;
        this.description = description;
        // The icon is rendered into a Drawable once here using the given context, not on each
        // getIcon call.
        this.icon = ThemeUtils.INSTANCE.createIcon(icon, context);
    }

    public Requirement(@NonNull Context context, int titleRes, int descriptionRes, @NonNull IIcon icon) {
        // Resource ids are resolved to strings at once, so later language changes are not
        // reflected in the stored title or description.
        this(context, context.getString(titleRes), context.getString(descriptionRes), icon);
    }

}
