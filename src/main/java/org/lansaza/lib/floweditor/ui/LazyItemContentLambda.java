/*
 * Stateless Function3 that casts a LazyItemScope, composer and change argument and forwards them
 * to FlowEditorHelpers.flowEditorLazyItem.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class LazyItemContentLambda implements Function3 {

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {

        return FlowEditorHelpers.flowEditorLazyItem((LazyItemScope) scope, (Composer) composer, ((Integer) changed));
    }
}
