/*
 * Abstract base for one requirement a preset may depend on, holding the title, description and
 * icon drawable resolved at construction. Subclasses answer whether the requirement applies to a
 * preset, whether it is met, how to start the UI that satisfies it, and which update flags a
 * result produces. getId gives the id subclasses here use as their request code.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.ThemeUtils;

public abstract class PresetCheck {

    private final String title;

    private final String description;

    private final Drawable icon;

    public PresetCheck(@NonNull Context context, @NonNull String title, @NonNull String description, @NonNull IIcon icon) {
        this.title = title;
        this.description = description;
        // The icon is turned into a Drawable once, here, through ThemeUtils with the given
        // context.
        this.icon = ThemeUtils.getIconDrawable(icon, context);
    }

    public PresetCheck(@NonNull Context context, @StringRes int title, @StringRes int description, @NonNull IIcon icon) {
        // The resource variant resolves both strings right away, so only the text is kept
        // afterwards.
        this(context, context.getString(title), context.getString(description), icon);
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the title, so anything that shows the check by its toString shows its title.
        return getTitle();
    }


    public abstract int getId();

    abstract public boolean check(@NonNull Context context);

    /**
     * Decides whether the check applies at all; isSaving tells a save from other calls.
     */
    abstract public boolean required(@NonNull Context context, @NonNull Preset preset, boolean isSaving);

    /**
     * Turns a result code and optional payload into render update flags; FLAG_UPDATE_NONE means
     * nothing to redraw.
     */
    abstract public KUpdateFlags onResult(@NonNull Context context, int resultCode, Object payload);

    abstract public void validate(@NonNull Activity activity);

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return description;
    }

    public final Drawable getIcon() {
        return icon;
    }
}
