/*
 * Forwards each call unchanged to the PhoneEventDao given to the constructor, adding no caching,
 * filtering or error handling; results and exceptions reach the caller as the DAO produces them.
 */
package com.calrolin.daywise.repository.phoneevent;

import java.util.List;

public final class PhoneEventRepositoryImpl implements PhoneEventRepository {

  private final PhoneEventDao dao;

  public PhoneEventRepositoryImpl(PhoneEventDao dao) {
    this.dao = dao;
  }

  @Override
  public final void markAllAsLogged() {
    // With PhoneEventDaoImpl this changes only rows whose flag is still 0, so calling it twice in
    // a row updates nothing the second time.
    dao.markAllAsLogged();
  }

  @Override
  public final void insert(PhoneEvent phoneStateEvent) {
    dao.insert(phoneStateEvent);
  }

  @Override
  public final List<PhoneEvent> getUnlogged() {
    return dao.getUnlogged();
  }

  @Override
  public final List<PhoneEvent> getByTimestampRange(long fromTimestamp,
                                                    long toTimestamp) {
    return dao.getByTimestampRange(fromTimestamp, toTimestamp);
  }

  @Override
  public final List<PhoneEvent> getByTypeAndTimestampRange(String phoneEventType,
                                                           long fromTimestamp, long toTimestamp) {
    return dao.getByTypeAndTimestampRange(phoneEventType, fromTimestamp, toTimestamp);
  }
}
