package com.calrolin.daywise.apptimer;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.main.HomeActivity;

import app.common.analytics.events.Analytics;
import app.daywise.core.receivers.ScreenOffReceiver;
import app.daywise.core.receivers.UserPresentReceiver;
import app.daywise.core.data.prefs.BatchingPreferences;
import app.daywise.core.data.settings.TimerSettings;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import m.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a bottom overlay that counts time spent in listed apps. A Handler loop runs updateTimer
 * once a second, starting from onStartCommand.
 */
public class AppTimerService extends Service {
    public BroadcastReceiver screenOffReceiver;
    /**
     * Created while the service is constructed on the main thread, so every tick and every view
     * change runs on the main looper.
     */
    public Handler handler = new Handler();
    public WindowManager.LayoutParams overlayParams;
    public WindowManager windowManager;
    public View overlayView;
    public ImageView redProgressBar;
    public TextView timerText;
    public FrameLayout frameLayout;
    public boolean overlayAdded;
    public boolean running;


    public BroadcastReceiver userPresentReceiver;
    public Runnable tickRunnable = this::updateTimer;

    /**
     * One tick. The overlay is attached at most once, and the tick always reschedules itself,
     * whichever branch it takes.
     */
    public void updateTimer(){
        if(AppController.preferences.isAppTimerEnabled()) {
            if(Settings.canDrawOverlays(AppController.appContext)) {
                if (!overlayAdded) {
                    // windowManager is assigned only here. The remove and add calls in the
                    // package-change branch depend on this assignment having happened first.
                    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    if (overlayView != null) {
                        windowManager.addView(overlayView, overlayParams);
                    }
                    overlayAdded = true;
                }
                UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                long time = System.currentTimeMillis();
                // Only the last hour is scanned. The last MOVE_TO_FOREGROUND event seen wins, and
                // one Event object is reused. With no such event, runningApp stays "N/A" and the
                // overlay is left as it was.
                UsageEvents stats = usm.queryEvents(time - 1000 * 3600, time);

                String runningApp = "N/A";
                UsageEvents.Event event = new UsageEvents.Event();
                while (stats.hasNextEvent()) {
                    stats.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        runningApp = event.getPackageName();
                    }
                }
                if (!runningApp.equals("N/A") && running) {
                    if (TimerSettings.isSocialMediaTimerEnabled() && TimerSettings.isPeriodConfigured() && AppController.preferences.isAppTimerEnabled() && BatchingPreferences.toPackageList(AppController.getRemoteConfig().getString("social_media_timer_apps")).contains(runningApp) && AppController.preferences.isTimerEnabledFor(runningApp)) {
                        // A change of package recomputes today's total for the new app. The same
                        // package keeps it and adds one second per tick.
                        if (!lastPackage.equals(runningApp)) {
                            lastPackage = runningApp;
                            // Local midnight today. MILLISECOND is not reset, so the start falls
                            // within the first second after midnight.
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 0);
                            long startTime = cal.getTimeInMillis();

                            long millis = 0;
                            UsageStatsManager usm2 = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

                            long endTime = System.currentTimeMillis();
                            UsageEvents usageEvents = usm2.queryEvents(startTime, endTime);
                            UsageEvents.Event usageEvent = new UsageEvents.Event();

                            // Sum today's foreground sessions of the app: each foreground event up to its next background event
                            while (usageEvents.hasNextEvent()) {
                                usageEvents.getNextEvent(usageEvent);
                                // The condition reduces to a foreground event for runningApp. The
                                // inner loop then consumes events until that app's next background
                                // event. For example, foreground at 1,000 and background at
                                // 301,000 adds 300,000 ms. A session still open has no background
                                // event and adds nothing.
                                if ((usageEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND || usageEvent.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) && usageEvent.getPackageName().equals(runningApp) && usageEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                                    long startTime2 = usageEvent.getTimeStamp();
                                    while (usageEvents.hasNextEvent()) {
                                        UsageEvents.Event event2 = new UsageEvents.Event();
                                        usageEvents.getNextEvent(event2);
                                        if (event2.getPackageName().equals(usageEvent.getPackageName()) && event2.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                                            long endTime2 = event2.getTimeStamp();
                                            long sessionDuration = endTime2 - startTime2;
                                            millis += sessionDuration;
                                            break;
                                        }
                                    }
                                }
                            }

                            // elapsedMillis holds today's total, while elapsedSeconds restarts at
                            // 0. The mm:ss text therefore counts only the current session.
                            elapsedMillis = millis;
                            elapsedSeconds = 0;


                            formatDuration(millis);
                            formatDuration(elapsedMillis);

                            // Re-attaches the view with fresh params. removeView throws if
                            // overlayView is not currently attached.
                            windowManager.removeView(overlayView);
                            createOverlayParams(WindowManager.LayoutParams.WRAP_CONTENT);
                            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            windowManager.addView(overlayView, overlayParams);
                            frameLayout.requestLayout();
                            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            frameLayout.setBackgroundColor(getColor(R.color.transparent));

                            redProgressBar.getLayoutParams().width = 0;
                            timerText.setText("  00:00  ");
                            overlayView.setVisibility(View.VISIBLE);

                            try {
                                Analytics.logEvent("timer shown", new JSONObject().put("package name", lastPackage));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            elapsedSeconds += 1;
                            elapsedMillis += 1000;
                            Context context = AppController.appContext;

                            formatDuration(elapsedMillis);

                            String minutesAndSeconds;
                            // For example, 75 s gives "01:15". Past 99 minutes, %02d only widens:
                            // 6000 s gives "100:00".
                            if(elapsedSeconds < 60) {
                                minutesAndSeconds = String.format(Locale.US, "00:%02d",
                                        (elapsedSeconds));
                            } else {
                                minutesAndSeconds = String.format(Locale.US, "%02d",
                                        (elapsedSeconds / 60)) + ":" +
                                        String.format(Locale.US, "%02d",
                                                (elapsedSeconds % 60));
                            }

                            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            Display display = windowManager.getDefaultDisplay();
                            timerText.requestLayout();
                            int width = display.getWidth();
                            // Width grows across each minute and drops back to 0 when the minute
                            // completes. The multiply happens before the divide to keep precision:
                            // 1080 px at 15 s gives 270 px.
                            width = (width * (elapsedSeconds % 60))/60;
                            timerText.setText(String.format("  %s  ", minutesAndSeconds));
                            redProgressBar.requestLayout();
                            redProgressBar.getLayoutParams().width = width;
                            overlayView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Leaving a timed app resets lastPackage, so returning to it triggers a
                        // fresh daily total.
                        lastPackage = "N/A";
                        elapsedSeconds = 0;
                        overlayView.setVisibility(View.GONE);
                    }
                }
            }
        }
        handler.postDelayed(tickRunnable, 1000);
    }

    /**
     * Integer truncation: 45,000 ms gives "45 secs", 60,000 ms gives "1 min", and 3,900,000 ms
     * gives "1H 5M".
     */
    public final String formatDuration(long millis) {
        String readableDuration;
        if (millis < 60 * 1000) {
            readableDuration = millis/1000 + " secs";
        } else if (millis < 60 * 60 * 1000) {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
            readableDuration = minutes==1? String.format(Locale.US, "%d min", minutes) : String.format(
                    Locale.US, "%d mins", minutes);
        } else {
            long hours = TimeUnit.MILLISECONDS.toHours(millis);
            millis -= TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
            readableDuration = String.format(Locale.US, "%dH %dM", hours, minutes);
        }
        return readableDuration;
    }

    public int elapsedSeconds = 0;
    public long elapsedMillis = 0;
    public String lastPackage = "N/A";



    public void onTimerClicked(View view) {
        Intent intent = new Intent(AppController.appContext, HomeActivity.class);
        // Required because this starts an activity from a service context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("daywiseapp://new_features"));
        startActivity(intent);
        a.a("Progress clicked");
    }

    public final void createOverlayParams(int height) {
        // TYPE_APPLICATION_OVERLAY is mandatory from Android O onward. TYPE_PHONE covers older
        // versions.
        int overlayType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_PHONE;
        overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                height,
                overlayType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        overlayParams.gravity = Gravity.START | Gravity.BOTTOM;
        overlayParams.x = 0;
        overlayParams.y = 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service. Binding is not supported.
        return null;
    }



    @Override
    public void onCreate() {
        super.onCreate();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and kept hidden until a tick for a timed app makes it visible.
        overlayView = inflater.inflate(R.layout.item_timer_widget, null);
        RelativeLayout progressLayout = overlayView.findViewById(R.id.progress_bar);
        redProgressBar = overlayView.findViewById(R.id.progress_bar_red);
        timerText = overlayView.findViewById(R.id.text_view_progress);
        frameLayout = overlayView.findViewById(R.id.frame_layout);
        createOverlayParams(WindowManager.LayoutParams.WRAP_CONTENT);
        frameLayout.setBackgroundColor(getColor(R.color.transparent));
        overlayView.setVisibility(View.GONE);

        timerText.setOnClickListener(this::onTimerClicked);

        a.d.a("in on create", new Object[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overlayView.setVisibility(View.GONE);
        if (overlayAdded && windowManager != null) {
            windowManager.removeView(overlayView);
            overlayAdded = false;
        }
        // Stops the tick loop, since updateTimer otherwise reposts itself forever.
        handler.removeCallbacks(tickRunnable);
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        if (userPresentReceiver != null) {
            unregisterReceiver(userPresentReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        a.d.a("in on start command", new Object[0]);
        running = true;
        IntentFilter screenOffFilter = new IntentFilter();
        screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        if (screenOffReceiver == null) {
            screenOffReceiver = new ScreenOffReceiver(this);
            registerReceiver(screenOffReceiver, screenOffFilter);
        }

        IntentFilter userPresentFilter = new IntentFilter();
        userPresentFilter.addAction(Intent.ACTION_USER_PRESENT);
        if (userPresentReceiver == null) {
            userPresentReceiver = new UserPresentReceiver(this);
            registerReceiver(userPresentReceiver, userPresentFilter);
        }

        // Clearing pending ticks before posting means repeated start commands still leave only one
        // tick chain running.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
        // Asks the system to recreate the service after it is killed. onStartCommand may then
        // receive a null intent, which this method never reads.
        return START_STICKY;
    }
}
