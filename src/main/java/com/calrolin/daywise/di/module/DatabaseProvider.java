/*
 * Factory that returns the DaywiseDatabase built in DatabaseModule's constructor, so every call
 * yields that same instance; checkNotNull throws if the field is null.
 */
package com.calrolin.daywise.di.module;

import com.calrolin.daywise.repository.DaywiseDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseProvider implements Factory<DaywiseDatabase> {
  private final DatabaseModule databaseModule;

  public DatabaseProvider(DatabaseModule databaseModule) {
    this.databaseModule = databaseModule;
  }

  @Override
  public DaywiseDatabase get() {
    return Preconditions.checkNotNull(databaseModule.database,
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
