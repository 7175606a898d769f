/*
 * A started service that accepts no binding. It only logs its lifecycle, and it stops itself when
 * the app's task is removed from recents.
 */
package com.calrolin.daywise.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import timber.log.Timber;

public class AppRemoveFromRecentTasksService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("In on start command of monitor service");
        // START_NOT_STICKY means that if the system kills the process, the service is not
        // recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Timber.d("onTaskRemoved monitor service");
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy monitor service");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind.
        return null;
    }
}
