/*
 * Routes each view click to the static IconListItem.onItemClick, passing the item held since
 * construction and the clicked view.
 */
package org.lansaza.lib.widget;

import android.view.View;

public final class IconListItemClickListener implements View.OnClickListener {
    public final IconListItem item;

    public IconListItemClickListener(IconListItem iconListItem) {
        this.item = iconListItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        IconListItem.onItemClick(this.item, view);
    }
}
