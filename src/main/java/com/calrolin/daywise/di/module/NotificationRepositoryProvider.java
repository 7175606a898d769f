/*
 * Factory for the NotificationActionRepository, built by
 * DatabaseModule.provideNotificationActionRepository around the NotificationActionDao from the
 * supplied provider. The component exposes the result through recommendationRepository().
 */
package com.calrolin.daywise.di.module;

import com.calrolin.daywise.repository.notificationaction.NotificationActionDao;
import com.calrolin.daywise.repository.notificationaction.NotificationActionRepository;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationRepositoryProvider implements Factory<NotificationActionRepository> {
    private final DatabaseModule databaseModule;

    private final Provider<NotificationActionDao> notificationActionDaoProvider;

    public NotificationRepositoryProvider(DatabaseModule databaseModule,
                                          Provider<NotificationActionDao> notificationActionDaoProvider) {
        this.databaseModule = databaseModule;
        this.notificationActionDaoProvider = notificationActionDaoProvider;
    }

    @Override
    public NotificationActionRepository get() {
        // Creates a new repository on each call and throws if the static factory returned null;
        // DoubleCheck in the component keeps the first instance.
        return Preconditions.checkNotNull(DatabaseModule.provideNotificationActionRepository(notificationActionDaoProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
