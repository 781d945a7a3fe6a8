/*
 * Connects a listener to a g3.a_2 source. The constructor stores both, builds an f_2 helper that
 * is handed this connector, and registers that helper with the source through s.
 */
package com.google.firebase.analytics.connector.internal;

import java.util.Set;

public final class g_2 implements a_2 {
    private final com.google.firebase.analytics.connector.a_2.b_2 a;
    private final g3.a_2 b;

    private final f_2 c;

    public g_2(g3.a_2 source, com.google.firebase.analytics.connector.a_2.b_2 listener) {
        this.a = listener;
        this.b = source;
        // c must be assigned before the next line, because the source is given this.c; if the two
        // lines were swapped it would register null.
        c = new f_2(this);
        source.s(this.c);
    }

    // Returns the listener held by the given connector.
    static com.google.firebase.analytics.connector.a_2.b_2 b(g_2 connector) {
        return connector.a;
    }

    @Override
    public final com.google.firebase.analytics.connector.a_2.b_2 zza() {
        return this.a;
    }

    @Override
    public final void a(Set<String> set) {
    }

    @Override
    public final void c() {
    }
}
