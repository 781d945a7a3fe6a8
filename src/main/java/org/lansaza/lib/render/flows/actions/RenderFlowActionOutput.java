/*
 * Lists the kinds of output a render flow action can produce, and pairs each with the string
 * resource id that getNameResId returns for display.
 */
package org.lansaza.lib.render.flows.actions;

import org.lansaza.lib.R;


import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RenderFlowActionOutput {
    CLONE(R.string.empty),
    TEXT(R.string.flow_output_text),
    FILE_PATH(R.string.flow_output_file_path),
    DATA(R.string.flow_output_data);

    /**
     * Built once from values() when the class loads, so getEntries returns the same list on every
     * call.
     */
    private static final EnumEntries<RenderFlowActionOutput> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int nameResId;

    RenderFlowActionOutput(int nameResId) {
        this.nameResId = nameResId;
    }

    @NotNull
    public static EnumEntries<RenderFlowActionOutput> getEntries() {
        return $ENTRIES;
    }

    public final int getNameResId() {
        return nameResId;
    }
}
