/*
 * A stateless one-argument function that casts its argument to LicenseListener and returns
 * IconPackPickerUI.ignoreEventListener of it.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;

public final class IconPickerKeyLambda implements Function1 {
    public IconPickerKeyLambda() {
    }

    @Override
    public final Object invoke(Object listener) {
        return IconPackPickerUI.ignoreEventListener((LicenseListener)listener);
    }
}
