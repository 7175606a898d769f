/*
 * Holds one batch list row: a label, a priority, an optional notification and a position, set by
 * the package-private constructor.
 */
package com.calrolin.daywise.ui.batchbox;

import com.calrolin.daywise.repository.notification.NotificationDaywise;

public final class BatchEntry {
    String label;
    public int priority;
    public NotificationDaywise notification;
    int position;

    BatchEntry(String label, int priority, NotificationDaywise notification, int position) {
        this.label = label;
        this.priority = priority;
        // A null argument leaves the field null.
        if (notification != null) {
            this.notification = notification;
        }

        this.position = position;
    }

}
