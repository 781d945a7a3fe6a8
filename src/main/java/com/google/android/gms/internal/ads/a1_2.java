/*
 * Captures a context, ad size, ad unit id and request for a load. It then offers the o1_2 base
 * three ways to produce the result: through the parent's field a, through a v2_2 creator given the
 * context wrapped by ObjectWrapper, or as a fallback a5_2 stub.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

final class a1_2 extends o1_2 {

    /**
     * Enclosing instance.
     */
    final n1_2 f;

    final Context b;
    final zzbdl c;
    final String d;
    final bc e;

    a1_2(n1_2 parent, Context context, zzbdl adSize, String adUnitId, bc adRequest) {
        // Save parent
        this.f = parent;
        // Field initialization
        this.b = context;
        this.c = adSize;
        this.d = adUnitId;
        this.e = adRequest;
    }

    @Override
    public final Object b() throws RemoteException {
        Object ad = f.a.c(b, c, d,
                e, 1);
        return ad;
    }

    @Override
    public final Object a() {
        // Calls the parent's helper with the context and the label "banner" before returning an
        // a5_2, whose E8 logs an error and returns false.
        n1_2.access$1900(b, "banner");
        return new a5_2();
    }

    @Override
    public final Object c(v2_2 creator) throws RemoteException {
        return creator
                .D3(ObjectWrapper.wrap(b),
                        c, d, e, 213806000);
    }
}
