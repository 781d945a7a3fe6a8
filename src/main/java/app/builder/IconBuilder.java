/*
 * Icon accessors; the setters take a holder, a Drawable or an iconics IIcon and return T so calls
 * chain.
 */
package app.builder;

import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.typeface.IIcon;

public interface IconBuilder<T> {
    holder.IconHolder getIcon();

    T setIcon(holder.IconHolder iconHolder);

    T setIconDrawable(Drawable iconDrawable);

    T setIconicsIcon(IIcon iconicsIcon);
}
