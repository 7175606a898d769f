/*
 * Contract for adding a notification action and listing all rows with a given action value.
 */
package com.calrolin.daywise.repository.notificationaction;

import java.util.List;

public interface NotificationActionDao {

  void insert(NotificationAction notificationAction);

  List<NotificationAction> getByActionOnNotification(String actionOnNotification);
}
