/*
 * Implements NotificationRepository by handing every call to the NotificationDao given to its
 * constructor, with no caching or state of its own. Only two methods do more than forward.
 * tryInsert catches any Exception from the insert, reports it to Crashlytics and turns it into a
 * false result. getPackageCounts writes the result size to a Timber debug log. Any other DAO
 * failure reaches the caller unchanged.
 */
package com.calrolin.daywise.repository.notification;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import timber.log.Timber;

public final class NotificationRepositoryImpl implements NotificationRepository {
  /**
   * Set once in the constructor and never replaced; it is not checked for null, so a null DAO
   * fails on the first call.
   */
  private final NotificationDao dao;

  public NotificationRepositoryImpl(NotificationDao dao) {
    this.dao = dao;
  }

  // WRITE

  @Override
  public final boolean tryInsert(NotificationDaywise notification) {
    // Starts true and flips to false only in the catch, so the result says whether dao.insert
    // threw, not what it returned; the returned long is dropped.
    boolean status = true;
    try {
      dao.insert(notification);

    } catch (Exception e) {
      Crashlytics.logException(e);
      status = false;
    }
    return status;
  }

  @Override
  public final void update(NotificationDaywise notification) {
    // There is no try/catch here, unlike tryInsert, so a failing update propagates to the caller.
    dao.update(notification);
  }

  @Override
  public final void deleteById(long id) {
    dao.deleteById(id);
  }

  @Override
  public final void updateStatus(String currentKey, String currentStatus) {
    dao.updateStatus(currentKey, currentStatus);
  }

  @Override
  public final void updateLabel(String currentKey, String currentLabel) {
    dao.updateLabel(currentKey, currentLabel);
  }

  // READ
  @Override
  public final List<NotificationDaywise> getAll() {
    return dao.getAll();
  }

  @Override
  public final List<NotificationDaywise> getBetween(long startMillis, long endMillis) {
    return dao.getBetween(startMillis, endMillis);
  }

  @Override
  public final List<NotificationDaywise> getBetweenSorted(long startMillis, long endMillis) {
    return dao.getBetweenSorted(startMillis, endMillis);
  }

  @Override
  public final NotificationDaywise getLatestByPackage(String packageName1,
                                                      long startMillis, long endMillis) {
    return dao.getLatestByPackage(packageName1, startMillis, endMillis);
  }

  @Override
  public final List<NotificationDaywise> getByPackage(String packageName1, long startMillis,
                                                      long endMillis) {
    return dao.getByPackage(packageName1, startMillis, endMillis);

  }

  @Override
  public final List<NotificationDaywise> getByPackages(String[] packageName1, long startMillis,
                                                       long endMillis) {
    return dao.getByPackages(packageName1, startMillis, endMillis);
  }

  @Override
  public final int countByKey(String notificationKey, String status) {
    return dao.countByKey(notificationKey, status);
  }

  @Override
  public final List<NotificationDaywise> getByDay(long dayMillis) {
    return dao.getByDay(dayMillis);
  }

  @Override
  public final List<PackageCount> getPackageCounts(long startMillis, long endMillis) {
    List<PackageCount> packageCounts = dao.getPackageCounts(startMillis, endMillis);
    Timber.d("Repo: %d", packageCounts.size());

    return packageCounts;
  }
}
