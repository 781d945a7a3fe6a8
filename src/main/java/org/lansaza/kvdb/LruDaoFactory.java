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
public final class LruDaoFactory implements h_2<KvLruDao> {
  private final w_2<KVDatabase> databaseProvider;

  /**
   * Private, so instances come only from create.
   */
  private LruDaoFactory(w_2<KVDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static LruDaoFactory create(w_2<KVDatabase> databaseProvider) {
    return new LruDaoFactory(databaseProvider);
  }

  public static KvLruDao provideLruDao(KVDatabase database) {
    return v_2.f(DatabaseModule.Companion.provideLruDao(database));
  }

  /**
   * Resolves the database on every call and builds through the static method, so both entry points
   * share one construction path.
   */
  @Override
  public KvLruDao get() {
    return provideLruDao(databaseProvider.get());
  }
}
