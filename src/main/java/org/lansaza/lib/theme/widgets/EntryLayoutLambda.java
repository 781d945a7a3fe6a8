/*
 * Is bound to one map entry. Each call casts the scope to m7_2 and the composer to Composer, and
 * unboxes the change flags. It then passes these and the entry to
 * WidgetComposables.mapEntryRowContent.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import java.util.Map;

import kotlin.jvm.functions.Function3;

public final class EntryLayoutLambda implements Function3 {
    public final Map.Entry entry;

    public EntryLayoutLambda(Map.Entry entry) {
        this.entry = entry;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scope, Object composer, Object changed) {
        return WidgetComposables.mapEntryRowContent(this.entry, (m7_2) scope, (Composer) composer, ((Integer) changed).intValue());
    }
}
