/*
 * Adapts a stored GlobalVar into a Predicate. test casts its argument to String and asks
 * GlobalsLayerModule.matchesGlobal about that pair, so a non-String argument throws
 * ClassCastException.
 */
package org.lansaza.lib.render;

import java.util.function.Predicate;

public final class GlobalVarPredicate implements Predicate {
    public final /* synthetic */ GlobalVar f$0;

    public /* synthetic */ GlobalVarPredicate(GlobalVar globalVar) {
        this.f$0 = globalVar;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return GlobalsLayerModule.matchesGlobal(this.f$0, (String) obj);
    }
}
