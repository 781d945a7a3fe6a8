/*
 * Lists the ways a render flow can be triggered and maps each one to the singleton definition
 * object that handles it. getEntries exposes the constants, and getRenderFlowTriggerDef selects
 * the definition.
 */
package org.lansaza.lib.render.flows.triggers;

import org.lansaza.lib.render.flows.triggers.defs.CronTriggerDef;
import org.lansaza.lib.render.flows.triggers.defs.ManualTriggerDef;
import org.lansaza.lib.render.flows.triggers.defs.OnceTriggerDef;
import org.lansaza.lib.render.flows.triggers.defs.RenderFlowTriggerDef;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.render.flows.triggers.defs.RenderFlowTriggerFormula;

public enum RenderFlowTriggerType {
    T_MANUAL,
    T_ONCE,
    T_CRON,
    T_FORMULA;

    private static final EnumEntries<RenderFlowTriggerType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RenderFlowTriggerType> getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the shared INSTANCE for this constant, so callers get the same object each time. A
     * constant without a case reaches the NoWhenBranchMatchedException at the end.
     */
    @NotNull
    public final RenderFlowTriggerDef getRenderFlowTriggerDef() {
        switch (this) {
            case T_MANUAL:
                return ManualTriggerDef.INSTANCE;
            case T_ONCE:
                return OnceTriggerDef.INSTANCE;
            case T_CRON:
                return CronTriggerDef.INSTANCE;
            case T_FORMULA:
                return RenderFlowTriggerFormula.INSTANCE;
        }
        throw new NoWhenBranchMatchedException();
    }
}
