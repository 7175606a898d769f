package com.calrolin.daywise;

import timber.log.Timber;

/*
 * Logging setup planted in AppController.
 */
public final class Logging {
    /**
     * Writes Timber's log calls to the Android log.
     */
    public static class TimberTree extends Timber.DebugTree {
    }
}
