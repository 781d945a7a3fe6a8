/*
 * Empty holder class whose private constructor blocks any instances.
 */
package com.google.android.gms.safetynet;

public final class a_2 {
    private a_2() {
    }
}
