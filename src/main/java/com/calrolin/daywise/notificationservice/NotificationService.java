/*
 * Notification listener service that serves as the view for a NotificationPresenter. It forwards
 * posted and removed notifications, screen and unlock events, package installs and removals, and
 * app-internal broadcasts to the presenter. In return it carries out the NotificationView
 * operations: dismissing notifications, holding PendingIntents per package, playing sounds,
 * vibrating and toggling listener hints. onCreate wires the presenter before registering the
 * internal receivers, while the screen, package and ringer receivers are created only when
 * initializeView, loadSettings and refreshNotifications run.
 */
package com.calrolin.daywise.notificationservice;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.broadcastreceivers.RingerProfileChangeReceiver;
import com.calrolin.daywise.di.component.AppComponent;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.workhours.BatchTimingsActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DeviceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;
import org.threeten.bp.LocalDate;

import dagger.internal.Preconditions;
import timber.log.Timber;

public class NotificationService extends NotificationListenerService implements
                        MediaPlayer.OnPreparedListener, NotificationContract.NotificationView {

    /**
     * Created and registered in initializeView.
     */
    BroadcastReceiver screenStateReceiver;
    /**
     * Created and registered in loadSettings.
     */
    BroadcastReceiver packageChangeReceiver;
    /**
     * Created and registered in refreshNotifications.
     */
    RingerProfileChangeReceiver ringerProfileReceiver;

    /**
     * Latest PendingIntent per package name. sendPendingIntent fills it, and
     * retrievePendingIntent, removePendingIntent(s) and clearAllPendingIntents drain it.
     */
    HashMap<String, PendingIntent> pendingIntents;
    /**
     * Set in onCreate and replaceable through accept; every receiver and listener callback
     * forwards to it.
     */
    NotificationContract.ServiceCallbacks presenter;

    Vibrator vibrator;
    MediaPlayer mediaPlayer;
    /**
     * True between onListenerConnected and onListenerDisconnected; guards the calls that need the
     * system binding.
     */
    boolean listenerConnected;

    /**
     * Handles the four pending-intent actions registered in onCreate and passes the whole intent
     * on, leaving the action for the presenter to read.
     */
    private final BroadcastReceiver pendingIntentReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                presenter.onActionReceived(intent);
            }
        }
    };

    private final BroadcastReceiver listenerHintsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                presenter.onHintActionReceived(intent);
            }
        }
    };

    /**
     * Sets the builder fields directly; checkBuilderRequirement throws if either is null. The
     * presenter is created and its onCreate runs before the receivers are registered, so a
     * broadcast that arrives right after registration finds a non-null presenter.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("NLS: onCreate");

        NotificationComponentImpl.Builder builder = new NotificationComponentImpl.Builder((byte) 0);
        builder.appComponentRef = Preconditions.checkNotNull(AppController.getAppComponent());
        builder.notificationModule = Preconditions.checkNotNull(new NotificationViewModule(this));
        Preconditions.checkBuilderRequirement(builder.notificationModule, NotificationViewModule.class);
        Preconditions.checkBuilderRequirement(builder.appComponentRef, AppComponent.class);
        NotificationComponent component =
                new NotificationComponentImpl(builder.notificationModule, builder.appComponentRef, (byte) 0);

        // Created before presenter.onCreate, so a view call made from there that stores a
        // PendingIntent finds the map.
        pendingIntents = new HashMap<>();
        presenter = component.createPresenter();
        presenter.onCreate();

        IntentFilter pendingIntentFilter = new IntentFilter();
        pendingIntentFilter.addAction("CLEAR_ALL_PENDING_INTENTS");
        pendingIntentFilter.addAction("GET_PENDING_INTENT");
        pendingIntentFilter.addAction("REMOVE_PENDING_INTENT");
        pendingIntentFilter.addAction("REMOVE_PENDING_INTENTS");
        registerAppOnlyReceiver(pendingIntentReceiver, pendingIntentFilter);

        IntentFilter listenerHintsFilter = new IntentFilter();
        listenerHintsFilter.addAction("DISABLE_LISTENER_HINTS");
        listenerHintsFilter.addAction("ENABLE_LISTENER_HINTS");
        registerAppOnlyReceiver(listenerHintsReceiver, listenerHintsFilter);

        vibrator = (Vibrator) AppController.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        listenerConnected = true;
        Timber.d("onListenerConnected::%d", getCurrentListenerHints());
    }

    /**
     * Requests HINT_HOST_DISABLE_NOTIFICATION_EFFECTS, which asks the system to turn off
     * notification effects such as sound and vibration. It acts only on API 24 and above, and only
     * if that hint is not already the exact current value. sourceId 0 logs an analytics event only
     * when DeviceUtils.shouldLogEvent accepts the stored date ("N/A" before the first log) and
     * then stores today's ISO date. sourceId 1 logs every time, and any other value requests the
     * hint without logging.
     */
    @Override
    public final void setListenerHints(int sourceId) {
        Timber.d("In enable request listener hints");

        if (!isListenerConnected()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int currentHint = getCurrentListenerHints();
            if(currentHint != HINT_HOST_DISABLE_NOTIFICATION_EFFECTS) {
                Timber.d("Enabling request listener hints");
                requestListenerHints(HINT_HOST_DISABLE_NOTIFICATION_EFFECTS);
                if (sourceId == 0) {
                    AppPreferences sharedPreferences = AppController.getSettingsStore();
                    String latestHintsEnabledEventTimestamp = sharedPreferences.getString("hints_enabled_event_timestamp", "N/A");
                    if (DeviceUtils.shouldLogEvent(latestHintsEnabledEventTimestamp)) {
                        AnalyticsLogger.logEvent("listener hints enabled",
                                new JSONObject());
                        sharedPreferences.putString("hints_enabled_event_timestamp", LocalDate.now().toString());
                    }
                }
                else if (sourceId == 1) {
                    AnalyticsLogger.logEvent("listener hints enabled by profile change",
                            new JSONObject());
                }
            }
        }
    }

    /**
     * Works like setListenerHints in reverse: it clears all hints with 0 only when the current
     * value is exactly the disable-effects hint, and logs under separate preference keys and event
     * names.
     */
    @Override
    public final void clearListenerHints(int sourceId) {
        if (!isListenerConnected()) {
            return;
        }
        Timber.d("In disable request listener hints");

        if (getCurrentListenerHints() == HINT_HOST_DISABLE_NOTIFICATION_EFFECTS) {
            Timber.d("disabling request listener hints");
            requestListenerHints(0);
            if (sourceId == 0) {
                AppPreferences sharedPreferences = AppController.getSettingsStore();
                String latestHintsDisabledEventTimestamp = sharedPreferences.getString("hints_disabled_event_timestamp", "N/A");
                if (DeviceUtils.shouldLogEvent(latestHintsDisabledEventTimestamp)) {
                    AnalyticsLogger.logEvent("listener hints disabled",
                            new JSONObject());
                    sharedPreferences.putString("hints_disabled_event_timestamp", LocalDate.now().toString());
                }
            }
            else if (sourceId == 1) {
                AnalyticsLogger.logEvent("listener hints disabled by profile change",
                        new JSONObject());
            }
        }
    }

    /**
     * Each call made while disconnected reports a new Throwable to Crashlytics, so each guarded
     * call yields one report.
     */
    private boolean isListenerConnected() {
        if (!listenerConnected) {
            Crashlytics.logException(new Throwable("listener not connected"));
            return false;
        }
        return true;
    }

    @Override
    public final boolean isAlertRecreationEnabled() {

        if (!isListenerConnected()) {
            return false;
        }
        // Compared with ==, so this is true only when the disable-effects hint is the whole
        // current value; any other bit set alongside it gives false.
        boolean shouldRecreateAlert = getCurrentListenerHints() == HINT_HOST_DISABLE_NOTIFICATION_EFFECTS;
        Timber.d("Should recreate alert: %s", shouldRecreateAlert);
        return shouldRecreateAlert;
    }

    @Override
    public void onListenerHintsChanged(int hints) {
        super.onListenerHintsChanged(hints);
        Timber.d("Listener hints changed to: %d", hints);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("NLS: onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.d("NLS: onBind");
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        presenter.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Exceptions from the superclass or the presenter are reported to Crashlytics rather than
        // thrown back to the system.
        try {
            super.onNotificationRemoved(sbn);
            presenter.onNotificationRemoved(sbn);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /** Registers a receiver that only this app's broadcasts reach. */
    private void registerAppOnlyReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The RECEIVER_NOT_EXPORTED flag exists from API 33, so earlier releases use the overload
        // without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Stops any sound and vibration, then unregisters all five receivers. This expects
     * initializeView, loadSettings and refreshNotifications to have run, since unregisterReceiver
     * throws for a receiver that is null or not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("In on destroy");
        stopRinging();
        stopVibration();
        unregisterReceiver(screenStateReceiver);
        unregisterReceiver(pendingIntentReceiver);
        unregisterReceiver(packageChangeReceiver);
        unregisterReceiver(listenerHintsReceiver);
        unregisterReceiver(ringerProfileReceiver);
    }

    @Override
    public final void dismissNotification(String key) {
        // cancelNotification needs the listener binding, so the call is skipped while
        // disconnected.
        if (isListenerConnected()) {
            cancelNotification(key);
        }
    }

    @Override
    public final void sendPendingIntent(PendingIntent pendingIntent, String packageName) {
        // Storing again for the same package overwrites the earlier intent.
        pendingIntents.put(packageName, pendingIntent);
    }

    /**
     * Always answers with a PROVIDE_PENDING_INTENT broadcast. It carries the stored intent,
     * removed from the map so it is handed out once, or null when none is stored. The package_name
     * extra holds the provider argument, not the package that was looked up.
     */
    @Override
    public final void retrievePendingIntent(String packageName, String provider) {
        if (pendingIntents.containsKey(packageName)) {
            PendingIntent pi = pendingIntents.remove(packageName);
            sendPendingIntent2(pi, provider);
        }
        else {
            sendPendingIntent2(null, provider);
        }
    }

    private void sendPendingIntent2(PendingIntent pendingIntent, String provider) {
        Intent intent = new Intent();
        intent.setAction("PROVIDE_PENDING_INTENT");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("pending_intent", pendingIntent);
        intent.putExtra("package_name", provider);
        sendBroadcast(intent);
    }

    @Override
    public final void removePendingIntent(String packageName) {
        pendingIntents.remove(packageName);
    }

    @Override
    public final void showAccessGrantedPrompt() {
        AppController.getSettingsStore().putInt("bookmark_no", 3);
        Intent i = new Intent(this, BatchTimingsActivity.class);
        // A service has no task of its own, so starting an activity needs NEW_TASK; CLEAR_TASK
        // drops any activities already in that task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Returns null instead of the system array when disconnected or when the call throws;
     * getPendingCount checks for that null.
     */
    @Override
    public StatusBarNotification[] getActiveNotifications() {
        try {
            if (isListenerConnected()) {
                return super.getActiveNotifications();
            }
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    @Override
    public final void clearAllPendingIntents() {
        pendingIntents.clear();
    }

    /**
     * Counts active notifications from the one package named in the check whose title and text
     * both differ from "N/A" and whose title is not the excluded fixed title. Each must also be
     * reported by BatchEngine.applyBatchRules as not batched (isBatched == 0). For example, three
     * such notifications with one batched give 2. A failure on one notification is reported, and
     * counting goes on.
     */
    @Override
    public final int getPendingCount() {
        StatusBarNotification[] notifications = getActiveNotifications();
        BatchEngine batchEngine = new BatchEngine();
        int count = 0;

        if (notifications != null && notifications.length > 0) {
            for (StatusBarNotification notification : notifications) {
                if (notification.getPackageName().equals("com.whatsapp")) {
                    NotificationDaywise n = NotificationPresenter.buildNotificationData(notification);
                    try {
                        if (!"N/A".equals(n.title) && !"N/A".equals(n.text)) {
                            if (!n.title.equals("WhatsApp")) {
                                if (batchEngine.applyBatchRules(n).isBatched == 0) {
                                    count++;
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            }
        }
        Timber.d("Count of active notifications: %d", count);
        return count;
    }

    @Override
    public final void initializeView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        screenStateReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Each of the three filtered actions is recorded with the current epoch
                // milliseconds, under the event names that PhoneEventLogJobService later maps for
                // upload.
                String action = intent.getAction();
                switch (action) {
                    case Intent.ACTION_SCREEN_ON:
                        presenter.onEventRecorded("event_screen_on", Calendar.getInstance().getTimeInMillis());
                        break;
                    case Intent.ACTION_SCREEN_OFF:
                        presenter.onEventRecorded("event_screen_off", Calendar.getInstance().getTimeInMillis());
                        break;
                    case Intent.ACTION_USER_PRESENT:
                        presenter.onEventRecorded("event_phone_unlock", Calendar.getInstance().getTimeInMillis());
                        break;
                }
            }
        };
        registerReceiver(screenStateReceiver, filter);
    }

    @Override
    public final void loadSettings() {
        Timber.d("In register for app install and uninstall");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter must declare that scheme to match
        // them.
        intentFilter.addDataScheme("package");

        packageChangeReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    // EXTRA_REPLACING is true when the add is part of an app update, so updates do
                    // not reach the presenter.
                    boolean isPackageBeingUpdated = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    if (!isPackageBeingUpdated) {
                        try {
                            // getData() supplies the package name; any exception from it or the
                            // presenter call is reported rather than thrown.
                            Timber.d("Package added: %s", intent.getData().getSchemeSpecificPart());
                            presenter.onServiceBound();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    } else {
                        Timber.d("Package updated");
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                    boolean isPackageBeingUpdated = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    if (!isPackageBeingUpdated) {
                        try {
                            Timber.d("Package removed: %s", intent.getData().getSchemeSpecificPart());
                            presenter.onServiceUnbound();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    } else {
                        Timber.d("Package updating");
                    }
                }
            }
        };
        registerReceiver(packageChangeReceiver, intentFilter);
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Timber.d("onListener disconnected");
        listenerConnected = false;

        // requestRebind, available from API 24, asks the system to reconnect this listener;
        // listenerConnected stays false until onListenerConnected runs again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(new ComponentName(AppController.getAppContext(), NotificationService.class));
        }
    }

    /**
     * When looping, the pattern argument is ignored: a fixed pattern (wait 1500 ms, vibrate 1000,
     * pause 2000, vibrate 1000) repeats from index 0 until stopVibration. Otherwise the given
     * pattern plays once (repeat -1), or, if it is empty, a default of two 250 ms pulses with no
     * initial delay. A null pattern throws on length and is caught along with every other failure.
     */
    @Override
    public final void vibrate(long[] pattern, boolean looping) {
        try {
            if (looping) {
                vibrator.vibrate(new long[]{1500, 1000, 2000, 1000}, 0);
            } else {
                if (pattern.length > 0) {
                    vibrator.vibrate(pattern, -1);
                } else {
                    vibrator.vibrate(new long[] {0, 250, 250, 250}, -1);
                }
            }
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public final void stopVibration() {
        Timber.d("In stop vibrate");
        try {
            vibrator.cancel();
        }
        catch (Exception e) {
            Timber.d(e);
            Crashlytics.logException(e);
        }
    }

    /**
     * stopRinging first releases any previous player, so at most one player exists. Preparation
     * runs asynchronously, and startPlayback starts the player once it is prepared; the completion
     * listener then releases the player and clears the field. A looping player does not complete,
     * so it keeps sounding until stopRinging. A null URI does nothing, and a bad data source is
     * reported with the URI in the message.
     */
    @Override
    public final void playSound(Uri alertSound, boolean looping) {
        if (alertSound != null) {
            try {
                Timber.d("In start ringing: %s", alertSound.toString());
                stopRinging();
                mediaPlayer = new MediaPlayer();

                mediaPlayer.setDataSource(AppController.getAppContext(), alertSound);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                if (looping) {
                    mediaPlayer.setLooping(true);
                }
                else {
                    mediaPlayer.setLooping(false);
                }

                mediaPlayer.setOnPreparedListener(mp -> startPlayback(mp));

                mediaPlayer.setOnCompletionListener(mp -> onPlaybackComplete(mp));

                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Timber.d(e);
                Timber.d("Set data source failed for: %s", alertSound);
                Crashlytics.logException(new Throwable("Set data source failed for: " + alertSound, e));
            }
            catch (Exception e) {
                Timber.d(e);
                Crashlytics.logException(e);
            }
        }
    }

    private static void startPlayback(MediaPlayer mp) {
        if (!mp.isPlaying()) {
            mp.start();
        }
    }

    private void onPlaybackComplete(MediaPlayer mp) {
        if (mediaPlayer != null) {
            Timber.d("In onComplete listener");
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * stop is called only on a playing player, while release frees it in any state. Setting the
     * field to null lets playSound and the completion listener see that no player remains.
     */
    @Override
    public final void stopRinging() {
        try {
            Timber.d("In stop ringing");
            if (mediaPlayer != null) {
                Timber.d("In stop ringing, mp is not null");
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        catch (Exception e) {
            Timber.d(e);
            Crashlytics.logException(e);
        }
    }

    @Override
    public final void refreshNotifications() {
        // Registers a new RingerProfileChangeReceiver for ringer mode changes and keeps it in the
        // field that onDestroy unregisters.
        ringerProfileReceiver = new RingerProfileChangeReceiver();
        registerReceiver(ringerProfileReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
    }

    @Override
    public final boolean isHintsEnabled() {
        return ListenerHelper.shouldUseRls();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public final void removePendingIntents(ArrayList<String> packages) {
        for (String packageName : packages) {
            pendingIntents.remove(packageName);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Timber.d("In on task removed");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Timber.d("In on unbind");
        return super.onUnbind(intent);
    }

    @Override
    public final void accept(NotificationContract.ServiceCallbacks serviceCallbacks) {
        // Replaces the callback target; receivers and callbacks read the field each time they run,
        // so later events go to the new object.
        presenter = serviceCallbacks;
    }
}
