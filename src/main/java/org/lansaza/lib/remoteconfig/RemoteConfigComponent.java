/*
 * Hilt entry point on the singleton component exposing the RemoteConfig instance to code outside
 * injection.
 */
package org.lansaza.lib.remoteconfig;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import org.jetbrains.annotations.NotNull;

@InstallIn(SingletonComponent.class)
@EntryPoint
public interface RemoteConfigComponent {
    @NotNull
    RemoteConfig getSnapshot();
}
