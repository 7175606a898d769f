/*
 * Factory that returns the NotificationDao from the module's database. The component caches it
 * once and hands that same DAO both to notificationDao() and to the NotificationRepository
 * factory.
 */
package com.calrolin.daywise.di.module;

import com.calrolin.daywise.repository.notification.NotificationDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationDaoBinding implements Factory<NotificationDao> {
    private final DatabaseModule databaseModule;

    public NotificationDaoBinding(DatabaseModule databaseModule) {
        this.databaseModule = databaseModule;
    }

    @Override
    public NotificationDao get() {
        return Preconditions.checkNotNull(databaseModule.database.getNotificationDaywiseDao(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
