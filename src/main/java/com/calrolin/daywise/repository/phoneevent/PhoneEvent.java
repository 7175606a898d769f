/*
 * Holds one phone event: its type, a numeric client timestamp and an integer server-logging flag,
 * plus a database id.
 */
package com.calrolin.daywise.repository.phoneevent;

public final class PhoneEvent {
    /**
     * Stays 0 from the constructor until the DAO sets it from a read row; the insert writes 0 as
     * NULL.
     */
    public int id;

    public String eventType;

    public long clientCreatedTimestamp;

    int isLoggedAtServer;

    public PhoneEvent(String eventType, long clientCreatedTimestamp, int isLoggedAtServer) {
        this.eventType = eventType;
        this.clientCreatedTimestamp = clientCreatedTimestamp;
        this.isLoggedAtServer = isLoggedAtServer;
    }

    @Override
    public String toString() {
        return "PhoneEvent{" +
                "id=" + id +
                ", eventType='" + eventType + '\'' +
                ", clientCreatedTimestamp=" + clientCreatedTimestamp +
                ", isLoggedAtServer=" + isLoggedAtServer +
                '}';
    }
}
