/*
 * Wraps a Function0 so that invoking this object calls IconPackPickerUI.invokeAction with it and
 * returns that result.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;

public final class ProviderComposeLambda implements Function0 {
    public final Function0 provider;

    public ProviderComposeLambda(Function0 provider) {
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        return IconPackPickerUI.invokeAction(this.provider);
    }
}
