/*
 * Factory that returns the PhoneEventDao from the module's database; the component caches it in
 * groupDaoProvider2 and feeds it to the PhoneEventRepository factory.
 */
package com.calrolin.daywise.di.module;

import com.calrolin.daywise.repository.phoneevent.PhoneEventDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupDaoProvider implements Factory<PhoneEventDao> {
    private final DatabaseModule databaseModule;

    public GroupDaoProvider(DatabaseModule databaseModule) {
        this.databaseModule = databaseModule;
    }

    @Override
    public PhoneEventDao get() {
        return Preconditions.checkNotNull(databaseModule.database.getPhoneEventDao(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
