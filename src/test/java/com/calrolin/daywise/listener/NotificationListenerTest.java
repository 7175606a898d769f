/*
 * Runs NotificationService as a bound listener through one long scenario in which each step
 * depends on the settings left by the steps before it: installed apps, app type, pause flag and
 * ringer mode. post() builds a StatusBarNotification whose content PendingIntent carries the
 * title, puts it in Robolectric's active list and then calls onNotificationPosted, as the system
 * would. inShade tells a cancelled (batched) notification from one left in place, and stored()
 * finds the rows the service wrote to the repository by their text.
 */
package com.calrolin.daywise.listener;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;

import com.calrolin.daywise.TestApps;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.notificationservice.NotificationService;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.batchbox.PendingIntentReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The listener as the system runs it: posted notifications are batched or let through. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationService service;
    /**
     * Used both as the notification id and as the PendingIntent request code, so each tap intent
     * is a distinct PendingIntent.
     */
    private int nextId;

    private StatusBarNotification post(String packageName, String title, String text, String category, String channel) {
        Intent tap = new Intent(Intent.ACTION_VIEW).setPackage(packageName).putExtra("title", title);
        Notification notification = new Notification.Builder(app, channel).setContentTitle(title).setContentText(text)
                .setCategory(category).setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentIntent(PendingIntent.getActivity(app, nextId, tap, PendingIntent.FLAG_IMMUTABLE)).build();
        StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, nextId++, null, Process.myUid(), 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis());
        post(sbn);
        return sbn;
    }

    private void post(StatusBarNotification sbn) {
        // The notification is made active before the callback, so a cancel inside
        // onNotificationPosted removes it from the active list.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
    }

    private boolean inShade(StatusBarNotification sbn) {
        return Arrays.asList(service.getActiveNotifications()).contains(sbn);
    }

    /** The stored rows whose text is the given one. */
    private static List<NotificationDaywise> stored(String text) {
        List<NotificationDaywise> found = new ArrayList<>();
        for (NotificationDaywise n : AppController.getAppComponent().notificationRepository().getAll()) {
            if (n.text.equals(text)) found.add(n);
        }
        return found;
    }

    @Test
    public void batchesOrLetsThroughEachPostedNotification() {
        for (String p : new String[]{"com.example.news", "com.ubercab", "com.whatsapp", "com.skype.raider"}) TestApps.install(p, null);
        ((AudioManager) app.getSystemService(AudioManager.class)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // The service is bound and told that the listener is connected; idling the looper runs the
        // startup work that call posts.
        service = Robolectric.buildService(NotificationService.class).create().bind().get();
        service.onListenerConnected();
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver catches the service's reply and fires the PendingIntent it carries, which
        // starts the tap activity checked below.
        PendingIntentReceiver tapReceiver = new PendingIntentReceiver();
        app.registerReceiver(tapReceiver, new IntentFilter("PROVIDE_PENDING_INTENT"));

        // An app batched by default: cancelled, stored with 1, its tap action kept for the inbox.
        StatusBarNotification news = post("com.example.news", "Headlines", "Markets rally", null, "news");
        NotificationDaywise batched = stored("Markets rally").get(0);
        assertEquals(1, batched.isBatched);
        assertFalse(inShade(news));
        app.sendBroadcast(new Intent("GET_PENDING_INTENT").putExtra("notification_id", batched.id)
                .putExtra("package_name", "com.example.news"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent provided = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("PROVIDE_PENDING_INTENT", provided.getAction());
        // The reply carries the very PendingIntent object from the posted notification, not a
        // copy.
        assertSame(news.getNotification().contentIntent, provided.getParcelableExtra("pending_intent"));
        assertEquals("Headlines", shadowOf(app).getNextStartedActivity().getStringExtra("title"));

        // The same notification posted again is stored once.
        post(news);
        // The same notification posted a second time, with the same key and post time, does not
        // add a second row.
        assertEquals(1, stored("Markets rally").size());
        // Posts on 1 December and on 11 February are two days, not one repeat.
        Calendar day = Calendar.getInstance();
        for (int[] date : new int[][]{{Calendar.DECEMBER, 1}, {Calendar.FEBRUARY, 11}}) {
            day.set(2025, date[0], date[1]);
            post(new StatusBarNotification("com.example.news", "com.example.news", nextId++, null, Process.myUid(), 0,
                    news.getNotification(), Process.myUserHandle(), null, day.getTimeInMillis()));
        }
        // Each of the two extra posts has a new id and a new day, so each is stored: 1+2=3 rows.
        assertEquals(3, stored("Markets rally").size());

        // An OTP from a ride app whose other notifications are batched passes.
        StatusBarNotification promo = post("com.ubercab", "Uber", "Rides for less this weekend", null, "promo");
        StatusBarNotification otp = post("com.ubercab", "Uber", "Your OTP is 4821", null, "promo");
        // Within one app, the promo is cancelled and stored as batched, while the OTP stays in the
        // shade with isBatched 0.
        assertFalse(inShade(promo));
        assertTrue(inShade(otp));
        assertEquals(1, stored("Rides for less this weekend").get(0).isBatched);
        assertEquals(0, stored("Your OTP is 4821").get(0).isBatched);

        // An app set to instant: a group chat it would otherwise batch passes, alerts by the ringer
        // mode (vibrate) and keeps the sender's picture.
        BatchEngine.setAppType("com.whatsapp", "instant");
        StatusBarNotification chat = new StatusBarNotification("com.whatsapp", "com.whatsapp", nextId++, null,
                Process.myUid(), 0, new Notification.Builder(app, "group_chat_1").setContentTitle("Family")
                .setContentText("Dinner at 8").setSmallIcon(android.R.drawable.ic_dialog_info).build(),
                Process.myUserHandle(), null, System.currentTimeMillis());
        // Giving the chat a large icon leads to a recommendation entry keyed by the package name
        // followed by the title.
        chat.getNotification().largeIcon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        post(chat);
        assertTrue(inShade(chat));
        assertEquals(0, stored("Dinner at 8").get(0).isBatched);
        assertEquals("should_let_through_app", stored("Dinner at 8").get(0).feedback);
        assertNotNull(AppController.getAppComponent().recommendationDao().getByContactId("com.whatsappFamily"));
        Vibrator vibrator = (Vibrator) app.getSystemService(Vibrator.class);
        // In vibrate mode, the passed chat makes the service vibrate with this pattern instead of
        // a sound.
        assertArrayEquals(new long[]{0, 250, 250, 250}, shadowOf(vibrator).getPattern());

        // An incoming call passes and vibrates until it ends.
        StatusBarNotification call = post("com.skype.raider", "Ann", "Incoming call", Notification.CATEGORY_CALL, "calls");
        assertTrue(inShade(call));
        // A call uses a different, longer pattern, and removing the call notification cancels the
        // vibration.
        assertArrayEquals(new long[]{1500, 1000, 2000, 1000}, shadowOf(vibrator).getPattern());
        service.onNotificationRemoved(call);
        assertTrue(shadowOf(vibrator).isCancelled());

        // While batching is paused nothing is cancelled and posts are stored with 2.
        AppController.getSettingsStore().putBoolean("pause_batching_on", true);
        StatusBarNotification later = post("com.example.news", "Headlines", "Rates unchanged", null, "news");
        assertTrue(inShade(later));
        // While paused, posts stay in the shade and are stored with isBatched 2 rather than 1.
        assertEquals(2, stored("Rates unchanged").get(0).isBatched);
        // The tap receiver is removed before the ringer steps, so it does not stay registered
        // after the test.
        app.unregisterReceiver(tapReceiver);

        // Leaving vibrate mode turns the listener hints off, so alerts are no longer recreated.
        assertEquals(NotificationService.HINT_HOST_DISABLE_NOTIFICATION_EFFECTS, service.getCurrentListenerHints());
        ((AudioManager) app.getSystemService(AudioManager.class)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, service.getCurrentListenerHints());
    }
}
