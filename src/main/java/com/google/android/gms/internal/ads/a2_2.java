/*
 * Receives incoming IAdLoadCallback transactions and dispatches them by code: code 1 calls zzb,
 * and code 2 reads a zzbcz from the data and passes it to Y1.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class a2_2 extends b_2 implements b2_2 {

    public a2_2() {
        super("com.google.android.gms.ads.internal.client.IAdLoadCallback");
    }

    @Override
    protected final boolean zzbz(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            zzb();
        } else if (code != 2) {
            // Any other code returns false without writing to the reply; handled codes write a
            // no-exception marker first.
            return false;
        } else {
            Y1(c_2.c(data, zzbcz.CREATOR));
        }
        reply.writeNoException();
        return true;
    }

}
