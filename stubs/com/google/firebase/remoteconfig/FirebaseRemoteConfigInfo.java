/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo (firebase-config, not
 * served). Only the members the app calls.
 */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    long getFetchTimeMillis();

    int getLastFetchStatus();
}
