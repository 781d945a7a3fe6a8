/*
 * Captures a Set, a Context, a Modifier and two ints, then replays them as a two-argument
 * composable lambda into ValidationUIKt.invokeValidationRequirementReasonsWrapper, ahead of the
 * composer and change flags.
 */
package org.lansaza.lib.validation.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import java.util.Set;

import kotlin.jvm.functions.Function2;

public final class MessageListContent implements Function2 {
    /**
     * Stored by reference, so changes made by the set's owner are seen on the next invocation.
     */
    public final Set items;
    public final Context context;
    public final Modifier modifier;
    public final int startIndex;
    public final int endIndex;

    public MessageListContent(Set items, Context context, Modifier modifier, int startIndex, int endIndex) {
        this.items = items;
        this.context = context;
        this.modifier = modifier;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ValidationUIKt.invokeValidationRequirementReasonsWrapper(this.items, this.context, this.modifier, this.startIndex, this.endIndex, (Composer)composer, (Integer)changed);
    }
}
