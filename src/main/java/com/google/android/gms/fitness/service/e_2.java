/*
 * Implements b_2 by forwarding data points to a j0_2 listener one at a time. The list form loops
 * over the single-point form.
 */
package com.google.android.gms.fitness.service;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.j0_2;

import java.util.List;

/**
 * Sends each data point to the wrapped listener.
 */
final class e_2 implements b_2 {

    private final j0_2 a;

    e_2(j0_2 listener) {
        this.a = Preconditions.k(listener);
    }

    @Override
    public final void a(List<DataPoint> list) throws RemoteException {
        for (DataPoint data : list) {
            b(data);
        }
    }

    @Override
    public final void b(DataPoint datapoint) throws RemoteException {
        // W4 runs on each point before it goes to B1, so every point sent through either method
        // passes through it first.
        datapoint.W4();
        this.a.B1(datapoint);
    }
}
