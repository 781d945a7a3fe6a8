/*
 * Stateless Function1 that casts its argument to LicenseListener and returns
 * IconPackPickerUI.ignoreEventListener's result for it.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;

public final class PackStateMapper implements Function1 {
    @Override
    public final Object invoke(Object p1) {
        return IconPackPickerUI.ignoreEventListener((LicenseListener) p1);
    }
}
