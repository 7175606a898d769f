/*
 * Holds one recorded action taken on a notification, with its source, a client timestamp kept as
 * text and an integer server-logging flag.
 */
package com.calrolin.daywise.repository.notificationaction;

public final class NotificationAction {
  /**
   * Left at 0 by the constructor; the DAO insert writes 0 as NULL, and rows read back get their
   * stored id assigned afterwards.
   */
  int id;

  String notificationId;

  String anonNotificationId;

  String actionOnNotification;

  String sourceOfAction;

  /**
   * Kept as a string; NotificationActionRepositoryImpl parses it into a number before comparing it
   * against a range.
   */
  String clientCreatedTimestamp;

  int isLoggedAtServer;

  public NotificationAction(String notificationId, String anonNotificationId, String actionOnNotification,
                            String sourceOfAction, String clientCreatedTimestamp, int isLoggedAtServer) {
    this.notificationId = notificationId;
    this.anonNotificationId = anonNotificationId;
    this.actionOnNotification = actionOnNotification;
    this.sourceOfAction = sourceOfAction;
    this.clientCreatedTimestamp = clientCreatedTimestamp;
    this.isLoggedAtServer = isLoggedAtServer;
  }

  @Override
  public String toString() {
    return "NotificationAction{" +
        "id=" + id +
        ", notificationId='" + notificationId + '\'' +
        ", actionOnNotification='" + actionOnNotification + '\'' +
        ", sourceOfAction='" + sourceOfAction + '\'' +
        ", clientCreatedTimestamp='" + clientCreatedTimestamp + '\'' +
        ", isLoggedAtServer=" + isLoggedAtServer +
        '}';
  }
}
