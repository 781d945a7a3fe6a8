/*
 * Hilt module for the key/value history database. provideDatabase builds the Room database once
 * for the singleton component, and both DAO providers take their DAO from that instance, so they
 * share it.
 */
package org.lansaza.kvdb;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;

/**
 * Provides the key/value history database and its two DAOs. The generated factories reach it
 * both as INSTANCE and as Companion.
 */
@Module
@InstallIn(SingletonComponent.class)
public final class DatabaseModule {
    public static final String DATABASE_NAME = "kvdb.db";

    public static final DatabaseModule INSTANCE = new DatabaseModule();
    /**
     * Same object as INSTANCE, not a second module.
     */
    public static final DatabaseModule Companion = INSTANCE;

    @Provides
    @Singleton
    @NonNull
    public KVDatabase provideDatabase(@ApplicationContext @NonNull Context context) {
        // Builds a new database object on every call. KvdbStore.database also calls this method
        // directly and caches its own result.
        return Room.databaseBuilder(context.getApplicationContext(), KVDatabase.class, DATABASE_NAME).build();
    }

    /**
     * Unscoped: each injection asks the database for its DAO again.
     */
    @Provides
    @NonNull
    public EntryDao provideEntryDao(@NonNull KVDatabase database) {
        return database.getEntryDao();
    }

    /**
     * Unscoped, like the entry DAO provider.
     */
    @Provides
    @NonNull
    public KvLruDao provideLruDao(@NonNull KVDatabase database) {
        return database.getLruDao();
    }
}
