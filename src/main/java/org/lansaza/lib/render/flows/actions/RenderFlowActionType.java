/*
 * Lists the kinds of render flow action and maps each one to the singleton definition object that
 * handles it. getEntries exposes the fixed set of constants in declaration order.
 * getRenderFlowActionDef picks the definition with a switch that has a case for every constant.
 */
package org.lansaza.lib.render.flows.actions;

import org.lansaza.lib.render.flows.actions.defs.DelayActionDef;
import org.lansaza.lib.render.flows.actions.defs.FormulaActionDef;
import org.lansaza.lib.render.flows.actions.defs.IntentUriActionDef;
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionDef;
import org.lansaza.lib.render.flows.actions.defs.SendDataActionDef;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionDocument;
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionSetGlobal;
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionSetLocalVar;
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionStopIf;
import org.lansaza.lib.render.flows.actions.defs.WgetActionDef;

public enum RenderFlowActionType {
    A_DELAY,
    A_GLOBAL,
    A_LOCAL,
    A_WGET,
    A_FORMULA,
    A_DOCUMENT,
    A_SEND_DATA,
    A_STOP_IF,
    A_INTENT_URI;

    /**
     * Built once from values() when the class loads, so getEntries hands out the same list on
     * every call.
     */
    private static final EnumEntries<RenderFlowActionType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RenderFlowActionType> getEntries() {
        return $ENTRIES;
    }

    /**
     * Each constant maps to exactly one shared INSTANCE, so repeated calls return the same object.
     * A constant added to the enum needs its own case here, or the call falls through to the throw
     * below.
     */
    @NotNull
    public final RenderFlowActionDef getRenderFlowActionDef() {
        switch (this) {
            case A_DELAY:
                return DelayActionDef.INSTANCE;
            case A_GLOBAL:
                return RenderFlowActionSetGlobal.INSTANCE;
            case A_LOCAL:
                return RenderFlowActionSetLocalVar.INSTANCE;
            case A_WGET:
                return WgetActionDef.INSTANCE;
            case A_FORMULA:
                return FormulaActionDef.INSTANCE;
            case A_DOCUMENT:
                return RenderFlowActionDocument.INSTANCE;
            case A_SEND_DATA:
                return SendDataActionDef.INSTANCE;
            case A_STOP_IF:
                return RenderFlowActionStopIf.INSTANCE;
            case A_INTENT_URI:
                return IntentUriActionDef.INSTANCE;
        }
        // Reached only when a constant has no case above; it matches the failure Kotlin raises for
        // an exhaustive when with no matching branch.
        throw new NoWhenBranchMatchedException();
    }
}
