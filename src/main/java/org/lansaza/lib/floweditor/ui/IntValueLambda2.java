/*
 * Captures one int, resId, and each invoke returns FlowEditorUIKt.renderContent for that int with
 * the given Composer and Integer.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntValueLambda2 implements Function2 {
    public final int resId;

    public IntValueLambda2(int resId) {
        this.resId = resId;
    }
    
    @Override
    public final Object invoke(final Object o, final Object changed) {
        return FlowEditorUIKt.renderContent(resId, (Composer) o, (Integer) changed);
    }
}
