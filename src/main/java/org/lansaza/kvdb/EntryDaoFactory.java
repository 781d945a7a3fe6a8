/*
 * Dagger factory that, on each get, takes a KVDatabase from its provider and turns it into an
 * EntryDao via DatabaseModule.Companion.provideEntryDao; a null result fails in
 * checkNotNullFromProvides.
 */
package org.lansaza.kvdb;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class EntryDaoFactory implements Factory<EntryDao> {
  private final Provider<KVDatabase> databaseProvider;

  private EntryDaoFactory(Provider<KVDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static EntryDaoFactory create(Provider<KVDatabase> databaseProvider) {
    return new EntryDaoFactory(databaseProvider);
  }

  public static EntryDao provideEntryDao(KVDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideEntryDao(database));
  }

  @Override
  public EntryDao get() {
    // This class keeps no instance, so any singleton reuse comes from the provider or the
    // component.
    return provideEntryDao(databaseProvider.get());
  }
}
