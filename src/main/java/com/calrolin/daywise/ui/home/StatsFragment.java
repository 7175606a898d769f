/*
 * Shows today's phone-habit statistics in three cards: batched versus instant notifications, the
 * apps that sent the most notifications, and phone use with the most used apps. onViewCreated
 * fixes a time range from 07:00 today to now and starts three background tasks in parallel;
 * PhoneUseTask may start AppUsageTask as a fourth. Each task fills its card on the main thread and
 * adds figures to the shared statsJson. The tasks also set the batchedDone, appUsageDone and
 * notificationsDone flags, and whichever finishes last logs one "insights loaded" event with the
 * load time. Most-used apps are cached in preferences for 15 minutes, so onResume and PhoneUseTask
 * can redraw from the cache instead of querying usage again.
 */
package com.calrolin.daywise.ui.home;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.NotificationFilter;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.ui.settings.SettingsActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.DateUtils;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.ThousandsValueFormatter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class StatsFragment extends ToolbarFragment {

    /**
     * Wall-clock times taken just before the tasks start and when the last one finishes; their
     * difference is logged as "time to load (ms)".
     */
    long loadStartMillis = 0;
    long loadEndMillis = 0;
    /**
     * Analytics payload filled by every card as it loads; it is recreated in onViewCreated, so
     * each new view starts with an empty payload.
     */
    JSONObject statsJson;
    /**
     * One flag per card. Each is set to true in an onPostExecute, and the analytics event is sent
     * only once all three are true. These callbacks all run on the main thread, so the
     * check-and-log blocks cannot interleave.
     */
    boolean batchedDone;
    boolean appUsageDone;
    boolean notificationsDone;

    @BindView(R.id.layout_cards) RelativeLayout layoutCards;
    @BindView(R.id.card_phoneuse) View cardPhoneUse;
    @BindView(R.id.card_batched_instant) View cardBatchedInstant;
    @BindView(R.id.layout_empty_state) RelativeLayout layoutEmptyState;
    @BindView(R.id.textView_emptyStateCaption) DaywiseTextView emptyStateCaption;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without attaching it, and ButterKnife then fills the @BindView
        // fields from it. Those fields are used in onViewCreated, which runs after this method
        // returns.
        View rootView = inflater.inflate(R.layout.fragment_stats, container, false);
        ButterKnife.bind(this, rootView);

        Timber.d("view returned");

        // The title is passed only when a listener is attached, so the fragment can be shown
        // without a host that handles it.
        if (listener != null) {
            listener.onStartChanged(R.string.phone_habits_today);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The app-usage section is nested inside the phone-use card. PhoneUseTask, AppUsageTask
        // and onResume all reach its child views through this field.
        appUsageCard = cardPhoneUse.findViewById(R.id.layout_appsuse);

        Timber.d("In onCreateView of insights");
        // The flags and payload are reset here, so a recreated view waits for all three of its own
        // tasks before logging again.
        batchedDone = false;
        appUsageDone = false;
        notificationsDone = false;
        statsJson = new JSONObject();

        // Statistics are shown only after the first batch has been created. Before that, the
        // empty-state layout replaces the cards and no task is started.
        if (preferences.getBoolean("is_first_batch_created", false)) {

            layoutCards.setVisibility(View.VISIBLE);
            layoutEmptyState.setVisibility(View.GONE);

            layoutCards.animate().alphaBy(1f).setDuration(500).start();

            // The range runs from 07:00:00.000 today to the current moment. For example, opened at
            // 13:25 it covers 07:00 to 13:25, and timeRange holds exactly these two
            // epoch-millisecond values, start at index 0 and end at index 1.
            range = "TODAY";
            timeRange = new ArrayList<>();
            Calendar now = Calendar.getInstance();
            Calendar dayStart = Calendar.getInstance();
            dayStart.set(Calendar.HOUR_OF_DAY, 7);
            dayStart.set(Calendar.MINUTE, 0);
            dayStart.set(Calendar.SECOND, 0);
            dayStart.set(Calendar.MILLISECOND, 0);
            // dayStart is kept because PhoneUseTask builds its per-minute streaks from it.
            this.dayStart = dayStart;
            this.now = now;
            timeRange.add(dayStart.getTimeInMillis());
            timeRange.add(now.getTimeInMillis());

            // Taken before any task is launched, so the logged load time includes the wait in the
            // executor.
            loadStartMillis = Calendar.getInstance().getTimeInMillis();

            // Launch task for batched/instant card
            new BatchedInstantTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Launch task for phone use card which also launches app usage task
            new PhoneUseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Launch task to get top 5 interrupting apps
            new InterruptingAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            // Empty state: no task runs, so none of the three flags is set and no analytics event
            // is sent.
            layoutCards.setVisibility(View.GONE);
            layoutEmptyState.setVisibility(View.VISIBLE);
            layoutEmptyState.animate().alphaBy(1f).setDuration(500).start();

        }
    }
    /**
     * These fields are filled in onViewCreated before the tasks start; the tasks read them from
     * background threads afterwards.
     */
    Calendar dayStart;
    Calendar now;
    String range;
    List<Long> timeRange;
    View appUsageCard;


    @Override
    public void onResume() {
        super.onResume();
        // This also runs on return from the usage-access settings screen opened by
        // onGiveAccessTapped. Access granted there switches the card from the permission prompt to
        // the usage list. Until PhoneUseTask has handled the app-usage card, the card is left to it.
        if (appUsageDone && AppUsageHelper.hasUsageAccess()) {
            appUsageCard.findViewById(R.id.app_usage_permission_layout).setVisibility(View.INVISIBLE);
            appUsageCard.findViewById(R.id.app_usage_layout).setVisibility(View.VISIBLE);
            appUsageCard.findViewById(R.id.title).setVisibility(View.VISIBLE);
            // Stale cache: a fresh query runs on the thread pool. Otherwise the cached names and
            // durations are redrawn without querying usage.
            if (isUsageCacheStale()) {
                new AppUsageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                LinkedHashMap<String, String> mostUsedApps = loadMostUsedApps();
                populateAppUsage(mostUsedApps);
            }

            Button buttonBatchMore = appUsageCard.findViewById(R.id.button_batch_more);
            DaywiseTextView textViewComingSoon = appUsageCard.findViewById(R.id.textView_comingSoon);
            // The interest button and the "coming soon" text stay visible until the user has
            // tapped once. That tap stores the flag, which hides both on every later load.
            if(!preferences.getBoolean("INTEREST_UPCOMING_FEATURE",false)) {
                buttonBatchMore.setOnClickListener(view -> {
                    onInterestTapped(buttonBatchMore, textViewComingSoon, view);
                });
            }
            else {
                buttonBatchMore.setVisibility(View.GONE);
                textViewComingSoon.setVisibility(View.GONE);
            }
        }
    }

    private void onInterestTapped(Button buttonBatchMore, DaywiseTextView textViewComingSoon, View view) {

        // Stores the flag first, so the button stays hidden on the next resume or reload even
        // though the views are hidden separately below.
        preferences.putBoolean("INTEREST_UPCOMING_FEATURE",true);
        AnalyticsLogger.logEvent("interested in app timer tapped",new JSONObject());
        Toast.makeText(AppController.getAppContext(),"Awesome! We'll keep you posted about it",Toast.LENGTH_LONG).show();
        buttonBatchMore.setVisibility(View.GONE);
        textViewComingSoon.setVisibility(View.GONE);
    }

    // The cached most used apps are recomputed after 15 minutes
    private boolean isUsageCacheStale() {
        long lastCachedMillis = preferences.getLong("latest_most_used_apps_cached_timestamp");
        long currentMillis = Calendar.getInstance().getTimeInMillis();
        // 900000 ms is 15 minutes. For example, a cache written at 10:00:00 is still fresh at
        // 10:14:59 and stale from 10:15:00.
        return (currentMillis - lastCachedMillis) >= 900000L;
    }

    /**
     * Fills the batched/instant card from two counts. It computes the headline percentage, draws a
     * two-bar chart (instant at x=0, batched at x=1) and shows the interrupting-apps list only
     * when there was at least one instant notification.
     */
    final void populateBatchedCard(int batchedCount, int instantCount) {

        Timber.d("In populate batched instant card");
        DaywiseTextView textViewPerspective = cardBatchedInstant.findViewById(R.id.textView_perspective);
        Button buttonBatchMore = cardBatchedInstant.findViewById(R.id.button_batch_more);


        ConstraintLayout interruptingAppsLayout = cardBatchedInstant.findViewById(R.id.interrupting_apps_layout);
        // With no instant notifications there is nothing to rank, so the interrupting-apps list is
        // hidden.
        if(instantCount > 0) {
            interruptingAppsLayout.setVisibility(View.VISIBLE);
        }
        else
            interruptingAppsLayout.setVisibility(View.GONE);

        buttonBatchMore.setOnClickListener(view -> onBatchMoreTapped(view));

        // The float cast keeps the fraction before truncation. With 30 batched and 12 instant this
        // is 30/42*100 = 71.4, shown as 71%. With both counts at zero, 0f/0 gives NaN and the int
        // cast turns it into 0.
        int batchedPercentage = (int) ((float)batchedCount/(batchedCount+instantCount) * 100);
        textViewPerspective.setText("Daywise reduced interruptions by " + batchedPercentage + "% today");

        List<BarEntry> entries = new ArrayList<>();

        // The x positions 0 and 1 double as indexes into the type array used for the axis labels,
        // so adding a bar means adding a matching label.
        entries.add(new BarEntry(0f, instantCount));
        entries.add(new BarEntry(1f, batchedCount));

        final String[] type = new String[]{"Instant", "Batched"};

        BarChart mChart = cardBatchedInstant.findViewById(R.id.barchart_stats_batchedinstant);
        XAxis xAxis = mChart.getXAxis();
        xAxis.a((f, axis) -> batchAxisLabel(type, f, axis));
        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setFocusableInTouchMode(false);
        xAxis.a();
        xAxis.j();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.v();
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.c();
        leftAxis.a();
        leftAxis.y();

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.c();
        rightAxis.a();
        rightAxis.f();

        Legend l = mChart.getLegend();
        l.y();

        mChart.setScaleEnabled(false);
        mChart.setTouchEnabled(false);

        ThousandsValueFormatter custom = new ThousandsValueFormatter();

        BarDataSet set1;
        set1 = new BarDataSet(entries, "");
        set1.o();

        rightAxis.p();
        leftAxis.p();

        // The axis top is the larger count plus 10, so the taller bar never touches the top of the
        // chart. For example, 30 batched and 12 instant give 40.
        int max;
        if (batchedCount > instantCount) max = batchedCount + 10;
        else max = instantCount + 10;

        // Both axes get the same maximum, so the bars line up against either side.
        rightAxis.a((float) max);
        leftAxis.a((float) max);

        set1.a(new int[] {
                ContextCompat.getColor(AppController.getAppContext(), R.color.dark_red),
                ContextCompat.getColor(AppController.getAppContext(), R.color.colorPrimary)

        });


        BarData data = new BarData(set1);
        data.a(custom);

        mChart.setData(data);
        mChart.setDescription(null);

        mChart.c(Easing.EasingOption.EaseInOutQuad);
        mChart.invalidate();
    }

    private void onBatchMoreTapped(View view) {
        AnalyticsLogger.logEvent("batch more tapped",new JSONObject());
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    /**
     * Casts the axis value straight to an array index. This is valid for the positions 0 and 1
     * that the chart uses here; any other position would fall outside the two-element array.
     */
    private static String batchAxisLabel(String[] type, float f, AxisBase axis) {
        return type[(int) f];
    }

    /**
     * Rebuilds the cached top-apps map by pairing names and values index by index, keeping the
     * stored order, which is most used first. The values list must be at least as long as the
     * names list, or get(i) fails.
     */
    private LinkedHashMap<String, String> loadMostUsedApps() {

        LinkedHashMap<String, String> mostUsedApps = new LinkedHashMap<>();
        List<String> names = preferences.getCachedMostUsedAppsNames();
        List<String> values = preferences.getCachedMostUsedAppsValues();
        for (int i = 0; i < names.size(); i++) {
            mostUsedApps.put(names.get(i), values.get(i));
        }
        return mostUsedApps;
    }

    /**
     * Fills up to five icon and duration slots in the map's iteration order. A sixth entry or
     * later is counted in the JSON but not shown. With fewer than five entries, the remaining
     * slots keep whatever they showed before.
     */
    private void populateAppUsage(LinkedHashMap<String, String> mostUsedApps) {
        JSONObject timeSpent = new JSONObject();
        int index = 0;
        // The card is made visible here because AppUsageTask hides it when no app passed the usage
        // threshold.
        appUsageCard.setVisibility(View.VISIBLE);

        for (String packageName : mostUsedApps.keySet()) {
            try {
                // A JSONException for one app is only logged, and the loop carries on with the
                // others.
                timeSpent.put(packageName, mostUsedApps.get(packageName));
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
            index++;
            if (index == 1) {
                ImageView appIcon = appUsageCard.findViewById(R.id.imageview_appicon1);
                DaywiseTextView textView = appUsageCard.findViewById(R.id.textview_appusage1);
                appIcon.setImageDrawable(DeviceUtils.getAppIcon(packageName, AppController.getAppContext()));
                textView.setText(mostUsedApps.get(packageName));
            } else if (index == 2) {
                ImageView appIcon = appUsageCard.findViewById(R.id.imageview_appicon2);
                DaywiseTextView textView = appUsageCard.findViewById(R.id.textview_appusage2);
                appIcon.setImageDrawable(DeviceUtils.getAppIcon(packageName, AppController.getAppContext()));
                textView.setText(mostUsedApps.get(packageName));
            } else if (index == 3) {
                ImageView appIcon = appUsageCard.findViewById(R.id.imageview_appicon3);
                DaywiseTextView textView = appUsageCard.findViewById(R.id.textview_appusage3);
                appIcon.setImageDrawable(DeviceUtils.getAppIcon(packageName, AppController.getAppContext()));
                textView.setText(mostUsedApps.get(packageName));
            } else if (index == 4) {
                ImageView appIcon = appUsageCard.findViewById(R.id.imageview_appicon4);
                DaywiseTextView textView = appUsageCard.findViewById(R.id.textview_appusage4);
                appIcon.setImageDrawable(DeviceUtils.getAppIcon(packageName, AppController.getAppContext()));
                textView.setText(mostUsedApps.get(packageName));
            } else if (index == 5) {
                ImageView appIcon = appUsageCard.findViewById(R.id.imageview_appicon5);
                DaywiseTextView textView = appUsageCard.findViewById(R.id.textview_appusage5);
                appIcon.setImageDrawable(DeviceUtils.getAppIcon(packageName, AppController.getAppContext()));
                textView.setText(mostUsedApps.get(packageName));
            }

        }
        try {
            // The nested object is stored as a string, so the analytics event receives it as one
            // text value.
            statsJson.put("time spent on apps", timeSpent.toString());
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Loads today's notifications off the main thread and hands them to
     * populateInterruptingAppsCard on the main thread.
     */
    final class InterruptingAppsTask extends AsyncTask<Void, Void, Void> {

        List<NotificationDaywise> notifications;

        @Override
        protected final void onPreExecute() {

            super.onPreExecute();
            // Starts with an empty list; doInBackground then replaces it with the result of the
            // repository query.
            notifications = new ArrayList<>();
        }

        @Override
        protected final Void doInBackground(Void... params) {

            // Reads timeRange, which onViewCreated set before launching this task.
            notifications = AppController.getAppComponent().notificationRepository().getBetweenSorted(timeRange.get(0), timeRange.get(1));
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);

            populateInterruptingAppsCard(notifications);

        }
    }

    /**
     * Counts notifications per package, then selects the highest count up to five times, removing
     * each winner so the next pass finds the runner-up. It then fills the five rows, records the
     * ranking in statsJson and marks the notifications card done.
     */
    private void populateInterruptingAppsCard(List<NotificationDaywise> notifications) {
        Map<String,Integer> appCountMap = new HashMap<>();
        JSONObject top5Interrupting = new JSONObject();
        String packageName;
        for(NotificationDaywise n : notifications) {
            if(appCountMap.containsKey(n.packageName)) {
                int count = appCountMap.get(n.packageName);
                appCountMap.put(n.packageName,count + 1);
            }
            else {
                appCountMap.put(n.packageName, 1);
            }
        }
        // With five or fewer distinct apps, the loop runs once per app, so no empty entry is ever
        // selected.
        int loopEnd = 5;
        if(appCountMap.size() <= 5) {
            loopEnd = appCountMap.size();
        }
        // Repeated selection of the maximum. For counts {a:4, b:7, c:2} the passes pick b (7),
        // then a (4), then c (2). The comparison is strict, so on a tie the key met first in
        // HashMap iteration order wins, and that order is not defined.
        for(int i = 0; i < loopEnd; i++) {
            int maxCount = 0;
            // Every stored count is at least 1, so while the map is non-empty a pass always
            // replaces this empty name with a real key.
            packageName = "";
            for(String key : appCountMap.keySet()) {
                if(appCountMap.get(key) > maxCount) {
                    maxCount = appCountMap.get(key);
                    packageName = key;
                }
            }
            try {
                top5Interrupting.put(packageName,maxCount);
            } catch (JSONException ex) {
                Crashlytics.logException(ex);
            }
            if(i == 0) {
                ImageView appIcon = cardBatchedInstant.findViewById(R.id.imageview_appicon1);
                DaywiseTextView textView = cardBatchedInstant.findViewById(R.id.textview_notifcationscount1);
                appIcon.setImageDrawable(DeviceUtils.getAppIcon(packageName,AppController.getAppContext()));
                textView.setText(String.valueOf(maxCount));
            }
            else if(i == 1) {
                ImageView appIcon = cardBatchedInstant.findViewById(R.id.imageview_appicon2);
                DaywiseTextView textView = cardBatchedInstant.findViewById(R.id.textview_notifcationscount2);
                appIcon.setImageDrawable(DeviceUtils.getAppIcon(packageName,AppController.getAppContext()));
                textView.setText(String.valueOf(maxCount));
            }
            else if(i == 2) {
                ImageView appIcon = cardBatchedInstant.findViewById(R.id.imageview_appicon3);
                DaywiseTextView textView = cardBatchedInstant.findViewById(R.id.textview_notifcationscount3);
                appIcon.setImageDrawable(DeviceUtils.getAppIcon(packageName,AppController.getAppContext()));
                textView.setText(String.valueOf(maxCount));
            }
            else if(i == 3) {
                ImageView appIcon = cardBatchedInstant.findViewById(R.id.imageview_appicon4);
                DaywiseTextView textView = cardBatchedInstant.findViewById(R.id.textview_notifcationscount4);
                appIcon.setImageDrawable(DeviceUtils.getAppIcon(packageName,AppController.getAppContext()));
                textView.setText(String.valueOf(maxCount));
            }
            else if(i == 4) {
                ImageView appIcon = cardBatchedInstant.findViewById(R.id.imageview_appicon5);
                DaywiseTextView textView = cardBatchedInstant.findViewById(R.id.textview_notifcationscount5);
                appIcon.setImageDrawable(DeviceUtils.getAppIcon(packageName,AppController.getAppContext()));
                textView.setText(String.valueOf(maxCount));
            }
            // Removing the winner is what lets the next pass find the next highest; without it the
            // same app would fill every row.
            appCountMap.remove(packageName);
        }
        try {
            statsJson.put("apps which interrupt the most", top5Interrupting.toString());
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }

        // Marks this card done. If the other two flags are already set, this is the last task, and
        // it stamps the end time and sends the payload.
        notificationsDone = true;
        if(batchedDone && appUsageDone && notificationsDone) {
            loadEndMillis = Calendar.getInstance().getTimeInMillis();
            try {
                statsJson.put("time to load (ms)",loadEndMillis - loadStartMillis);
            } catch(JSONException e) {
                Crashlytics.logException(e);
            }
            Timber.d("Logging stats: %s",statsJson.toString());
            AnalyticsLogger.logEvent("insights loaded",statsJson);
        }
    }

    /**
     * Counts today's notifications with two repository queries in the background, then fills the
     * batched/instant card and adds both counts to the payload.
     */
    final class BatchedInstantTask extends AsyncTask<Void, Void, Void> {

        int instantCount;
        int batchedCount;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The indicator is kept in the field below, so onPostExecute can act on the same view
            // that was started here.
            AVLoadingIndicatorView loadingIndicatorView = cardBatchedInstant.findViewById(R.id.loadingIndicatorView_recommendations);
            loadingIndicator = loadingIndicatorView;
            loadingIndicator.a();
        }

        @Override
        protected final Void doInBackground(Void... params) {
            instantCount = 0;
            batchedCount = 0;

            // Both counts cover the same timeRange. getBetween supplies the batched figure and
            // getBetweenSorted the instant figure.
            batchedCount = AppController.getAppComponent()
                    .notificationRepository().getBetween(timeRange.get(0), timeRange.get(1))
                    .size();

            instantCount = AppController.getAppComponent()
                    .notificationRepository().getBetweenSorted(timeRange.get(0), timeRange.get(1))
                    .size();

            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);

            Timber.d("IN ON POST EXECUTE: Get batched instant numbers");
            loadingIndicator.b();

            // The card is drawn before the counts go into statsJson and before the flag is set, so
            // the logged payload always includes these counts.
            populateBatchedCard(batchedCount, instantCount);

            try {
                statsJson.put("batched notifications",batchedCount);
                statsJson.put("instant notification",instantCount);
            } catch(JSONException e) {
                Crashlytics.logException(e);
            }
            // Only the last of the three tasks to finish passes this check and sends the event.
            batchedDone = true;
            if(batchedDone && appUsageDone && notificationsDone) {
                loadEndMillis = Calendar.getInstance().getTimeInMillis();
                try {
                    statsJson.put("time to load (ms)",loadEndMillis - loadStartMillis);
                } catch(JSONException e) {
                    Crashlytics.logException(e);
                }
                Timber.d("Logging stats: %s",statsJson.toString());
                AnalyticsLogger.logEvent("insights loaded",statsJson);
            }
        }

        AVLoadingIndicatorView loadingIndicator;
    }

    /**
     * Builds per-minute usage for the day in the background, then draws the streaks chart and the
     * phone-use figures. It also sets up the app-usage section according to whether usage access
     * is granted.
     */
    final class PhoneUseTask extends AsyncTask<Void, Void, Void> {

        HashMap<Integer, int[]> hourlyUsage;
        HashMap<Integer, int[]> hourlyUsageBackup;

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);

            Timber.d("IN ON POST EXECUTE: Get phone use stats");
            // The chart covers 07:00 to 22:00 in 900 one-minute divisions (15 hours × 60). This
            // matches the 900-slot array merged below.
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            StreaksChartView streaksChartView = cardPhoneUse.findViewById(R.id.streakschart_stats);
            HashMap<Integer, int[]> value = hourlyUsage;
            streaksChartView.setNoOfDivisions(900);
            streaksChartView.setStartHour(7);
            streaksChartView.setEndHour(22);
            streaksChartView.setStreaksValue(value);
            currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int endHour = streaksChartView.endHour;
            int numberMinutes;
            // Picks how far to scroll so that recent hours are in view. At 20:00 the test is 22 -
            // (20 - 7 - 2) = 11, which is not below 6, so the scroll covers (20 - 7 - 2) × 60 =
            // 660 minutes.
            if (endHour - (currentHour - streaksChartView.startHour - 2) < 6) {
                numberMinutes = 2520;
            } else {
                numberMinutes = (currentHour - streaksChartView.startHour - 2) * 60;
            }

            // The canvas width divided by the number of divisions gives the width of one minute,
            // which is multiplied by the number of minutes to scroll.
            streaksChartView.scrollSteps = (int) (streaksChartView.canvasWidth / streaksChartView.noOfDivisions) * numberMinutes;

            streaksChartView.invalidate();
            streaksChartView.invalidate();

            // Animates the layout change as the app-usage section appears inside the phone-use
            // card.
            TransitionManager.beginDelayedTransition((ViewGroup) cardPhoneUse, new androidx.transition.AutoTransition());
            appUsageCard.setVisibility(View.VISIBLE);

            // Without usage access there is nothing to query. The permission prompt is shown
            // instead, and this card counts as done at once.
            if (!AppUsageHelper.hasUsageAccess()) {
                appUsageCard.findViewById(R.id.app_usage_permission_layout).setVisibility(View.VISIBLE);
                appUsageCard.findViewById(R.id.app_usage_layout).setVisibility(View.INVISIBLE);
                appUsageCard.findViewById(R.id.title).setVisibility(View.INVISIBLE);

                // The button opens the system usage-access screen; onResume then switches the card
                // once access has been granted.
                appUsageCard.findViewById(R.id.button_give_access).setOnClickListener(view -> {
                    onGiveAccessTapped(view);
                });

                appUsageDone = true;
                if(batchedDone && appUsageDone && notificationsDone) {
                    loadEndMillis = Calendar.getInstance().getTimeInMillis();
                    try {
                        statsJson.put("time to load (ms)",loadEndMillis - loadStartMillis);
                    } catch(JSONException e) {
                        Crashlytics.logException(e);
                    }
                    Timber.d("Logging stats: %s",statsJson.toString());
                    AnalyticsLogger.logEvent("insights loaded",statsJson);
                }
            } else {
                appUsageCard.findViewById(R.id.app_usage_permission_layout).setVisibility(View.INVISIBLE);
                appUsageCard.findViewById(R.id.app_usage_layout).setVisibility(View.VISIBLE);
                appUsageCard.findViewById(R.id.title).setVisibility(View.VISIBLE);
                // Stale cache: AppUsageTask sets appUsageDone when it finishes. execute() queues
                // it on AsyncTask's serial executor rather than the thread pool used by the other
                // tasks.
                if (isUsageCacheStale()) {
                    new AppUsageTask().execute();
                } else {
                    LinkedHashMap<String, String> mostUsedApps = loadMostUsedApps();
                    populateAppUsage(mostUsedApps);
                    // Fresh cache: the list is drawn from preferences right away, so the app-usage
                    // card is done here.
                    appUsageDone = true;
                    if(batchedDone && appUsageDone && notificationsDone) {
                        loadEndMillis = Calendar.getInstance().getTimeInMillis();
                        try {
                            statsJson.put("time to load (ms)",loadEndMillis - loadStartMillis);
                        } catch(JSONException e) {
                            Crashlytics.logException(e);
                        }
                        Timber.d("Logging stats: %s",statsJson.toString());
                        AnalyticsLogger.logEvent("insights loaded",statsJson);
                    }
                }

                Button buttonBatchMore = appUsageCard.findViewById(R.id.button_batch_more);
                DaywiseTextView textViewComingSoon = appUsageCard.findViewById(R.id.textView_comingSoon);

                if(!preferences.getBoolean("INTEREST_UPCOMING_FEATURE",false)) {
                    buttonBatchMore.setOnClickListener(view -> {
                        onInterestTapped(buttonBatchMore, textViewComingSoon, view);
                    });
                }
                else {
                    buttonBatchMore.setVisibility(View.GONE);
                    textViewComingSoon.setVisibility(View.GONE);
                }

            }

            // Fill in text views
            DaywiseTextView perspective = cardPhoneUse.findViewById(R.id.textView_perspective);


            HashMap<Integer, int[]> items = hourlyUsage;

            // Joins hours 7 to 21 into one 900-minute array, with hour h at indexes (h-7)*60 to
            // (h-7)*60+59. For example, 09:30 lands at index 150. hourlyUsage must hold a key for
            // each of those hours with at least 60 entries, or the lookup fails.
            int[] mergedArray = new int[900];
            Timber.d("Merged array: %s", mergedArray.toString());

            for (int i = 0; i < 15; i++) {
                for (int j = 0; j < 60; j++) {
                    mergedArray[i * 60 + j] = items.get(i + 7)[j];
                }
            }

            // Longest run of consecutive minutes marked as away from the phone
            int longestStreak = 0;
            int counter = 0;
            // Counts runs of 1s and keeps the longest. For 1,1,0,1,1,1 the first run (2) is saved
            // at the 0, and the final run (3) is caught by the check after the loop. Without that
            // check, a run reaching 21:59 would be missed.
            for (int i = 0; i < 900; i++) {
                if (mergedArray[i] == 1) {
                    counter++;
                } else {
                    if (counter > longestStreak) {
                        longestStreak = counter;
                    }
                    counter = 0;
                }

            }
            if (counter > longestStreak) {
                longestStreak = counter;
            }

            Timber.d("Highest minutes: %d", longestStreak);
            // The same formatted duration is both shown to the user and stored in the payload.
            String longestIntervalFormatted = DateUtils.formatDurationMinutes(longestStreak);

            String statsTxt = "Your longest time away from phone is " + longestIntervalFormatted;
            final Spannable spannable = new SpannableString(statsTxt);

            // 37 is the exact length of the "Your longest time away from phone is " prefix, so the
            // colour and bold spans cover only the duration. Any change to the prefix wording
            // needs this offset changed to match.
            spannable.setSpan(
                    new ForegroundColorSpan(AppController.getAppContext().getResources().getColor(R.color.colorPrimary)),
                    37,
                    37 + longestIntervalFormatted.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            spannable.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    37,
                    37 + longestIntervalFormatted.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            perspective.setText(spannable, TextView.BufferType.SPANNABLE);
            DaywiseTextView phoneTime = cardPhoneUse.findViewById(R.id.textview_stats_phoneuse_time);
            // Phone time is computed from hourlyUsageBackup and no-phone time from hourlyUsage.
            // doInBackground set both fields to the same map.
            String phoneString = DateUtils.formatDurationMinutes(StreaksStatistics.countPhoneUseMinutes(hourlyUsageBackup));
            phoneTime.setText("Phone time: "+ String.valueOf(phoneString));

            DaywiseTextView noPhoneTime = cardPhoneUse.findViewById(R.id.textview_stats_nophoneuse_time);
            String noPhoneString = DateUtils.formatDurationMinutes(StreaksStatistics.countAwayMinutes(hourlyUsage));
            noPhoneTime.setText("No-phone time: "+ String.valueOf(noPhoneString));

            // Write data to JSON
            try {
                // These values are added after the app-usage flag may already have triggered the
                // event above. They reach the logged payload only if another task is still
                // outstanding at that point.
                statsJson.put("longest time away from phone",longestIntervalFormatted);
                statsJson.put("no phone time",noPhoneString);
                statsJson.put("phone time",phoneString);
            } catch(JSONException e) {
                Crashlytics.logException(e);
            }

        }


        private void onGiveAccessTapped(View view) {
            // Request code 100 is passed along with the intent. The return to the fragment is
            // handled through onResume, which checks usage access again.
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 100);
            AnalyticsLogger.logEvent("give app access tapped", new JSONObject());
        }

        /**
         * Does the same as the fragment-level onInterestTapped: it stores the flag, logs the tap,
         * shows a toast and hides both views.
         */
        private void onInterestTapped(Button buttonBatchMore, DaywiseTextView textViewComingSoon, View view) {

            preferences.putBoolean("INTEREST_UPCOMING_FEATURE",true);
            AnalyticsLogger.logEvent("interested in app timer tapped",new JSONObject());
            Toast.makeText(AppController.getAppContext(),"Awesome! We'll keep you posted about it",Toast.LENGTH_LONG).show();
            buttonBatchMore.setVisibility(View.GONE);
            textViewComingSoon.setVisibility(View.GONE);
        }

        @Override
        protected final Void doInBackground(Void... params) {

            // Builds the per-hour minute arrays starting at dayStart, 07:00 today. The backup
            // field gets the same reference; nothing is copied.
            hourlyUsage = StreaksStatistics.buildDayStreaks(dayStart);
            hourlyUsageBackup = hourlyUsage;

            return null;
        }


    }

    /**
     * Queries per-app usage time in the background, keeps the top five apps with more than one
     * minute of use, shows them and caches them in preferences with a timestamp for
     * isUsageCacheStale.
     */
    final class AppUsageTask extends AsyncTask<Void, Void, Void> {

        AVLoadingIndicatorView loadingIndicator;
        LinkedHashMap<String, String> mostUsedApps;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            AVLoadingIndicatorView loadingIndicatorView = appUsageCard.findViewById(R.id.loadingIndicatorView_recommendations);
            loadingIndicator = loadingIndicatorView;
            loadingIndicator.a();
        }

        @Override
        protected final Void doInBackground(Void... params) {

            LinkedHashMap<String, String> mostUsedAppsDebug = new LinkedHashMap<>();

            ArrayList<String> packageNames = new ArrayList<>();
            ArrayList<String> formattedDurations = new ArrayList<>();

            LinkedHashMap<String, Long> durationsMap = new LinkedHashMap<>();


            for (ApplicationInfo packageInfo : AppController.getAppContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
                String packageNameInner = packageInfo.packageName;
                // Unmonitored system packages and "com.calrolin.alarm.daywise" never appear in the list.
                if (!NotificationFilter.isUnmonitoredSystemPackage(packageInfo.packageName) && !packageNameInner.equals("com.calrolin.alarm.daywise")) {
                    long millis = AppUsageHelper.getUsageTimeMillis(packageNameInner);

                    // Only apps used for more than 60000 ms, one minute, are ranked; an app at
                    // exactly one minute is left out.
                    if (millis > 60000L) {

                        durationsMap.put(packageNameInner, millis);
                    }
                }
            }

            // The map is sorted ascending, so the parallel name and duration lists run from least
            // to most used.
            for (String packageNameInner : AppUsageHelper.sortByValueAscending(durationsMap).keySet()) {
                Timber.d("Package name: %s", packageNameInner);
                packageNames.add(packageNameInner);
                String formattedDuration = DateUtils.formatDurationMillis(durationsMap.get(packageNameInner));
                formattedDurations.add(formattedDuration);
            }

            int index = 0;
            int count = 0;
            // Reads both lists from the end to take the top five in descending order. With
            // durations A 2 min, C 5 min, B 10 min, the map receives B, C, A. With fewer than five
            // qualifying apps, the index bound stops the loop first.
            for (; index < packageNames.size() && count != 5; index++) {
                mostUsedAppsDebug.put(
                        packageNames.get(packageNames.size() - 1 - index),
                        formattedDurations.get(formattedDurations.size() - 1 - index));
                count++;
            }

            // The result is assigned once the map is complete, and onPostExecute reads it on the
            // main thread.
            mostUsedApps = mostUsedAppsDebug;

            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);

            loadingIndicator.b();
            // An empty result hides the whole app-usage card and leaves the earlier cache and
            // timestamp as they were.
            if (mostUsedApps.size() > 0) {
                populateAppUsage(mostUsedApps);
                List<String> names = new ArrayList<>();
                List<String> values = new ArrayList<>();
                for (String packageName : mostUsedApps.keySet()) {
                    names.add(packageName);
                    values.add(mostUsedApps.get(packageName));
                }

                // Names and durations are stored as comma-joined strings in matching order, which
                // loadMostUsedApps pairs back by index. The timestamp written next starts a new
                // 15-minute freshness window.
                preferences.putString("cached_most_used_apps_names", TextUtils.join(",", names));
                preferences.putString("cached_most_used_apps_values", TextUtils.join(",", values));
                preferences.putLong("latest_most_used_apps_cached_timestamp", Calendar.getInstance().getTimeInMillis());
            } else {
                appUsageCard.setVisibility(View.GONE);
            }
            // The flag is set whether or not any app qualified, so an empty usage list does not
            // hold back the analytics event.
            appUsageDone = true;
            if(batchedDone && appUsageDone && notificationsDone) {
                loadEndMillis = Calendar.getInstance().getTimeInMillis();
                try {
                    statsJson.put("time to load (ms)",loadEndMillis - loadStartMillis);
                } catch(JSONException e) {
                    Crashlytics.logException(e);
                }
                Timber.d("Logging stats: %s",statsJson.toString());
                AnalyticsLogger.logEvent("insights loaded",statsJson);
            }
        }

    }

}
