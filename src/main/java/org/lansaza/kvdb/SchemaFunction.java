package org.lansaza.kvdb;

import kotlin.jvm.functions.Function1;

/**
 * Captures nothing. Invoke only forwards the connection to countAllEntries.
 */
public final class SchemaFunction implements Function1 {
    public SchemaFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.countAllEntries((e4.c_2) connection);
    }
}
