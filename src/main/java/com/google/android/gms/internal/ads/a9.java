/*
 * Provides the stub base for the IOnContentAdLoadedListener interface and p0, which turns an
 * IBinder into a b9.
 */
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;

public abstract class a9 extends b_2 implements b9 {

    /**
     * Creation from {@link IBinder}.
     */
    public static b9 p0(IBinder iBinder) {
        // A null binder gives null; a local object that implements b9 is returned directly, and
        // any other binder is wrapped in a new z8.
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IOnContentAdLoadedListener");
        if (localInterface instanceof b9) {
            return (b9) localInterface;
        }
        return new z8(iBinder);
    }

    protected a9() {
        // Passes null to the b_2 constructor, whereas a2_2 passes an interface descriptor string.
        super(null);
    }
}
