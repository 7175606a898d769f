/*
 * Factory for the ContactPhotoRepository, built by DatabaseModule.provideContactPhotoRepository
 * around the ContactPhotoDao from the supplied provider; the component exposes it through
 * recommendationDao().
 */
package com.calrolin.daywise.di.module;

import com.calrolin.daywise.repository.contactphoto.ContactPhotoDao;
import com.calrolin.daywise.repository.contactphoto.ContactPhotoRepository;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupRepositoryProvider implements Factory<ContactPhotoRepository> {
  private final DatabaseModule databaseModule;

  private final Provider<ContactPhotoDao> contactPhotoDaoProvider;

  public GroupRepositoryProvider(DatabaseModule databaseModule,
      Provider<ContactPhotoDao> contactPhotoDaoProvider) {
    this.databaseModule = databaseModule;
    this.contactPhotoDaoProvider = contactPhotoDaoProvider;
  }

  @Override
  public ContactPhotoRepository get() {
    // Creates a new repository on every call and throws if the static factory returned null; the
    // component's DoubleCheck wrapper keeps the first one.
    return Preconditions.checkNotNull(DatabaseModule.provideContactPhotoRepository(contactPhotoDaoProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
