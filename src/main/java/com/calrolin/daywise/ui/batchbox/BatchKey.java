/*
 * Wraps one string as a key, set by the constructor.
 */
package com.calrolin.daywise.ui.batchbox;

public final class BatchKey {
    String value;

    public BatchKey(String value) {
        this.value = value;
    }

}
