/*
 * Lets code call IconListItem.createPrimaryValue for a held item as a Kotlin no-argument function,
 * returning its result unchanged.
 */
package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function0;

public final class IconListItemPrimaryInvoker implements Function0 {
    public final IconListItem item;

    public IconListItemPrimaryInvoker(IconListItem iconListItem) {
        this.item = iconListItem;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return IconListItem.createPrimaryValue(this.item);
    }
}
