/*
 * Holds one name string and passes it, with cast m7_2 scope, composer and change arguments, to
 * FlowEditorUIKt.TaskHeaderButton.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class NameComposeLambda implements Function3 {
    public final String name;

    public NameComposeLambda(String name) {
        this.name = name;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {

        return FlowEditorUIKt.TaskHeaderButton(this.name, (m7_2) scope, (Composer) composer, ((Integer) changed));
    }
}
