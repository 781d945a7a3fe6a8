/*
 * Captures a tag, the application and an androidx.work.c_2 configuration, so that
 * KustomApplication.startWorkManagerAsync runs with all three, in that argument order, only when
 * call() executes, and returns its result.
 */
package org.lansaza.lib;

import java.util.concurrent.Callable;

public final class PresetWorkTask implements Callable {
    public final String tag;
    public final KustomApplication application;
    public final androidx.work.c_2 configuration;

    public PresetWorkTask(String tag, KustomApplication application, androidx.work.c_2 configuration) {
        this.tag = tag;
        this.application = application;
        this.configuration = configuration;
    }

    @Override
    public final Object call() {
        return KustomApplication.startWorkManagerAsync(tag, application, configuration);
    }
}
