package com.google.android.gms.safetynet;

public final class f_2 extends com.google.android.gms.common.api.f_2 {
    public static final int A = 0x2EE7;
    public static final int B = 0x2EE8;
    public static final int C = 0x2EE9;
    public static final int D = 0x2EEA;
    public static final int E = 0x2EEB;
    public static final int F = 0x2EEC;
    public static final int G = 0x2EED;
    public static final int H = 0x2EEE;
    public static final int I = 0x2EEF;
    public static final int J = 12017;
    public static final int K = 12018;
    /**
     * Codes run from 0x2EE0 (12000) to 0x2EEF (12015), plus 12017 and 12018. 12016 is not defined
     * here.
     */
    public static final int t = 0x2EE0;
    public static final int u = 0x2EE1;
    public static final int v = 0x2EE2;
    public static final int w = 0x2EE3;
    public static final int x = 0x2EE4;
    public static final int y = 0x2EE5;
    public static final int z = 0x2EE6;

    private f_2() {
    }
}
