/*
 * Implements k2_2 with inert behaviour. Setters other than b5 discard their argument. Getters
 * return null or false, except s, which returns an empty Bundle. E8 logs an error, hands si.b.post
 * a z4_2 built from this instance and returns false. The only state kept is the y1_2 listener from
 * b5, which z4_2 can reach through field a.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Stub that does nothing; every load fails with an error log.
 */
public final class a5_2 extends k2_2 {

    /**
     * Listener set through {@link #b5}.
     */
    y1_2 a;

    @Override
    public final boolean C() {
        // Returns false regardless of any earlier call.
        return false;
    }

    @Override
    public final void E3(v1_2 listener) {
    }

    @Override
    public final void P4(zzbdg adRequest, b2_2 callback) {
    }

    @Override
    public final void W7(IObjectWrapper adUnitID) {
    }

    @Override
    public final void b5(y1_2 listener) {
        // This is the only setter that keeps its argument; J still returns null, so the stored
        // listener is reachable only through field a.
        this.a = listener;
    }

    @Override
    public final void c2(boolean mute) {
    }

    @Override
    public final void d5(ah adData) {
    }

    @Override
    public final void e8(cg parcelableSource, String imageResourceName) {
    }

    @Override
    public final IObjectWrapper f() {
        return null;
    }

    @Override
    public final void g() {
    }

    @Override
    public final void g5(j6_2 listener) {
    }

    @Override
    public final boolean h() {
        return false;
    }

    @Override
    public final void k() {
    }

    @Override
    public final void l5(q_2 presetManager) {
    }

    @Override
    public final void o() {
    }

    @Override
    public final void q() {
    }

    @Override
    public final void q4(zzbhg options) {
    }

    @Override
    public final Bundle s() {
        // Returns a new empty Bundle on each call rather than null, unlike the other getters.
        return new Bundle();
    }

    @Override
    public final void s2(s2_2 bridge) {
    }

    @Override
    public final void t() {
    }

    @Override
    public final zzbdl u() {
        return null;
    }

    @Override
    public final void w7(u3_2 adRenderedCallback) {
    }

    @Override
    public final String x() {
        return null;
    }

    @Override
    public final boolean E8(zzbdg adRequest) {
        // Loading always fails
        zi.c("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // The z4_2 receives this instance, so it can reach the listener stored by b5; E8 itself
        // returns false without using the request.
        si.b.post(new z4_2(this));
        return false;
    }

	@Override
	public String B() {
		return null;
	}

	@Override
	public void B0(zzbdl adOptions) {}

	@Override
	public void B2(w2_2 listener) {}

	@Override
	public s2_2 E() {
		return null;
	}

	@Override
	public x3_2 F() {
		return null;
	}

	@Override
	public String G() {
		return null;
	}

	@Override
	public void G3(boolean pause) {}

	@Override
	public y1_2 J() {
		return null;
	}

	@Override
	public void J3(p2_2 appEventListener) {}

	@Override
	public void K2(String userID) {}

	@Override
	public a4_2 L6() {
		return null;
	}

	@Override
	public void O1(zf listener) {}

	@Override
	public void Z0(String tagForChildDirectedTreatment) {}

	@Override
	public void c9(zzbdr adSizes) {}

	@Override
	public void q9(zzbis volumeState) {}

	@Override
	public void t6(z2_2 listener) {}
}
