/*
 * Adapts a BaseDrawerActivity to Kotlin's no-argument Function0, so calling invoke() runs the
 * static BaseDrawerActivity.runExportAction on that activity and returns its result.
 */
package org.lansaza.lib.editor;

import kotlin.jvm.functions.Function0;

public final class ActionInvoker implements Function0 {

    public final BaseDrawerActivity invoke;

    public ActionInvoker(BaseDrawerActivity baseDrawerActivity) {
        this.invoke = baseDrawerActivity;
    }

    @Override
    public final Object invoke() {
        return BaseDrawerActivity.runExportAction(this.invoke);
    }
}
