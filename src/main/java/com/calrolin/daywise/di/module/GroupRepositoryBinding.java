/*
 * Factory for the PhoneEventRepository: it takes a PhoneEventDao from the supplied provider and
 * wraps it through DatabaseModule.providePhoneEventRepository.
 */
package com.calrolin.daywise.di.module;

import com.calrolin.daywise.repository.phoneevent.PhoneEventDao;
import com.calrolin.daywise.repository.phoneevent.PhoneEventRepository;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupRepositoryBinding implements Factory<PhoneEventRepository> {
    private final DatabaseModule databaseModule;

    private final Provider<PhoneEventDao> phoneEventDaoProvider;

    public GroupRepositoryBinding(DatabaseModule databaseModule,
                                  Provider<PhoneEventDao> phoneEventDaoProvider) {
        this.databaseModule = databaseModule;
        this.phoneEventDaoProvider = phoneEventDaoProvider;
    }

    @Override
    public PhoneEventRepository get() {
        // Each call builds a new repository, but the component wraps this factory in DoubleCheck,
        // so the app gets one; the DAO provider it reads is cached the same way.
        return Preconditions.checkNotNull(DatabaseModule.providePhoneEventRepository(phoneEventDaoProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
