/*
 * Wraps a Function0 so that invoking this object calls IconPackPickerUI.runAction with it and
 * returns that result.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;

public final class ProviderComposeLambdaB implements Function0 {
    public final Function0 provider;

    public ProviderComposeLambdaB(Function0 provider) {
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        return IconPackPickerUI.runAction(this.provider);
    }
}
