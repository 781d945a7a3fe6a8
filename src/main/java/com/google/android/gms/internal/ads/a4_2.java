/*
 * Declares a binder interface covering a d4_2 lifecycle callback, a mute setting, several float
 * and boolean queries and one int query, each able to throw RemoteException.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;
import android.os.RemoteException;

public interface a4_2 extends IInterface {
    void C7(d4_2 lifecycleCallback) throws RemoteException;

    void a() throws RemoteException;

    void b() throws RemoteException;

    boolean e() throws RemoteException;

    int f() throws RemoteException;

    float g() throws RemoteException;

    float h() throws RemoteException;

    void j5(boolean isMuted) throws RemoteException;

    float k() throws RemoteException;

    void l() throws RemoteException;

    boolean m() throws RemoteException;

    d4_2 n() throws RemoteException;

    boolean q() throws RemoteException;
}
