package org.lansaza.kvdb;

import dagger.internal.a0_2;
import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.v_2;
import dagger.internal.w_2;
import dagger.internal.z_2;

@a0_2("javax.inject.Singleton")
@e_2
@z_2
public final class EntryDaoFactory implements h_2<EntryDao> {
  private final w_2<KVDatabase> databaseProvider;

  /**
   * Private, so instances come only from create.
   */
  private EntryDaoFactory(w_2<KVDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static EntryDaoFactory create(w_2<KVDatabase> databaseProvider) {
    return new EntryDaoFactory(databaseProvider);
  }

  public static EntryDao provideEntryDao(KVDatabase database) {
    return v_2.f(DatabaseModule.Companion.provideEntryDao(database));
  }

  /**
   * Resolves the database on every call and builds through the static method, so both entry points
   * share one construction path.
   */
  @Override
  public EntryDao get() {
    return provideEntryDao(databaseProvider.get());
  }
}
