/*
 * Client that builds on api.h_2 with c_2.c, created from an Activity or a Context. Each method
 * starts one call on the client from n() and turns its pending result into a k_2 task with t_2.a,
 * wrapping it in a fresh response object from d_2. O and S instead pass an o_2 or q_2 holding this
 * to t and yield a task of Void.
 */
package com.google.android.gms.safetynet;

import android.app.Activity;
import android.content.Context;

import c.i0_2;

import com.google.android.gms.common.internal.t_2;

public class e_2 extends com.google.android.gms.common.api.h_2<com.google.android.gms.common.api.a_2.d_2.d_3> {
    e_2(@i0_2 Activity activity) {
        super(activity, c_2.c, null, new com.google.android.gms.common.api.internal.b_2());
    }

    e_2(@i0_2 Context context) {
        super(context, c_2.c, null, new com.google.android.gms.common.api.internal.b_2());
    }

    public com.google.android.gms.tasks.k_2<d_2.a_2> M(@i0_2 byte[] data, @i0_2 String key) {
        return t_2.a(com.google.android.gms.internal.safetynet.k_2.j(this.n(), data, key), new d_2.a_2());
    }

    public com.google.android.gms.tasks.k_2<d_2.g_2> P() {
        return t_2.a(c_2.d.g(this.n()), new d_2.g_2());
    }

    public com.google.android.gms.tasks.k_2<d_2.e_2> R(@i0_2 String uri, @i0_2 String key, int... types) {
        // Unlike most calls here, this one goes to internal.safetynet.k_2.i rather than through
        // c_2.d, with 3 passed between uri and key.
        return t_2.a(com.google.android.gms.internal.safetynet.k_2.i(this.n(), uri, 3, key, types), new d_2.e_2());
    }

    public com.google.android.gms.tasks.k_2<Void> O() {
        return this.t(new o_2(this));
    }

    public com.google.android.gms.tasks.k_2<Void> S() {
        return this.t(new q_2(this));
    }

    public com.google.android.gms.tasks.k_2<d_2.c_2> T(@i0_2 String key) {
        return t_2.a(c_2.d.c(this.n(), key), new d_2.c_2());
    }

    public com.google.android.gms.tasks.k_2<d_2.g_2> N() {
        return t_2.a(c_2.d.f(this.n()), new d_2.g_2());
    }

    public com.google.android.gms.tasks.k_2<d_2.b_2> Q() {
        return t_2.a(c_2.d.h(this.n()), new d_2.b_2());
    }

}
