/*
 * Contract for recording notification actions and counting those of one kind within a time window.
 */
package com.calrolin.daywise.repository.notificationaction;

public interface NotificationActionRepository {

  void insert(NotificationAction notificationAction);

  int countActionsInRange(String actionOnNotification, long fromTimestamp, long toTimestamp);
}
