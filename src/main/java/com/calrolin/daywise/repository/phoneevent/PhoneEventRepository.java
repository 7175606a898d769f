/*
 * Contract for saving phone events, reading them unlogged, by time window or by type and time
 * window, and marking unlogged ones as logged.
 */
package com.calrolin.daywise.repository.phoneevent;

import java.util.List;

public interface PhoneEventRepository {

  void insert(PhoneEvent phoneStateEvent);

  List<PhoneEvent> getUnlogged();

  List<PhoneEvent> getByTimestampRange(long fromTimestamp, long toTimestamp);

  List<PhoneEvent> getByTypeAndTimestampRange(String phoneEventType,
                                              long fromTimestamp, long toTimestamp);

  void markAllAsLogged();
}
