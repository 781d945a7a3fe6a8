/*
 * Declares calls that take a common.api.i_2 client and return l_2 pending results, along with the
 * result interfaces and the response classes that wrap them. Each nested class extends p_2 over
 * one result interface and forwards its getters to the object returned by b(): g_2 to j_2, b_2 to
 * i_2, e_2 to f_2, c_2 to d_3 and a_2 to h_2.
 */
package com.google.android.gms.safetynet;

import android.content.Context;

import java.util.List;

@a3.c_2
public interface d_2 {
    class g_2 extends com.google.android.gms.common.api.p_2<j_2> {
        public boolean f() {
            return this.b().Q1();
        }
    }

    @Deprecated
    interface j_2 extends com.google.android.gms.common.api.q_2 {
        boolean Q1();
    }

    @Deprecated
    com.google.android.gms.common.api.l_2<h_2> e(com.google.android.gms.common.api.i_2 client, byte[] data);

    @Deprecated
    com.google.android.gms.common.api.l_2<j_2> f(com.google.android.gms.common.api.i_2 client);

    @Deprecated
    com.google.android.gms.common.api.l_2<j_2> g(com.google.android.gms.common.api.i_2 client);

    @Deprecated
    com.google.android.gms.common.api.l_2<d_3> c(com.google.android.gms.common.api.i_2 client, String key);

    @Deprecated
    boolean a(Context context);

    @Deprecated
    com.google.android.gms.common.api.l_2<i_2> h(com.google.android.gms.common.api.i_2 client);

    @Deprecated
    com.google.android.gms.common.api.l_2<f_2> b(com.google.android.gms.common.api.i_2 client, String uri, String key, int... types);

    /**
     * The only method here not marked deprecated. Unlike b, it takes no uri, passes the types as a
     * List and puts key last.
     */
    com.google.android.gms.common.api.l_2<f_2> d(com.google.android.gms.common.api.i_2 client, List<Integer> types, String key);

    /**
     * Inside d_2 this nested b_2 hides the package's top-level b_2, and the nested i_2 hides
     * common.api.i_2, which is why the client parameters spell that type in full.
     */
    class b_2 extends com.google.android.gms.common.api.p_2<i_2> {
        public List<HarmfulAppsData> f() {
            return this.b().L();
        }

        public int k() {
            return this.b().v1();
        }

        public long m() {
            return this.b().g0();
        }
    }

    @Deprecated
    interface i_2 extends com.google.android.gms.common.api.q_2 {
        List<HarmfulAppsData> L();

        long g0();

        int v1();
    }

    @a3.c_2
    class e_2 extends com.google.android.gms.common.api.p_2<f_2> {
        /**
         * The element type is written in full so that it names the top-level threat-type wrapper
         * and not the nested b_2.
         */
        public List<com.google.android.gms.safetynet.b_2> f() {
            return this.b().D();
        }

        public long k() {
            return this.b().u();
        }

        public String m() {
            return this.b().getMetadata();
        }

        public byte[] q() {
            return this.b().getState();
        }
    }

    @Deprecated
    @a3.c_2
    interface f_2 extends com.google.android.gms.common.api.q_2 {
        List<com.google.android.gms.safetynet.b_2> D();

        String getMetadata();

        byte[] getState();

        long u();
    }

    class c_2 extends com.google.android.gms.common.api.p_2<d_3> {
        public String f() {
            return this.b().T();
        }
    }

    @Deprecated
    interface d_3 extends com.google.android.gms.common.api.q_2 {
        String T();
    }

    class a_2 extends com.google.android.gms.common.api.p_2<h_2> {
        public String f() {
            return this.b().C1();
        }
    }

    @Deprecated
    interface h_2 extends com.google.android.gms.common.api.q_2 {
        String C1();
    }

}
