/*
 * Image view that starts with an open-lock icon, white with a 1 dp dark-gray outline and 8 dp
 * padding. Its size is kept in dp, 32 by default, and getIconSize converts it to pixels on every
 * call.
 */
package org.lansaza.lockscreen;

import android.content.Context;
import android.graphics.Color;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import org.lansaza.lib.utils.UnitHelper;

/**
 * Class for drawing a lock icon
 */

public class LockIconView extends IconicsImageView {

    private int iconSizeDp = 32;

    public LockIconView(Context context) {
        super(context);

        IconicsDrawable icon = new IconicsDrawable(getContext(), CommunityMaterial.Icon2.cmd_lock_open);
        icon.contourWidthDp(1);
        icon.paddingDp(8);
        icon.contourColor(Color.DKGRAY);
        icon.color(Color.WHITE);

        setIcon(icon);
    }

    public int getIconSize(){
        return UnitHelper.dpToPx(iconSizeDp, getContext());
    }

    /**
     * Only stores the value; nothing is redrawn or resized here.
     */
    public void setIconSizeDp(int sizeDp) {
        this.iconSizeDp = sizeDp;
    }
}
