/*
 * Wires NotificationPresenter objects for NotificationService from the app-wide AppComponent and a
 * NotificationViewModule. The view comes from a DoubleCheck provider: the first get() builds it
 * through NotificationViewFactory, and every later call returns that same instance.
 * createPresenter builds a new presenter on each call, with fresh repository lookups.
 */
package com.calrolin.daywise.notificationservice;

import com.calrolin.daywise.di.component.AppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationComponentImpl implements NotificationComponent {

    private final AppComponent appComponent;
    /**
     * Yields the NotificationView that becomes the presenter's first constructor argument.
     */
    private Provider<NotificationContract.NotificationView> presenterProvider;

    public static final class Builder {
        NotificationViewModule notificationModule;
        AppComponent appComponentRef;

        // Package-level entry point to the private constructor
        Builder(byte unused) {
            this();
        }

        private Builder() {

        }
    }

    // Package-level entry point to the private constructor
    NotificationComponentImpl(NotificationViewModule notificationModule, AppComponent ac, byte unused) {
        this(notificationModule, ac);
    }

    private NotificationComponentImpl(NotificationViewModule notificationModule, AppComponent ac) {
        appComponent = ac;
        presenterProvider =
                DoubleCheck.provider(
                        new NotificationViewFactory(notificationModule));
    }

    @Override
    public final NotificationPresenter createPresenter() {
        // checkNotNull throws a NullPointerException with this message if AppComponent returns
        // null for either repository.
        return new NotificationPresenter(presenterProvider.get(),
                Preconditions.checkNotNull(appComponent.notificationRepository(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.groupRepository(), "Cannot return null from a non-@Nullable component method"));
    }
}
