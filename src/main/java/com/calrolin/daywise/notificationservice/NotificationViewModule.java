/*
 * Holds the NotificationView passed in so that NotificationViewFactory can provide it.
 */
package com.calrolin.daywise.notificationservice;

public class NotificationViewModule {
    final NotificationContract.NotificationView view;

    public NotificationViewModule(NotificationContract.NotificationView view) {
        this.view = view;
    }
}
