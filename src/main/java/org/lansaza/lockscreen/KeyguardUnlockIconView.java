/*
 * Image view that shows an open-lock icon, drawn white with a dark grey outline and 8 dp of
 * padding. It also keeps an icon size in dp that callers read back in pixels.
 */
package org.lansaza.lockscreen;

import android.content.Context;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import org.lansaza.lib.utils.UnitHelper;

public class KeyguardUnlockIconView extends IconicsImageView {
    /**
     * Stored in dp and converted only when read, so a change takes effect at the next getIconSize
     * call.
     */
    private int iconSizeDp = 32;

    public KeyguardUnlockIconView(Context context) {
        super(context);

        IconicsDrawable icon = new IconicsDrawable(getContext(), CommunityMaterial.Icon.cmd_lock_open);
        icon.contourWidthDp(1);
        icon.paddingDp(8);
        icon.contourColor(0xff444444);
        icon.color(0xffffffff);
        setIcon(icon);
    }

    public int getIconSize() {
        // Converts against the current context's display on every call, so no pixel value is
        // cached.
        return UnitHelper.dpToPixel(iconSizeDp, getContext());
    }

    public void setIconSizeDp(int iconSizeDp) {
        this.iconSizeDp = iconSizeDp;
    }


}
