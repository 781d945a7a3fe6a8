package org.lansaza.lib.remoteconfig;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

import org.jetbrains.annotations.NotNull;

/**
 * Hilt entry point for obtaining the remote config snapshot from code that is not injected.
 */
@InstallIn(di.ConfigEntryPoint.class)
@EntryPoint
public interface RemoteConfigComponent {
    @NotNull
    RemoteConfigSnapshot getSnapshot();
}
