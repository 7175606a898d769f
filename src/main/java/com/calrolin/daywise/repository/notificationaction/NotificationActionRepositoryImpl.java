/*
 * Wraps a NotificationActionDao: insert passes through, and countActionsInRange filters in memory
 * by timestamp.
 */
package com.calrolin.daywise.repository.notificationaction;

import com.calrolin.daywise.utils.DateUtils;

import java.util.List;

import timber.log.Timber;

public final class NotificationActionRepositoryImpl implements NotificationActionRepository {

  private final NotificationActionDao dao;

  public NotificationActionRepositoryImpl(NotificationActionDao dao) {
    this.dao = dao;
  }

  @Override
  public final void insert(NotificationAction notificationAction) {
    dao.insert(notificationAction);
  }

  @Override
  public final int countActionsInRange(String actionOnNotification,
                                       long fromTimestamp, long toTimestamp) {
    // Loads every row with this action, then keeps those whose parsed timestamp lies in the
    // half-open range; for from=100 and to=200, stamps 100, 150 and 200 give a count of 2.
    final List<NotificationAction> matchingActions = dao.getByActionOnNotification(actionOnNotification);
    int count = 0;
    for (NotificationAction action : matchingActions) {
      long timestamp = DateUtils.parseMinuteTimestamp(action.clientCreatedTimestamp);
      if (timestamp >= fromTimestamp && timestamp < toTimestamp) {
        count++;
      }
    }
    // Logs the action and its count at debug level through Timber.
    Timber.d("%s: %d", actionOnNotification, count);
    return count;
  }
}
