/*
 * Factory for the NotificationRepository: it wraps the NotificationDao from the supplied provider
 * through DatabaseModule.provideNotificationRepository.
 */
package com.calrolin.daywise.di.module;

import com.calrolin.daywise.repository.notification.NotificationDao;
import com.calrolin.daywise.repository.notification.NotificationRepository;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationRepositoryBinding implements Factory<NotificationRepository> {
    private final DatabaseModule databaseModule;

    private final Provider<NotificationDao> notificationDaoProvider;

    public NotificationRepositoryBinding(DatabaseModule databaseModule,
                                  Provider<NotificationDao> notificationDaoProvider) {
        this.databaseModule = databaseModule;
        this.notificationDaoProvider = notificationDaoProvider;
    }

    @Override
    public NotificationRepository get() {
        // A new repository per call; since the component caches both this factory and the DAO
        // provider, notificationRepository() and notificationDao() end up sharing one DAO.
        return Preconditions.checkNotNull(DatabaseModule.provideNotificationRepository(notificationDaoProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
