/*
 * Declares the single factory method that NotificationService uses to get its presenter.
 */
package com.calrolin.daywise.notificationservice;

public interface NotificationComponent {
    NotificationPresenter createPresenter();
}
