/*
 * Dagger factory that, on each get, takes a KVDatabase from its provider and turns it into a
 * KvLruDao via DatabaseModule.Companion.provideLruDao; a null result fails in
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
public final class LruDaoFactory implements Factory<KvLruDao> {
  private final Provider<KVDatabase> databaseProvider;

  private LruDaoFactory(Provider<KVDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static LruDaoFactory create(Provider<KVDatabase> databaseProvider) {
    return new LruDaoFactory(databaseProvider);
  }

  public static KvLruDao provideLruDao(KVDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideLruDao(database));
  }

  @Override
  public KvLruDao get() {
    // This class keeps no instance, so any singleton reuse comes from the provider or the
    // component.
    return provideLruDao(databaseProvider.get());
  }
}
