/*
 * Sets the contract the app uses for notification storage, a narrower surface than
 * NotificationDao. Insertion returns a boolean success flag, and there is no mark-all-as-logged
 * call.
 */
package com.calrolin.daywise.repository.notification;

import java.util.List;

public interface NotificationRepository {

  // WRITE
  boolean tryInsert(NotificationDaywise notification);

  void update(NotificationDaywise notification);

  void deleteById(long id);

  /**
   * Parameter names differ from the DAO's, but the implementation passes both strings through in
   * the same order.
   */
  void updateStatus(String currentKey, String currentStatus);

  void updateLabel(String currentKey, String currentTitle);



  // READ
  List<NotificationDaywise> getAll();

  List<NotificationDaywise> getBetween(long start, long end);

  List<NotificationDaywise> getBetweenSorted(long start, long end);

  NotificationDaywise getLatestByPackage(String packageName1, long start, long end);

  List<NotificationDaywise>getByPackage(String packageName1, long start, long end);

  List<NotificationDaywise> getByPackages(String[]packageName1, long start, long end);

  List<NotificationDaywise>getByDay(long dayMillis);

  List<PackageCount> getPackageCounts(long start, long end);

  int countByKey(String notificationKey1, String status);
}
