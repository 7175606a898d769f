/*
 * Declares the storage operations for NotificationDaywise records. Writes work by object, key or
 * id, and reads filter by package names and millisecond time ranges, plus a per-package count
 * summary. NotificationRepositoryImpl forwards its calls to this interface.
 */
package com.calrolin.daywise.repository.notification;

import java.util.List;

public interface NotificationDao {

  // WRITE
  long insert(NotificationDaywise notification);

  void update(NotificationDaywise notification);

  void updateStatus(String key1, String status1);

  void updateLabel(String key1, String label1);

  /**
   * NotificationRepository has no counterpart for this, so only code holding the DAO itself can
   * call it.
   */
  void markAllAsLogged();



  // READ
  List<NotificationDaywise> getAll();

  List<NotificationDaywise> getBetween(long startMillis, long endMillis);

  List<NotificationDaywise> getBetweenSorted(long startMillis, long endMillis);

  List<NotificationDaywise> getByPackage(String packageName1, long startMillis, long endMillis);

  List<NotificationDaywise> getByPackages(String[] packageNames, long startMillis, long endMillis);

  NotificationDaywise getLatestByPackage(String packageName1, long startMillis, long endMillis);

  int countByKey(String key1, String status1);

  List<NotificationDaywise> getByDay(long dayMillis);

  List<PackageCount> getPackageCounts(long startMillis, long endMillis);



  // DELETE
  void deleteById(long id1);
}
