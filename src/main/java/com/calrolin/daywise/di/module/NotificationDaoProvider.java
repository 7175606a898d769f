/*
 * Factory that returns the NotificationActionDao from the module's database; the component stores
 * it in appDaoProvider and passes it to the NotificationActionRepository factory.
 */
package com.calrolin.daywise.di.module;

import com.calrolin.daywise.repository.notificationaction.NotificationActionDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationDaoProvider implements Factory<NotificationActionDao> {
    private final DatabaseModule databaseModule;

    public NotificationDaoProvider(DatabaseModule databaseModule) {
        this.databaseModule = databaseModule;
    }

    @Override
    public NotificationActionDao get() {
        return Preconditions.checkNotNull(databaseModule.database.getNotificationActionDao(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
