/*
 * Declares a binder interface for reading a Uri, a double, an IObjectWrapper and two ints, each
 * call able to throw RemoteException.
 */
package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface a8 extends IInterface {
    Uri c() throws RemoteException;

    double i() throws RemoteException;

    IObjectWrapper zzb() throws RemoteException;

    int a() throws RemoteException;

    int b() throws RemoteException;
}
