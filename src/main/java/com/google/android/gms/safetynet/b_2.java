/*
 * Wraps one int threat type, set by the constructor and returned unchanged by a().
 */
package com.google.android.gms.safetynet;

public class b_2 {
    public static final int b = 4;
    public static final int c = 5;
    private int a;

    public b_2(int threatType) {
        super();
        this.a = threatType;
    }

    public int a() {
        return this.a;
    }
}
