/*
 * Factory that returns the ContactPhotoDao from the module's database; the component caches it and
 * passes it to the ContactPhotoRepository factory, and checkNotNull throws if it is null.
 */
package com.calrolin.daywise.di.module;

import com.calrolin.daywise.repository.contactphoto.ContactPhotoDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppDaoProvider implements Factory<ContactPhotoDao> {
  private final DatabaseModule databaseModule;

  public AppDaoProvider(DatabaseModule databaseModule) {
    this.databaseModule = databaseModule;
  }

  @Override
  public ContactPhotoDao get() {
    return Preconditions.checkNotNull(databaseModule.database.getContactPhotoDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
