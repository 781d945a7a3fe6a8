/*
 * Captures a callback and a parameter entry. Each argument is cast to android.net.Uri and passed
 * with both to FlowEditorUIKt.onUriChanged2.
 */
package org.lansaza.lib.floweditor.ui;

import android.net.Uri;

import flowparams.FlowParamEntry;

import kotlin.jvm.functions.Function1;

public final class UriPickerLambda implements Function1 {
    public final Function1 callback;
    public final FlowParamEntry entry;

    public UriPickerLambda(Function1 callback, FlowParamEntry entry) {
        this.callback = callback;
        this.entry = entry;
    }

    @Override
    public final Object invoke(Object uri) {

        // A null argument passes the cast unchanged.
        return FlowEditorUIKt.onUriChanged2(this.callback, this.entry, (Uri) uri);
    }
}
