/*
 * Kotlin no-argument function that, on invoke, passes the Application it holds to
 * LoaderViewModelHelper.fromApplication and returns the result.
 */
package org.lansaza.lib.loader.viewmodel;

import android.app.Application;

import kotlin.jvm.functions.Function0;

public final class ApplicationProvider implements Function0 {
    public final Application $application;

    public ApplicationProvider(Application application) {
        this.$application = application;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return LoaderViewModelHelper.fromApplication(this.$application);
    }
}
