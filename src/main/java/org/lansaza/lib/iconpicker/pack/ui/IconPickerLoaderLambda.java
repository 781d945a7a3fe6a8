/*
 * A no-argument function object that binds an event callback to one IconPack. Invoking it returns
 * IconPackPickerUI.dispatchSelectPack for that pair, and because the pack is fixed at
 * construction, each pack to be dispatched needs its own instance.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IconPickerLoaderLambda implements Function0 {
    public final Function1 onEvent;
    public final org.lansaza.lib.iconpicker.pack.data.IconPack iconPack;

    public IconPickerLoaderLambda(Function1 onEvent, org.lansaza.lib.iconpicker.pack.data.IconPack iconPack) {
        this.onEvent = onEvent;
        this.iconPack = iconPack;
    }

    @Override
    public final Object invoke() {
        return IconPackPickerUI.dispatchSelectPack(this.onEvent, this.iconPack);
    }
}
