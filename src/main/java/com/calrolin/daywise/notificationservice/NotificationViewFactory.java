/*
 * Dagger factory that hands out the NotificationView held by a NotificationViewModule. get throws
 * NullPointerException with the given message if the module holds null.
 */
package com.calrolin.daywise.notificationservice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationViewFactory implements Factory<NotificationContract.NotificationView> {
    private final NotificationViewModule module;

    public NotificationViewFactory(NotificationViewModule notificationViewModule) {
        this.module = notificationViewModule;
    }

    @Override
    public final NotificationContract.NotificationView get() {
        return Preconditions.checkNotNull(this.module.view, "Cannot return null from a non-@Nullable @Provides method");
    }
}
