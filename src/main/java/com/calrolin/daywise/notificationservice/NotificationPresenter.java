/*
 * Decides what happens to each notification the listener service reports. It builds a record from
 * the status bar notification and keeps call alerts in step with the call notification. It then
 * either batches the notification, hands its content intent to the view or recreates its sound and
 * vibration. State is shared through the app-wide settings store, remote config and repositories,
 * while incomingCallKey remembers the last incoming call. The service drives the presenter through
 * the ServiceCallbacks methods, and every outward effect goes through the NotificationView it
 * registers with in its constructor.
 */
package com.calrolin.daywise.notificationservice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchAlarmScheduler;
import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.NotificationFilter;
import com.calrolin.daywise.repository.contactphoto.ContactPhoto;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.repository.notification.NotificationRepository;
import com.calrolin.daywise.repository.phoneevent.PhoneEvent;
import com.calrolin.daywise.repository.phoneevent.PhoneEventRepository;
import com.calrolin.daywise.ringer.RingerModeDetector;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.PackageUtils;

import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

import timber.log.Timber;

public final class NotificationPresenter implements NotificationContract.ServiceCallbacks {
    /**
     * Key of the last notification seen as an incoming call. A later posting with this key stops
     * current alerts instead of being processed again. The field is static, so every presenter
     * shares it.
     */
    static String incomingCallKey;
    final BatchEngine notificationRules;
    final NotificationRepository notificationRepository;
    final NotificationContract.NotificationView view;
    final ArrayList<String> pendingKeys;
    final PhoneEventRepository eventRepository;

    @Override
    public final void onNotificationPosted(StatusBarNotification statusBarNotification) {
        // Hints mode 0 is set or cleared on every posting according to the view's setting, before
        // any filtering.
        if (view.isHintsEnabled()) {
            view.setListenerHints(0);
        } else {
            view.clearListenerHints(0);
        }
        AppPreferences settingsStore = AppController.getSettingsStore();
        // The processed event is logged only when DeviceUtils.shouldLogEvent accepts the stored
        // date string, which reads N/A when none was stored. Today's ISO date is then stored for
        // the next check.
        if (DeviceUtils.shouldLogEvent(settingsStore.getString("notification_processed_event_timestamp", "N/A"))) {
            Timber.d("Logging notification processed event");
            AnalyticsLogger.logEvent("notification processed", new JSONObject());
            AppController.getSettingsStore().putString("notification_processed_event_timestamp", LocalDate.now().toString());
            long installTimestamp = AppController.getSettingsStore().getLong("install_timestamp");
            // Service stats are only reported once the app has been installed for more than a day
            if (Calendar.getInstance().getTimeInMillis() - installTimestamp > 86400000L) {
                AppPreferences statsStore = AppController.getSettingsStore();
                int activeCount = statsStore.getInt("service_active_daily_count", 0);
                int inactiveCount = statsStore.getInt("service_inactive_daily_count", 0);
                int restartFailureCount = statsStore.getInt("service_restart_failure_count", 0);
                int restartSuccessCount = statsStore.getInt("service_restart_success_count", 0);
                int pollCount = activeCount + inactiveCount;
                // Example: 30 active and 10 inactive polls give 40 polls and 75.0 percent, which
                // counts as active. With no polls the division is 0.0/0 and gives NaN, which
                // JSONObject.put rejects with JSONException. That exception is caught and logged,
                // and the event is still sent with the fields put before it.
                double activePercentage = (double) activeCount / pollCount * 100.0;
                boolean isUserActive = activePercentage >= 75.0;
                JSONObject stats = new JSONObject();
                try {
                    stats.put("service active count", activeCount);
                    stats.put("service inactive count", inactiveCount);
                    stats.put("service status poll count", pollCount);
                    stats.put("service restart success count", restartSuccessCount);
                    stats.put("service restart failure count", restartFailureCount);
                    stats.put("is user active", isUserActive);
                    stats.put("active percentage", activePercentage);
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                }
                AnalyticsLogger.logEvent("service stats", stats);
                // The counters restart from zero only after a report is sent, so before the first
                // day has passed they keep accumulating.
                AppPreferences resetStore = AppController.getSettingsStore();
                resetStore.putInt("service_active_daily_count", 0);
                resetStore.putInt("service_inactive_daily_count", 0);
                resetStore.putInt("service_restart_failure_count", 0);
                resetStore.putInt("service_restart_success_count", 0);
            } else {
                Timber.d("Not logging service stats");
            }
        }
        // Notifications from this hard-coded package are ignored before any call check.
        if ("com.calrolin.alarm.daywise".equals(statusBarNotification.getPackageName())) {
            return;
        }
        // A call notification is remembered by its key, and its alert is recreated with true for
        // the view's skip-silent-mode flags.
        if (isCallNotification(statusBarNotification)) {
            incomingCallKey = statusBarNotification.getKey();
            recreateAlert(statusBarNotification, true);
            return;
        }
        // Later updates of the remembered call stop vibration and ringing rather than alerting
        // again.
        if (statusBarNotification.getKey().equals(incomingCallKey)) {
            Timber.d("Incoming call notification updated");
            applyAlertMode();
            return;
        }
        // Non-clearable notifications stop here; call notifications were already handled above,
        // even when ongoing.
        if (!statusBarNotification.isClearable()) {
            return;
        }
        NotificationDaywise notificationData = buildNotificationData(statusBarNotification);
        Timber.d("Notification: %s", notificationData.toString());
        // getExtraText yields N/A for a missing title or text, so a notification with neither is
        // dropped.
        if (notificationData.title.equals("N/A") && notificationData.text.equals("N/A")) {
            return;
        }
        // When the pause flag is absent or false, only notifications the filter does not mark as
        // important are batched. Important ones get extra handling only for one messaging package.
        if (!settingsStore.getBoolean("pause_batching_on", false)) {
            if (!NotificationFilter.isImportantNotification(notificationData)) {
                NotificationDaywise batchedData = BatchEngine.applyBatchRules(notificationData);
                // A record with isBatched 1 is removed from the status bar before the storage
                // check, even if tryInsert later refuses it.
                if (batchedData.isBatched == 1) {
                    view.dismissNotification(statusBarNotification.getKey());
                }
                // Both alert paths run only when the repository accepts the record. isBatched 1
                // hands the content intent to the view under the record id, isBatched 0 recreates
                // the alert, and any other value does nothing.
                if (shouldNotify(batchedData)) {
                    if (batchedData.isBatched == 1) {
                        view.sendPendingIntent(statusBarNotification.getNotification().contentIntent, batchedData.id);
                    } else if (batchedData.isBatched == 0) {
                        recreateAlert(statusBarNotification, false);
                        String packageName = batchedData.packageName;
                        // Keep the sender's picture of communication apps
                        if (DeviceUtils.readLinesFromAsset("CommunicationApps").contains(packageName)
                                && statusBarNotification.getNotification().largeIcon != null) {
                            Bitmap largeIcon = statusBarNotification.getNotification().largeIcon;
                            String photoPackage = batchedData.packageName;
                            String photoTitle = batchedData.title;
                            try {
                                // Photos are keyed by package name plus title, so a later photo
                                // for the same title is stored under the same key. The icon is
                                // compressed as PNG at quality 100, and any failure while
                                // compressing or inserting is only logged.
                                String photoKey = photoPackage + photoTitle;
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                largeIcon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                AppController.getAppComponent().recommendationDao()
                                        .insert(new ContactPhoto(photoKey, stream.toByteArray()));
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }
                    }
                }
            } else {
                Timber.d("In else of should ignore : %s", notificationData.toString());
                if ("com.whatsapp".equals(notificationData.packageName)) {
                    // For this messaging package, an important notification is still dismissed
                    // when the view has no pending intents and the known group name is neither
                    // instant nor mixed_inverse.
                    if (view.getPendingCount() == 0
                            && !"instant".equals(BatchEngine.isGroupNameKnown(notificationData.packageName))
                            && !"mixed_inverse".equals(BatchEngine.isGroupNameKnown(notificationData.packageName))) {
                        view.dismissNotification(statusBarNotification.getKey());
                    }
                    // A title equal to the app name is skipped. Otherwise the count suffix is
                    // stripped, so Team (3 messages) becomes Team, and the notification is
                    // dismissed if the batch rules then give isBatched 1. That second result is
                    // not stored.
                    if (!notificationData.title.equals("WhatsApp")) {
                        String title = notificationData.title;
                        notificationData.title = title.contains("messages") ? title.replaceAll(" (\\(\\d+) messages\\)", "") : title;
                        if (BatchEngine.applyBatchRules(notificationData).isBatched == 1) {
                            view.dismissNotification(statusBarNotification.getKey());
                        }
                    }
                }
            }
            return;
        }
        // Batching is paused
        if (!NotificationFilter.isImportantNotification(notificationData)) {
            // While batching is paused, non-important notifications are stored with isBatched 2
            // and only get a recreated alert; nothing is dismissed.
            notificationData.isBatched = 2;
            if (shouldNotify(notificationData)) {
                recreateAlert(statusBarNotification, false);
            }
        }
    }

    @Override
    public final void onEventRecorded(String eventType, long eventTime) {
        eventRepository.insert(new PhoneEvent(eventType, eventTime, 0));
    }

    /**
     * The view is set up, settings are loaded and notifications are refreshed before batch alarms
     * are rescheduled. The NLSFirstTime flag, absent on the first run, is cleared so the granted
     * branch runs once. The prompt and its analytics event appear only when bookmark_no holds 2.
     */
    @Override
    public final void onCreate() {
        AppPreferences settingsStore = AppController.getSettingsStore();
        boolean isFirstTime = settingsStore.getBoolean("NLSFirstTime", true);
        view.initializeView();
        view.loadSettings();
        view.refreshNotifications();
        BatchAlarmScheduler.rescheduleAll();
        if (isFirstTime) {
            Timber.d("In if of \u0192Invoked");
            settingsStore.putBoolean("NLSFirstTime", false);
            settingsStore.putBoolean("is_notifications_access_granted", true);
            if (settingsStore.getInt("bookmark_no", 0) == 2) {
                view.showAccessGrantedPrompt();
                AnalyticsLogger.logEvent("notification access granted", new JSONObject());
            }
        } else {
            Timber.d("In else of onCreateInvoked");
            Calendar calendar = Calendar.getInstance();
            notificationRepository.deleteById(calendar.getTimeInMillis());
        }
    }

    /**
     * Unbinding starts the same app categorizer task as binding does.
     */
    @Override
    public final void onServiceUnbound() {
        new PackageUtils.AppCategorizer().execute(new Void[0]);
    }

    /**
     * Registers itself as the view's ServiceCallbacks, so the view and the presenter refer to each
     * other from construction on.
     */
    public NotificationPresenter(NotificationContract.NotificationView notificationView, NotificationRepository notificationRepository, PhoneEventRepository phoneEventRepository) {
        notificationRules = new BatchEngine();
        this.view = notificationView;
        this.notificationRepository = notificationRepository;
        this.eventRepository = phoneEventRepository;
        this.view.accept(this);
        this.pendingKeys = new ArrayList<>();
    }

    @Override
    public final void onActionReceived(Intent intent) {
        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        // Each known action string maps to a code from 0 to 3. A null action returns early, and
        // unknown actions keep -1, so they do nothing.
        int actionType = -1;
        switch (action) {
            case "CLEAR_ALL_PENDING_INTENTS":
                actionType = 0;
                break;
            case "GET_PENDING_INTENT":
                actionType = 1;
                break;
            case "REMOVE_PENDING_INTENT":
                actionType = 2;
                break;
            case "REMOVE_PENDING_INTENTS":
                actionType = 3;
                break;
            default:
                break;
        }
        if (actionType == 0) {
            view.clearAllPendingIntents();
        } else if (actionType == 1) {
            view.retrievePendingIntent(intent.getStringExtra("notification_id"), intent.getStringExtra("package_name"));
        } else if (actionType == 2) {
            view.removePendingIntent(intent.getStringExtra("notification_id"));
        } else if (actionType == 3) {
            view.removePendingIntents(intent.getStringArrayListExtra("notification_ids"));
        }
    }

    /**
     * Disabling always clears hints mode 1. Enabling sets it only when ListenerHelper.shouldUseRls
     * agrees, and any other action is ignored.
     */
    @Override
    public final void onHintActionReceived(Intent intent) {
        if (intent.getAction() == null) {
            return;
        }
        if ("DISABLE_LISTENER_HINTS".equals(intent.getAction())) {
            view.clearListenerHints(1);
            return;
        }
        if ("ENABLE_LISTENER_HINTS".equals(intent.getAction()) && ListenerHelper.shouldUseRls()) {
            view.setListenerHints(1);
        }
    }

    /**
     * Removing a call notification stops vibration and ringing; any exception here is logged and
     * swallowed.
     */
    @Override
    public final void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        try {
            if (statusBarNotification.getNotification().category != null) {
                Timber.d("Notification category: %s", statusBarNotification.getNotification().category);
            }
            if (isCallNotification(statusBarNotification)) {
                applyAlertMode();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public final void onServiceBound() {
        new PackageUtils.AppCategorizer().execute(new Void[0]);
    }

    /**
     * Builds a fresh record on each call. The id joins the package, the title, the first 20
     * characters of the text and a day key, so reposts with those parts equal on the same day
     * share an id. Both UUIDs are random every time. All flags start at 0 and feedback starts at
     * N/A.
     */
    static NotificationDaywise buildNotificationData(StatusBarNotification statusBarNotification) {
        String packageName = statusBarNotification.getPackageName();
        Timestamp timestamp = new Timestamp(statusBarNotification.getPostTime());
        Bundle bundle = statusBarNotification.getNotification().extras;
        String category = getCategory(statusBarNotification);
        String channelId = getChannelId(statusBarNotification);
        String title = getExtraText(bundle, "android.title");
        String text = getExtraText(bundle, "android.text");
        if (packageName.equals("com.whatsapp")) {
            title = normalizeSender(title);
        }
        String uuid = UUID.randomUUID().toString();
        String groupUuid = UUID.randomUUID().toString();
        return new NotificationDaywise(buildKey(packageName, title, text, formatDateKey(timestamp.getTime())), uuid, groupUuid, packageName, title, text, category, channelId, timestamp.getTime(), 0, 0, 0, 0, 0, "N/A");
    }

    /**
     * A missing key makes getCharSequence return null, and the resulting exception turns into N/A,
     * as does a null bundle.
     */
    private static String getExtraText(Bundle bundle, String key) {
        try {
            return bundle.getCharSequence(key).toString().trim();
        } catch (Exception ignored) {
            return "N/A";
        }
    }

    /**
     * Channels exist only from API 26, so older releases and null channels keep N/A.
     */
    private static String getChannelId(StatusBarNotification statusBarNotification) {
        String channelId = "N/A";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && statusBarNotification.getNotification().getChannelId() != null) {
                channelId = statusBarNotification.getNotification().getChannelId();
            }
        } catch (Exception ignored) {
        }
        return channelId;
    }

    private static String getCategory(StatusBarNotification statusBarNotification) {
        String fallback = "N/A";
        try {
            if (statusBarNotification.getNotification().category != null) {
                String category = statusBarNotification.getNotification().category;
                Timber.d("Notification category: %s", category);
                return category;
            }
            return fallback;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Example: the text Hello there, how are you contributes only Hello there, how are, while
     * shorter text is used whole. The title and package are appended in full.
     */
    private static String buildKey(String packageName, String title, String text, String dateKey) {
        int length = text.length();
        if (length > 20) {
            length = 20;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(packageName);
        sb.append(title);
        sb.append(text.substring(0, length));
        sb.append(dateKey);
        return sb.toString();
    }

    /**
     * Strips a message-count suffix first. For a title with a colon, it keeps only the part before
     * the first colon when the next part is under 3 characters. Example: Team:Jo gives Team and
     * Team: Sam stays whole. Team: also stays whole, because split drops the empty trailing part.
     */
    private static String normalizeSender(String sender) {
        if (sender.contains("messages")) {
            sender = sender.replaceAll(" (\\(\\d+) messages\\)", "");
        }
        if (!sender.contains(":")) {
            return sender;
        }
        String[] split = sender.split(":");
        return (split.length <= 1 || split[1].length() >= 3) ? sender : split[0];
    }

    /**
     * Returns true only for category call when the notification is ongoing, or its text or title
     * mentions Incoming, or its text says is calling. It must also not come from a dialer package,
     * the in-call UI or an unmonitored system package, and its wording must not mark it missed or
     * ongoing. A whole record is built here only for logging and the text checks.
     */
    private static boolean isCallNotification(StatusBarNotification statusBarNotification) {
        String category;
        NotificationDaywise notificationData = buildNotificationData(statusBarNotification);
        if (statusBarNotification.getNotification().category != null) {
            category = statusBarNotification.getNotification().category;
            Timber.d("Notification category: %s::App: %s", category, notificationData.packageName);
        } else {
            Timber.d("Notification category is null");
            category = "";
        }
        if (category.equals("call")) {
            String text = notificationData.text;
            if ((statusBarNotification.isOngoing() || text.contains("Incoming") || notificationData.title.contains("Incoming") || text.contains("is calling")) && !PackageUtils.getDialerPackages().contains(statusBarNotification.getPackageName()) && !notificationData.packageName.equals("com.android.incallui") && !NotificationFilter.isUnmonitoredSystemPackage(statusBarNotification.getPackageName()) && !isMissedOrOngoing(notificationData)) {
                Timber.d("Call notification");
                return true;
            }
        }
        Timber.d("Not  Call notification");
        return false;
    }

    /**
     * Missed or ongoing anywhere in the title or text makes this true. Otherwise calling counts
     * only without is calling, so Calling... is excluded while X is calling passes.
     */
    private static boolean isMissedOrOngoing(NotificationDaywise notificationDaywise) {
        String title = notificationDaywise.title;
        String text = notificationDaywise.text;
        String lowerTitle = title.toLowerCase();
        String lowerText = text.toLowerCase();
        if (lowerTitle.contains("missed") || lowerText.contains("missed") || lowerTitle.contains("ongoing") || lowerText.contains("ongoing")) {
            return true;
        }
        return (lowerTitle.contains("calling") || lowerText.contains("calling")) && !lowerTitle.contains("is calling") && !lowerText.contains("is calling");
    }

    /**
     * Stores a field-by-field copy of the record and returns tryInsert's answer, which gates every
     * alert and pending intent in onNotificationPosted.
     */
    private boolean shouldNotify(NotificationDaywise notificationDaywise) {
        NotificationDaywise notificationCopy = new NotificationDaywise(notificationDaywise.id, notificationDaywise.serverId, notificationDaywise.anonServerId, notificationDaywise.packageName, notificationDaywise.title, notificationDaywise.text, notificationDaywise.category, notificationDaywise.channel, notificationDaywise.receptionTimestamp, notificationDaywise.isBatched, notificationDaywise.isLogged, notificationDaywise.isOpened, notificationDaywise.isDeleted, notificationDaywise.isPendingIntentExpired, notificationDaywise.feedback);
        return notificationRepository.tryInsert(notificationCopy);
    }

    /**
     * Runs only on API 24 and later, with recreation enabled in the view. The remote config
     * exclusion list applies only to calls, so other notifications always pass. Ringer values 1
     * and 3 take the vibration path and 2 and 3 the sound path, both only for priority 0 or
     * higher, so value 3 gets both.
     */
    private void recreateAlert(StatusBarNotification statusBarNotification, boolean isCall) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && view.isAlertRecreationEnabled()) {
            if (!DeviceUtils.splitCsv(AppController.getRemoteConfig().getString("apps_to_exclude_from_alert_recreation")).contains(statusBarNotification.getPackageName()) || !isCall) {
                Timber.d("Priority: %d", Integer.valueOf(statusBarNotification.getNotification().priority));
                int ringerMode = RingerModeDetector.detectRingerMode();
                if (1 == ringerMode || 3 == ringerMode) {
                    if (statusBarNotification.getNotification().priority >= 0) {
                        long[] vibrationPattern = getVibrationPattern(statusBarNotification);
                        if (vibrationPattern != null) {
                            view.vibrate(vibrationPattern, isCall);
                        } else {
                            Timber.d("Vibration is null");
                        }
                    }
                }
                if ((3 == ringerMode || 2 == ringerMode) && statusBarNotification.getNotification().priority >= 0) {
                    Timber.d("Sound is on");
                    try {
                        view.playSound(getSoundUri(statusBarNotification, isCall), isCall);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            }
        }
    }

    /**
     * Uses the notification's own sound when it is set. Otherwise, whatever defaults holds, it
     * returns the default ringtone URI for calls and the default notification URI for everything
     * else.
     */
    private static Uri getSoundUri(StatusBarNotification statusBarNotification, boolean isCall) {
        Timber.d("In get sound URI");
        if (statusBarNotification.getNotification().sound != null) {
            Timber.d("Sound is not null");
            return statusBarNotification.getNotification().sound;
        } else if (-1 == statusBarNotification.getNotification().defaults || 1 == statusBarNotification.getNotification().defaults) {
            Timber.d("Default sound is available");
            return isCall ? RingtoneManager.getDefaultUri(1) : RingtoneManager.getDefaultUri(2);
        } else {
            Timber.d("Sound:Fallback");
            return isCall ? RingtoneManager.getDefaultUri(1) : RingtoneManager.getDefaultUri(2);
        }
    }

    /**
     * Uses the notification's own pattern when it is set. Otherwise, whatever defaults holds, it
     * returns 0 ms wait, 250 vibrate, 250 pause and 250 vibrate, so it never returns null.
     */
    private static long[] getVibrationPattern(StatusBarNotification statusBarNotification) {
        Timber.d("In get vibration pattern");
        if (statusBarNotification.getNotification().vibrate != null) {
            Timber.d("Vibration is not null");
            return statusBarNotification.getNotification().vibrate;
        } else if (2 == statusBarNotification.getNotification().defaults || -1 == statusBarNotification.getNotification().defaults) {
            Timber.d("Default vibration is available");
            return new long[]{0, 250, 250, 250};
        } else {
            Timber.d("Vibration: Fallback");
            return new long[]{0, 250, 250, 250};
        }
    }

    /**
     * Uses the same ringer-mode split as recreateAlert: 1 or 3 stops the vibration, and 2 or 3
     * stops the ringing.
     */
    private void applyAlertMode() {
        // Below API 24 nothing is stopped, matching recreateAlert, which starts no alerts there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int detectRingerMode = RingerModeDetector.detectRingerMode();
            if (1 == detectRingerMode || 3 == detectRingerMode) {
                view.stopVibration();
            }
            if (3 == detectRingerMode || 2 == detectRingerMode) {
                view.stopRinging();
            }
        }
    }

    /**
     * Concatenates two-digit day of month, zero-based month and year with no separators. For
     * example, day 5 of the first month gives "050" followed by the year.
     */
    private static String formatDateKey(long timeInMillis) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timeInMillis);
        StringBuilder sb = new StringBuilder();
        if (instance.get(Calendar.DAY_OF_MONTH) < 10) {
            sb.append('0');
        }
        sb.append(instance.get(Calendar.DAY_OF_MONTH));
        // The month is not padded, so months 0 to 9 give one digit and 10 and 11 give two.
        sb.append(instance.get(Calendar.MONTH));
        sb.append(instance.get(Calendar.YEAR));
        return sb.toString();
    }
}
