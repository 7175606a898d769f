/*
 * Holds one label with first-seen and last-seen times and a count, all set through the constructor
 * in mutable package-private fields.
 */
package com.calrolin.daywise.ui.batchbox;

public final class BatchRecord {
    public BatchRecord(String label, long firstSeen, long lastSeen, int count) {
        this.label = label;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
        this.count = count;
    }

    String label;
    long firstSeen;
    long lastSeen;
    int count;
}
