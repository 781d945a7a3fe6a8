package org.lansaza.lib.fontpicker.ui;

import android.app.Application;

import org.lansaza.lib.fontpicker.data.FontStore;

import kotlin.jvm.functions.Function0;

/**
 * Calls FontStore.create only when invoked, and again with the same Application on every invoke.
 */
public final class ViewModelFactoryLambda implements Function0 {
    public final Application $app;

    public ViewModelFactoryLambda(Application app) {
        this.$app = app;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return FontStore.create(this.$app);
    }
}
