/*
 * Declares the callback through which data points reach a listener, either as a whole list through
 * a or one point at a time through b.
 */
package com.google.android.gms.fitness.service;

import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.fitness.data.DataPoint;

import java.util.List;

/**
 * Callback that delivers data points.
 */
public interface b_2 {

    public void a(@RecentlyNonNull List<DataPoint> data) throws RemoteException;

    public void b(@RecentlyNonNull DataPoint data) throws RemoteException;

}
