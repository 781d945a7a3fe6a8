/*
 * Acts as the client-side proxy for the IMobileAdsSettingManager interface over an IBinder,
 * turning each method into a numbered transaction. Methods with no result fill a parcel from zza
 * and send it through zzbj. Methods that return a value send through zzbi, read the reply and then
 * recycle it. The argument order in each parcel and the transaction numbers must match what the
 * receiving side reads.
 */
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.ArrayList;
import java.util.List;

public final class a3_2 extends a_2 implements c3_2 {

    a3_2(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IMobileAdsSettingManager");
    }

    @Override
    public final void B5(eb nativeAdsCallback) throws RemoteException {
        Parcel data = zza();
        c_2.f(data, nativeAdsCallback);
        zzbj(12, data);
    }

    @Override
    public final void D1(IObjectWrapper wrapper, String str) throws RemoteException {
        Parcel data = zza();
        c_2.f(data, wrapper);
        // The wrapper is written before the string, so the receiver must read them in that order.
        data.writeString(str);
        zzbj(5, data);
    }

    @Override
    public final void y0(String str) throws RemoteException {
        throw null;
    }

    @Override
    public final void I(String str) throws RemoteException {
        Parcel data = zza();
        data.writeString(str);
        zzbj(10, data);
    }

    @Override
    public final void J1(float f) throws RemoteException {
        Parcel data = zza();
        data.writeFloat(f);
        zzbj(2, data);
    }

    @Override
    public final void N1(String adSize, IObjectWrapper wrapper) throws RemoteException {
        Parcel data = zza();
        data.writeString(null);
        c_2.f(data, wrapper);
        zzbj(6, data);
    }

    @Override
    public final void X0(bc adRequest) throws RemoteException {
        Parcel data = zza();
        c_2.f(data, adRequest);
        zzbj(11, data);
    }

    @Override
    public final void a() throws RemoteException {
        // Sends transaction 1 with only the parcel from zza and no arguments.
        zzbj(1, zza());
    }

    @Override
    public final void b2(zzbim videoOptionsParcel) throws RemoteException {
        Parcel data = zza();
        // This argument is written with c_2.d, while the other object arguments here use c_2.f.
        c_2.d(data, videoOptionsParcel);
        zzbj(14, data);
    }

    @Override
    public final float h() throws RemoteException {
        // The float is read before the reply is recycled, since a recycled parcel must not be
        // read.
        Parcel reply = zzbi(7, zza());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final void h0(boolean req) throws RemoteException {
        Parcel data = zza();
        // c_2.b encodes the boolean into the data parcel.
        c_2.b(data, req);
        zzbj(4, data);
    }

    @Override
    public final boolean j() throws RemoteException {
        Parcel reply = zzbi(8, zza());
        // c_2.a decodes the boolean from the reply, which is recycled only after the read.
        boolean result = c_2.a(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String k() throws RemoteException {
        Parcel reply = zzbi(9, zza());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final List<zzbrl> l() throws RemoteException {
        Parcel reply = zzbi(13, zza());
        // Builds the list of zzbrl items from the reply with their CREATOR, then recycles the
        // reply.
        ArrayList list = reply.createTypedArrayList(zzbrl.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final void o() throws RemoteException {
        zzbj(15, zza());
    }

    @Override
    public final void v4(o3_2 listener) throws RemoteException {
        Parcel data = zza();
        c_2.f(data, listener);
        zzbj(16, data);
    }
}
