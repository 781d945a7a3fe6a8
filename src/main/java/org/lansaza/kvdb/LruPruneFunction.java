package org.lansaza.kvdb;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Captures dao and maxTotal. Invoke casts its argument to Continuation and forwards all three to
 * callTrimTotal.
 */
public final class LruPruneFunction implements Function1 {
    public final KvEntryDaoImpl dao;
    public final int maxTotal;

    public LruPruneFunction(KvEntryDaoImpl dao, int maxTotal) {
        this.dao = dao;
        this.maxTotal = maxTotal;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object continuation) {
        return KvEntryDaoImpl.callTrimTotal(this.dao, this.maxTotal, (Continuation) continuation);
    }
}
