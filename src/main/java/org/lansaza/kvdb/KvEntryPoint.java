/*
 * Hilt entry point in the singleton component that exposes both DAOs to code that Hilt does not
 * inject.
 */
package org.lansaza.kvdb;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import org.jetbrains.annotations.NotNull;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface KvEntryPoint {
    @NotNull
    EntryDao getKvEntryDao();

    @NotNull KvLruDao getKvLruDao();
}
