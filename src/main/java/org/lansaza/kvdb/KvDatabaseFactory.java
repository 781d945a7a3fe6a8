/*
 * Dagger factory for the KVDatabase. get() takes a Context from the injected provider and passes
 * it to DatabaseModule.provideDatabase. The static provideKvDatabase lets code build the database
 * without creating a factory instance.
 */
package org.lansaza.kvdb;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata(
   value = "javax.inject.Singleton"
)
@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
public final class KvDatabaseFactory implements Factory<KVDatabase> {
   private final Provider<Context> contextProvider;

   private KvDatabaseFactory(Provider<Context> contextProvider) {
      this.contextProvider = contextProvider;
   }

   @Override
   public KVDatabase get() {
      return provideKvDatabase(this.contextProvider.get());
   }

   public static KvDatabaseFactory create(Provider<Context> contextProvider) {
      return new KvDatabaseFactory(contextProvider);
   }

   public static KVDatabase provideKvDatabase(Context context) {
      // checkNotNullFromProvides throws if the module returns null, so a null database never
      // reaches injection sites.
      return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context));
   }
}
