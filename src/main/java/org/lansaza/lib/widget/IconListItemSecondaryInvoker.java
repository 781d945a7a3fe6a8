/*
 * Wraps IconListItem.createSecondaryValue for the item held since construction as a Kotlin
 * no-argument function, and each invoke calls it again.
 */
package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function0;

public final class IconListItemSecondaryInvoker implements Function0 {
    public final IconListItem item;

    public IconListItemSecondaryInvoker(IconListItem iconListItem) {
        this.item = iconListItem;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return IconListItem.createSecondaryValue(this.item);
    }
}
