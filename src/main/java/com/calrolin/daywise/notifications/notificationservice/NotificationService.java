/*
 * Notification listener service that hands posted and removed notifications to a
 * NotificationHandler and serves as that handler's view, doing the platform work it asks for:
 * cancelling notifications, vibrating, playing a ringtone, switching listener hints and keeping a
 * per-package map of PendingIntents. onCreate builds the handler from the AppController component
 * and a ServiceViewProvider, starts it, registers app-only receivers that forward pending-intent
 * and listener-hint requests to it, and starts AppTimerService. Calls that need the system binding
 * first pass isListenerConnected, which reads a flag set and cleared by the connect and disconnect
 * callbacks. The screen, package and ringer receivers are created only in their register methods.
 */
package com.calrolin.daywise.notifications.notificationservice;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.Vibrator;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.apptimer.AppTimerService;
import com.calrolin.daywise.broadcastreceivers.RingerProfileChangeReceiver;
import com.calrolin.daywise.data.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.batchsettings.BatchSettingsActivity;

import app.main.core.batching.BatchState;
import app.main.core.common.Checks;
import app.main.core.data.AppPreferences;
import app.main.core.data.local.appusage.AppUsageRepository;
import app.main.core.di.component.AppComponent;
import app.main.core.misc.helpers.Utils;
import app.main.core.notifications.service.NotificationHandler;
import app.main.core.notifications.service.NotificationHandlerImpl;
import app.main.core.notifications.service.NotificationServiceModule;
import app.main.core.notifications.service.NotificationServiceView;
import app.main.core.notifications.service.ServiceViewProvider;
import app.main.core.receivers.PackageChangeReceiver;
import app.main.core.receivers.ScreenStateReceiver;
import app.main.core.store.NotificationStore;
import f.f.b.x.h_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class NotificationService extends NotificationListenerService implements NotificationServiceView, MediaPlayer.OnPreparedListener {
    /**
     * Set by registerScreenReceiver and unregistered in onDestroy together with the other
     * receivers.
     */
    public ScreenStateReceiver screenReceiver;
    public PackageChangeReceiver packageReceiver;
    public RingerProfileChangeReceiver ringerReceiver;
    /**
     * The single current ringtone player, or null; startRinging replaces it, while stopRinging and
     * onRingtoneCompletion release and clear it.
     */
    public MediaPlayer mp;
    /**
     * Maps a package name to its stored PendingIntent; storing again for the same package replaces
     * the earlier one.
     */
    public HashMap<String, PendingIntent> pendingIntents;
    /**
     * True between onListenerConnected and onListenerDisconnected; isListenerConnected checks it
     * before calls that need the system binding.
     */
    public boolean listenerConnected;
    public NotificationHandler notificationHandler;
    public Vibrator vib;
    /**
     * Registered in onCreate for the three pending-intent actions; each non-null intent goes to
     * the handler unchanged.
     */
    public final BroadcastReceiver pendingIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                notificationHandler.handlePendingIntentRequest(intent);
            }
        }
    };
    /**
     * Registered in onCreate for ENABLE_LISTENER_HINTS and DISABLE_LISTENER_HINTS; each non-null
     * intent goes to the handler.
     */
    public final BroadcastReceiver listenerHintsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            notificationHandler.handleListenerHintsRequest(intent);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        m.a.a.d.a("NLS: onBind");
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        m.a.a.d.a("NLS: onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself is not used.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m.a.a.d.a("NLS: onCreate");

        AppComponent appComponent = AppController.appComponent;
        // The application component must already exist when the service is created, because the
        // handler's repository comes from it.
        if (appComponent == null) {
            throw new NullPointerException();
        }
        NotificationServiceModule serviceModule = new NotificationServiceModule(this);
        Checks.checkBuilderRequirement(serviceModule, NotificationServiceModule.class);
        Checks.checkBuilderRequirement(appComponent, AppComponent.class);
        h.a.a viewProvider = g.a.a.a(new ServiceViewProvider(serviceModule));
        // The map is created before the handler is built and started, so any view call that
        // reaches it finds it in place.
        pendingIntents = new HashMap<>();
        NotificationServiceView serviceView = (NotificationServiceView) viewProvider.get();
        AppUsageRepository repository = appComponent.appUsageRepository();
        Checks.checkNotNull(repository, "Cannot return null from a non-@Nullable component method");
        notificationHandler = new NotificationHandlerImpl(serviceView, repository);
        // The handler is started before the receivers below are registered, so the intents they
        // forward reach a running handler.
        notificationHandler.start();

        // broadcast receiver for pending intent related tasks
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("GET_PENDING_INTENT");
        iFilter.addAction("REMOVE_PENDING_INTENT");
        iFilter.addAction("REMOVE_PENDING_INTENTS");
        // On API 33 and later these receivers are registered as not exported, so only broadcasts
        // from this app reach them.
        registerAppOnlyReceiver(pendingIntentReceiver, iFilter);

        // register broadcast receiver for app side requests to enable/disable listener hints
        IntentFilter listenerHintsFilter = new IntentFilter();
        listenerHintsFilter.addAction("DISABLE_LISTENER_HINTS");
        listenerHintsFilter.addAction("ENABLE_LISTENER_HINTS");
        registerAppOnlyReceiver(listenerHintsReceiver, listenerHintsFilter);

        vib = (Vibrator) AppController.appContext.getSystemService(Context.VIBRATOR_SERVICE);

        startService(new Intent(this, AppTimerService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m.a.a.d.a("In on destroy");
        // Sound and vibration are stopped first so that no alert outlives the service.
        stopRinging();
        stopVibrate();
        // Each of these receivers must have been registered by now, because unregisterReceiver
        // throws IllegalArgumentException for a receiver that was never registered.
        unregisterReceiver(screenReceiver);
        unregisterReceiver(pendingIntentReceiver);
        unregisterReceiver(packageReceiver);
        unregisterReceiver(listenerHintsReceiver);
        unregisterReceiver(ringerReceiver);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        listenerConnected = true;
        m.a.a.d.a("onListenerConnected::%d", getCurrentListenerHints());
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        m.a.a.d.a("onListener disconnected");
        listenerConnected = false;
        // requestRebind exists only from API 24, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(new ComponentName(AppController.appContext, NotificationService.class));
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        notificationHandler.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Failures from the base class or the handler are recorded instead of being thrown out of
        // the listener callback.
        try {
            super.onNotificationRemoved(sbn);
            notificationHandler.onNotificationRemoved(sbn);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        m.a.a.d.a("In on task removed");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        m.a.a.d.a("In on unbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onListenerHintsChanged(int hints) {
        super.onListenerHintsChanged(hints);
        m.a.a.d.a("Listener hints changed to: %d", hints);
    }

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        // Returns null, not an empty array, when the listener is disconnected or the call throws,
        // so callers must handle null, as countActiveWhatsAppNotifications does.
        StatusBarNotification[] activeNotificationsList = null;
        try {
            if (isListenerConnected()) {
                activeNotificationsList = super.getActiveNotifications();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return activeNotificationsList;
    }

    @Override
    public void cancelNotificationByKey(String key) {
        // Cancelling needs a connected listener; a SecurityException from the system is recorded
        // and then ignored.
        if (!isListenerConnected()) {
            return;
        }

        try {
            cancelNotification(key);
        } catch (SecurityException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void storePendingIntent(PendingIntent finalIntent, String packageName) {
        pendingIntents.put(packageName, finalIntent);
    }

    @Override
    public void removePendingIntent(String packageName) {
        pendingIntents.remove(packageName);
    }

    @Override
    public void providePendingIntent(String packageName, String notKey) {
        // Both branches broadcast PROVIDE_PENDING_INTENT limited to this package, so a requester
        // always gets a reply, with a null pending_intent when nothing is stored; package_name
        // carries notKey, not the map key.
        if (pendingIntents.containsKey(packageName)) {
            // remove both reads and deletes the entry, so each stored intent is handed out at most
            // once.
            PendingIntent pendingIntent = pendingIntents.remove(packageName);
            Intent pendingIntentCallback = new Intent();
            pendingIntentCallback.setAction("PROVIDE_PENDING_INTENT");
            pendingIntentCallback.setPackage(getPackageName());
            pendingIntentCallback.putExtra("pending_intent", pendingIntent);
            pendingIntentCallback.putExtra("package_name", notKey);
            sendBroadcast(pendingIntentCallback);
        } else {
            Intent i = new Intent();
            i.setAction("PROVIDE_PENDING_INTENT");
            i.setPackage(getPackageName());
            i.putExtra("pending_intent", (Parcelable) null);
            i.putExtra("package_name", notKey);
            sendBroadcast(i);
        }
    }

    @Override
    public void removePendingIntents(ArrayList<String> packageNames) {
        for (String packageName : packageNames) {
            pendingIntents.remove(packageName);
        }
    }

    @Override
    public void clearPendingIntents() {
        pendingIntents.clear();
    }

    @Override
    public void vibrate(long[] pattern, boolean repeat) {
        try {
            if (repeat) {
                // With repeat set, the given pattern is ignored and this one loops from index 0
                // until stopVibrate cancels it: wait 1500 ms, vibrate 1000 ms, pause 2000 ms,
                // vibrate 1000 ms, then start again.
                long[] defaultPatternToSet = new long[]{1500L, 1000L, 2000L, 1000L};
                vib.vibrate(defaultPatternToSet, 0);
            } else if (pattern.length > 0) {
                vib.vibrate(pattern, -1);
            } else {
                // An empty pattern falls back to two short pulses: no delay, 250 ms on, 250 ms
                // off, 250 ms on.
                long[] defaultPattern = new long[]{0L, 250L, 250L, 250L};
                vib.vibrate(defaultPattern, -1);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void stopVibrate() {
        m.a.a.d.a("In stop vibrate");
        try {
            vib.cancel();
        } catch (Exception e) {
            m.a.a.d.d(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final boolean isListenerConnected() {
        if (!listenerConnected) {
            // Each check made while disconnected adds one non-fatal report, so every guarded call
            // adds another.
            FirebaseCrashlytics.getInstance().recordException(new Throwable("listener not connected"));
            return false;
        }
        return true;
    }

    private void registerAppOnlyReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void startRinging(Uri uri, boolean loopRingtone) {
        // A null URI is ignored, and any ringtone already playing goes on.
        if (uri == null) {
            return;
        }

        try {
            String alertSound = uri.toString();
            m.a.a.d.a("In start ringing: %s", alertSound);
            // The earlier player is stopped and released first, so there is at most one player at
            // a time.
            stopRinging();
            mp = new MediaPlayer();
            mp.setDataSource(AppController.appContext, uri);
            mp.setAudioStreamType(AudioManager.STREAM_SYSTEM);

            if (loopRingtone) {
                mp.setLooping(true);
            } else {
                mp.setLooping(false);
            }

            // Playback starts in this lambda once asynchronous preparation ends; its parameter
            // shadows the field, and the service's own onPrepared is not attached here.
            mp.setOnPreparedListener(mp -> {
                if (!mp.isPlaying()) {
                    mp.start();
                }
            });

            // When playback ends, the player is released. A looping player never completes, so
            // only stopRinging ends it.
            mp.setOnCompletionListener(this::onRingtoneCompletion);
            mp.prepareAsync();

        } catch (IOException e) {
            m.a.a.d.d(e);
            m.a.a.d.a("Set data source failed for: %s", uri);
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Set data source failed for: " + uri, e));
        } catch (Exception e) {
            m.a.a.d.d(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void stopRinging() {
        try {
            m.a.a.d.a("In stop ringing");
            if (mp != null) {
                m.a.a.d.a("In stop ringing, mp is not null");
                // stop is called only while playing; release always follows, and clearing the
                // field makes later calls see no player.
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
                mp = null;
            }
        } catch (Exception e) {
            m.a.a.d.d(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public boolean shouldRecreateAlert() {
        boolean recreationRequired = false;
        if (isListenerConnected()) {
            // True only when the current hints equal HINT_HOST_DISABLE_NOTIFICATION_EFFECTS
            // exactly, and false whenever the listener is disconnected.
            recreationRequired = getCurrentListenerHints() == HINT_HOST_DISABLE_NOTIFICATION_EFFECTS;
            m.a.a.d.a("Should recreate alert: %s", recreationRequired);
        }
        return recreationRequired;
    }

    @Override
    public void enableListenerHints(int type) {
        m.a.a.d.a("In enable request listener hints");
        if (!isListenerConnected()) {
            return;
        }

        // Below API 24 nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        // Hints are requested only when not already set, so the events below are logged only on an
        // actual change.
        if (getCurrentListenerHints() != HINT_HOST_DISABLE_NOTIFICATION_EFFECTS) {
            m.a.a.d.a("Enabling request listener hints");
            try {
                requestListenerHints(HINT_HOST_DISABLE_NOTIFICATION_EFFECTS);
            } catch (SecurityException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return;
            }
            // Type 0 logs "listener hints enabled" only when Utils.shouldLogEvent accepts the
            // stored timestamp ("N/A" if none), then stores the current time; type 1 logs on every
            // change; other types log nothing.
            if (type == 0) {
                AppPreferences regApp = AppController.appPreferences;
                SharedPreferences sharedPreferences = regApp.preferences;
                String lastTimestamp = sharedPreferences.getString("hints_enabled_event_timestamp", "N/A");
                boolean isEventForFirstSync = Utils.shouldLogEvent(lastTimestamp);
                if (isEventForFirstSync) {
                    h_2.v("listener hints enabled", null);
                    String timeStamp = l.a.a.d_2.A().toString();
                    sharedPreferences.edit().putString("hints_enabled_event_timestamp", timeStamp).apply();
                }
            } else if (type == 1) {
                h_2.v("lh enabled by profile change", null);
            }
        }
    }

    @Override
    public void disableListenerHints(int type) {
        if (!isListenerConnected()) {
            return;
        }

        m.a.a.d.a("In disable request listener hints");
        // Hints are cleared by requesting 0, and only when the disabling hint is currently set.
        if (getCurrentListenerHints() == HINT_HOST_DISABLE_NOTIFICATION_EFFECTS) {
            m.a.a.d.a("disabling request listener hints");
            requestListenerHints(0);

            // Same logging rule as in enableListenerHints, with its own timestamp key.
            if (type == 0) {
                AppPreferences regApp = AppController.appPreferences;
                SharedPreferences sharedPreferences = regApp.preferences;
                String lastSyncEventTimestamp = sharedPreferences.getString("hints_disabled_event_timestamp", "N/A");
                boolean isEventForFirstSync = Utils.shouldLogEvent(lastSyncEventTimestamp);
                if (isEventForFirstSync) {
                    h_2.v("listener hints disabled", null);
                    String timeStamp = l.a.a.d_2.A().toString();
                    sharedPreferences.edit().putString("hints_disabled_event_timestamp", timeStamp).apply();
                }
            } else if (type == 1) {
                h_2.v("lh disabled by profile change", null);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    public void onRingtoneCompletion(MediaPlayer player) {
        if (player != null) {
            m.a.a.d.a("In onComplete listener");
            player.release();
            // The field is cleared only if it still points at this player, because startRinging
            // may already have replaced it with a new one.
            if (mp == player) {
                mp = null;
            }
        }
    }

    @Override
    public void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // A new receiver is kept in the field so that onDestroy can unregister it.
        screenReceiver = new ScreenStateReceiver();
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public void registerPackageReceiver() {
        m.a.a.d.a("In register for app install and uninstall");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package added and removed broadcasts carry package: data, so the filter must declare
        // this scheme to match them.
        filter.addDataScheme("package");
        packageReceiver = new PackageChangeReceiver();
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public int countActiveWhatsAppNotifications() {
        // This is the overridden getActiveNotifications, which gives null when disconnected or on
        // failure.
        StatusBarNotification[] activeSBNs = getActiveNotifications();
        NotificationStore appDatabase = new NotificationStore();
        if (activeSBNs == null || activeSBNs.length == 0) {
            m.a.a.d.a("Count of active WA notifications: %d", 0);
            return 0;
        }

        int count = 0;

        for (StatusBarNotification sbn : activeSBNs) {
            String pkgName;
            pkgName = sbn.getPackageName();
            // Only WhatsApp notifications are considered; each one is parsed and then saved to the
            // local store.
            if ("com.whatsapp".equals(pkgName)) {
                // store the notification status in local db
                NotificationDaywise n = NotificationHandlerImpl.parseNotification(sbn);

                try {
                    String pn = n.title;
                    // A notification whose parsed title is "N/A" or "WhatsApp", or whose package
                    // is "N/A", is neither saved nor counted.
                    if ("N/A".equals(pn) || "WhatsApp".equals(pn)) {
                        continue;
                    }

                    String packageName = n.packageName;
                    if ("N/A".equals(packageName)) {
                        continue;
                    }

                    appDatabase.saveNotification(n, null);
                    // Every notification that gets past the checks is saved, but only status 0 is
                    // counted; for example, saved statuses 0, 1 and 0 give a count of 2.
                    if (n.status == 0) {
                        count++;
                    }
                } catch (Exception e) {
                    // A failure on one notification is recorded and the loop goes on with the
                    // next.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        m.a.a.d.a("Count of active WA notifications: %d", count);
        return count;
    }

    @Override
    public boolean isBatchingActive() {
        return BatchState.isActive();
    }

    @Override
    public void registerRingerReceiver() {
        IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        ringerReceiver = new RingerProfileChangeReceiver();
        registerReceiver(ringerReceiver, filter);
    }

    @Override
    public void openBatchSettings() {
        AppPreferences appPreferences = AppController.appPreferences;
        appPreferences.setBatchSettingsSource(3);
        Intent batchIntent = new Intent(this, BatchSettingsActivity.class);
        // NEW_TASK is needed to start an activity from a service; CLEAR_TASK first clears any
        // existing task for it.
        batchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        batchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(batchIntent);
    }

    @Override
    public void setHandler(Object h) {
        // Replaces the handler built in onCreate; the receivers and listener callbacks use
        // whichever handler was set last.
        notificationHandler = (NotificationHandler) h;
    }
}
