/*
 * Contract for storing phone events, querying them by logging state, time window and type, and
 * flagging unlogged ones as logged.
 */
package com.calrolin.daywise.repository.phoneevent;

import java.util.List;

public interface PhoneEventDao {
    void insert(PhoneEvent phoneEvent);

    List<PhoneEvent> getUnlogged();

    List<PhoneEvent> getByTimestampRange(long fromTimestamp, long toTimestamp);

    List<PhoneEvent> getByTypeAndTimestampRange(String eventType, long fromTimestamp, long toTimestamp);

    void markAllAsLogged();
}
