/*
 * Empty class whose only role is to carry the m9.a_2 annotation below. The annotation lists class
 * literals in three groups. aggregatedDeps holds 69 classes from w9 and app.di,
 * defineComponentDeps holds fifteen t9 classes, and rootDeps holds k9.a_2 alone. Editing this file
 * means adding or removing class literals. Every class named must exist, since a literal of a
 * missing type fails compilation.
 */
package org.lansaza.lockscreen;

import app.di.a0_2;
import app.di.a1_2;
import app.di.b0_2;
import app.di.b1_2;
import app.di.c0_2;
import app.di.c1_2;
import app.di.d0_2;
import app.di.d1_2;
import app.di.e0_2;
import app.di.e1_2;
import app.di.f0_2;
import app.di.f1_2;
import app.di.f_2;
import app.di.g0_2;
import app.di.g1_2;
import app.di.g_2;
import app.di.h0_2;
import app.di.h1_2;
import app.di.h_2;
import app.di.i0_2;
import app.di.i1_2;
import app.di.j0_2;
import app.di.j1_2;
import app.di.k0_2;
import app.di.k1_2;
import app.di.k_2;
import app.di.l0_2;
import app.di.l1_2;
import app.di.m0_2;
import app.di.m1_2;
import app.di.n0_2;
import app.di.n1_2;
import app.di.o0_2;
import app.di.o1_2;
import app.di.o_2;
import app.di.p0_2;
import app.di.p1_2;
import app.di.q0_2;
import app.di.q1_2;
import app.di.r0_2;
import app.di.s0_2;
import app.di.t0_2;
import app.di.t_2;
import app.di.u0_2;
import app.di.u_2;
import app.di.v0_2;
import app.di.v_2;
import app.di.w0_2;
import app.di.w_2;
import app.di.x0_2;
import app.di.x_2;
import app.di.y0_2;
import app.di.y_2;
import app.di.z0_2;
import app.di.z_2;

/**
 * The w9, t9 and k9 classes are written fully qualified because those packages share simple names
 * such as a_2, which cannot all be imported at once.
 */
@m9.a_2(aggregatedDeps = {w9.a_2.class, w9.b_2.class, w9.c_2.class, w9.d_2.class, w9.e_2.class, f_2.class, g_2.class,
        h_2.class, w9.i_2.class, w9.j_2.class, k_2.class, w9.l_2.class, w9.m_2.class, w9.n_2.class, o_2.class,
        w9.p_2.class, w9.q_2.class, w9.r_2.class, w9.s_2.class, t_2.class, u_2.class, v_2.class, w_2.class, x_2.class,
        y_2.class, z_2.class, a0_2.class, b0_2.class, c0_2.class, d0_2.class, e0_2.class, f0_2.class, g0_2.class,
        h0_2.class, i0_2.class, j0_2.class, k0_2.class, l0_2.class, m0_2.class, n0_2.class, o0_2.class, p0_2.class,
        q0_2.class, r0_2.class, s0_2.class, t0_2.class, u0_2.class, v0_2.class, w0_2.class, x0_2.class, y0_2.class,
        z0_2.class, a1_2.class, b1_2.class, c1_2.class, d1_2.class, e1_2.class, f1_2.class, g1_2.class, h1_2.class,
        i1_2.class, j1_2.class, k1_2.class, l1_2.class, m1_2.class, n1_2.class, o1_2.class, p1_2.class, q1_2.class}, defineComponentDeps = {t9.a_2.class,
        t9.b_2.class, t9.c_2.class, t9.d_2.class, t9.e_2.class, t9.f_2.class, t9.g_2.class, t9.h_2.class, t9.i_2.class,
        t9.j_2.class, t9.k_2.class, t9.l_2.class, t9.m_2.class, t9.n_2.class, t9.o_2.class}, rootDeps = k9.a_2.class)
class HiltAggregatedDeps {
}
