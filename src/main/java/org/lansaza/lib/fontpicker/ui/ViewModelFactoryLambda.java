package org.lansaza.lib.fontpicker.ui;

import android.app.Application;

import kotlin.jvm.functions.Function0;

/**
 * Calls createFontStore only when invoked, and again with the same Application on every invoke.
 */
public final class ViewModelFactoryLambda implements Function0 {
    public final Application $app;

    public ViewModelFactoryLambda(Application app) {
        this.$app = app;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return FontPickerViewModel.createFontStore(this.$app);
    }
}
