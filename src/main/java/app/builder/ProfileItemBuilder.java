/*
 * Fluent contract for a profile entry that also extends k_2<T>. Each setter returns T so calls
 * chain. Name and email are set as strings but read back as TextHolder, and the icon can come from
 * a Drawable, an iconics IIcon, a resource id or a Bitmap, while the image can also be given as a
 * Uri.
 */
package app.builder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.v_2;

import com.mikepenz.fastadapter.k_2;
import com.mikepenz.iconics.typeface.IIcon;

public interface ProfileItemBuilder<T> extends k_2<T> {
    boolean isSelected();

    holder.TextHolder getName();

    T setName(String name);

    T setDescription(CharSequence description);

    holder.TextHolder getEmail();

    T setEmail(String email);

    holder.IconHolder getIcon();

    T setIconDrawable(Drawable iconDrawable);

    T setIconicsIcon(IIcon iconicsIcon);

    T setIconRes(@v_2 int iconRes);

    T setIconBitmap(Bitmap iconBitmap);

    T setSelected(boolean selected);

    T setImageUri(Uri uri);
}
