/*
 * Builds an insights screen for today, from local midnight up to the moment D0 runs. D0 stores
 * that window in startMillis and endMillis, then starts NotificationCountTask and
 * InterruptionsTask on the thread pool. Both tasks read the notifications database in the
 * background and pass their results to showBatchedInstantCard and showInterruptingApps on the main
 * thread. When usage access is granted and BatchingPreferences reports no analysis running,
 * AppUsageLoader fetches usage events and fills the most-used-apps slots. It then passes the same
 * events to PhoneUsageTask, which builds a per-minute map of the day and renders the streak chart
 * and the time totals. onCreateView must run first, because it binds the cards and resolves
 * permissionView, phoneStatsView and appUsageView, which every task reads.
 */
package com.calrolin.daywise.ui.insights;

import android.animation.ObjectAnimator;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.ui.settings.SettingsActivity;
import com.wang.avi.AVLoadingIndicatorView;

import core.app.main.data.db.notifications.NotificationModel;
import core.app.main.data.db.notifications.NotificationsDatabase;
import core.app.main.ui.common.BaseFragment;
import core.app.main.ui.usage.UsageStatsHelper;
import core.app.main.ui.util.AxisLabelFormatter;
import core.app.main.ui.util.BatchingPreferences;
import core.app.main.util.BarValueFormatter;
import core.app.main.util.Checks;
import core.app.main.util.TimeFormatter;

import f.e.a.a.e.f_2;
import f.e.a.a.k.i_2;
import f.f.b.x.h_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import l.a.a.c_2;
import l.a.a.j_2;
import l.a.a.m_2;

import org.json.JSONException;
import org.json.JSONObject;

public class InsightsFragment extends BaseFragment {
    /**
     * Container for all cards; D0 makes it visible and fades it in each time it runs.
     */
    @BindView
    public RelativeLayout layoutCards;
    /**
     * Card with the permission prompt and the phone-use stats; onCreateView looks up
     * permissionView and phoneStatsView inside it.
     */
    @BindView
    public View cardPhoneUse;
    /**
     * Card with the instant-versus-batched chart and the five interrupting-app slots, written by
     * both notification tasks and by showInterruptingApps.
     */
    @BindView
    public View cardBatchedInstant;

    /**
     * Query window in epoch milliseconds, set by D0 before any task starts: startMillis is local
     * midnight today and endMillis is the current time. The tasks read these fields when their
     * background step runs, not when they are created.
     */
    public long startMillis;
    public long endMillis;
    /**
     * Resolved once in onCreateView; in each branch of D0, one of these two is made visible and
     * the other gone.
     */
    public View permissionView, phoneStatsView;
    /**
     * Most-used-apps section inside phoneStatsView; AppUsageLoader hides it when there are no
     * usage entries.
     */
    public View appUsageView;

    @Override
    public void D0() {
        super.D0();
        layoutCards.setVisibility(View.VISIBLE);
        // alphaBy adds 1 to the current alpha over 500 ms.
        layoutCards.animate().alphaBy(1).setDuration(500).start();
        // calendar keeps the current instant as the end, while mCalendar is cleared to
        // 00:00:00.000 of the same day as the start; e.g. at 14:30 the window runs from 00:00 to
        // 14:30 today.
        Calendar calendar = Calendar.getInstance();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        startMillis = mCalendar.getTimeInMillis();
        endMillis = calendar.getTimeInMillis();
        // Both tasks use the shared pool executor rather than the default serial one, so they run
        // in parallel and neither waits for the other.
        new NotificationCountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new InterruptionsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The result is also recorded in the JSON below, so it is read only once here.
        boolean hasAppUsageAccess = UsageStatsHelper.hasUsageAccess();
        if (hasAppUsageAccess == false) {
            permissionView.setVisibility(View.VISIBLE);
            phoneStatsView.setVisibility(View.GONE);
            // The grant button opens the system usage-access settings screen with request code
            // 100.
            permissionView.findViewById(R.id.button_grantAppUsageAccess).setOnClickListener(view -> {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent, 100);
                h_2.v("give app access tapped", null);
            });
        } else {
            c_2 now = c_2.q(clock.h());
            j_2 zone = j_2.q();
            Checks.requireNonNull(now, "instant");
            Checks.requireNonNull(zone, "zone");
            m_2 zonedDateTime = m_2.A(now.b_3, now.c, zone);
            // While BatchingPreferences reports analysis for the value taken from zonedDateTime,
            // the permission layout is reused as a status message. Its heading text changes, the
            // grant button is hidden, and no usage loading starts.
            if (BatchingPreferences.isAnalysingData(zonedDateTime.b_3.b) == true) {
                permissionView.setVisibility(View.VISIBLE);
                phoneStatsView.setVisibility(View.GONE);
                TextView headingTextView = permissionView.findViewById(R.id.textView_appUsageInstruction);
                headingTextView.setText(R.string.daywise_is_currently_analysing_the_data);
                permissionView.findViewById(R.id.button_grantAppUsageAccess).setVisibility(View.GONE);
            } else {
                // Access is granted and no analysis is running, so the stats are shown and
                // AppUsageLoader starts; it in turn starts PhoneUsageTask.
                permissionView.setVisibility(View.GONE);
                phoneStatsView.setVisibility(View.VISIBLE);
                new AppUsageLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        // Records whether access was granted and which screen loaded; a JSONException from put is
        // reported to Crashlytics rather than thrown.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app access", hasAppUsageAccess);
            jsonObject.put("screen name", "insights");
            h_2.v("screen loaded", jsonObject);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Counts today's batched and instant notifications off the main thread. The counts are kept in
     * fields so that onPostExecute can read them after doInBackground returns.
     */
    public class NotificationCountTask extends AsyncTask<Void, Void, Void> {

        public int instantCount = 0;
        public int batchedCount = 0;
        public AVLoadingIndicatorView loadingIndicator;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the indicator view is
            // looked up here.
            loadingIndicator = cardBatchedInstant.findViewById(R.id.loadingIndicatorView_recommendations);
            loadingIndicator.b();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Both queries use the same window, so the two counts cover the same period; only the
            // list sizes are kept.
            NotificationsDatabase notificationsDatabase = AppController.appDatabase.notificationsDatabase();
            List<?> batchedList = notificationsDatabase.getBatchedNotifications(startMillis, endMillis);
            List<?> deliveredList = notificationsDatabase.getInstantNotifications(startMillis, endMillis);
            instantCount = deliveredList.size();
            batchedCount = batchedList.size();
            m.a.a.d.g("Instant notifications:%d  Batched notifications:%d", instantCount, batchedCount);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground; showBatchedInstantCard checks c0()
            // itself before it touches any views.
            loadingIndicator.a();
            showBatchedInstantCard(batchedCount, instantCount);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("batched", batchedCount);
                jsonObject.put("instant", instantCount);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            h_2.v("insights notifications", jsonObject);
        }


    }

    /**
     * Loads per-app notification counts for today's window and passes them to showInterruptingApps
     * on the main thread.
     */
    public class InterruptionsTask extends AsyncTask<Void, Void, Void> {

        public List<NotificationModel> notificationList;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The field holds an empty list before the query runs; doInBackground then replaces it
            // with the query result.
            notificationList = new ArrayList<>();
        }

        @Override
        public Void doInBackground(Void... params) {
            NotificationsDatabase notificationsDatabase = AppController.appDatabase.notificationsDatabase();
            notificationList = notificationsDatabase.getNotificationCountsByApp(startMillis, endMillis);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showInterruptingApps(notificationList);
        }
    }

    /**
     * Fills the batched-versus-instant card. It shows the empty state when both counts are zero,
     * and otherwise a percentage sentence and a two-bar chart. It returns without touching views
     * when c0() is false.
     */
    public void showBatchedInstantCard(int batchedCount, int instantCount) {
        if (c0() == false) {
            return;
        }
        ConstraintLayout emptyStateLayout = cardBatchedInstant.findViewById(R.id.constraintLayout_emptyState);
        ConstraintLayout constraintLayout = cardBatchedInstant.findViewById(R.id.constraintLayout_batchedInstantContent);
        ConstraintLayout interruptingAppsLayout = cardBatchedInstant.findViewById(R.id.interrupting_apps_layout);
        // This early return also keeps the percentage calculation below from dividing by zero.
        if (batchedCount == 0 && instantCount == 0) {
            emptyStateLayout.setVisibility(View.VISIBLE);
            constraintLayout.setVisibility(View.GONE);
            interruptingAppsLayout.setVisibility(View.GONE);
            return;
        }
        emptyStateLayout.setVisibility(View.GONE);
        constraintLayout.setVisibility(View.VISIBLE);
        TextView perspectiveTextView = cardBatchedInstant.findViewById(R.id.textView_perspective);
        Button batchMoreButton = cardBatchedInstant.findViewById(R.id.button_batch_more);
        // The interrupting-apps list is shown only when some notifications were delivered
        // instantly.
        if (instantCount > 0) {
            interruptingAppsLayout.setVisibility(View.VISIBLE);
        } else {
            interruptingAppsLayout.setVisibility(View.GONE);
        }
        batchMoreButton.setOnClickListener(view -> {
            openBatchSettings();
        });
        // Share of today's notifications that were batched, truncated toward zero by the int cast.
        // For example, 1 batched and 3 instant give 0.25 * 100 = 25, and 2 batched and 1 instant
        // give 66.67, shown as 66.
        int batchingPercentage = (int) ((float) batchedCount / (batchedCount + instantCount) * 100f);
        perspectiveTextView.setText(getString(R.string.daywise_reduced_interruptions_by, batchingPercentage));
        BarChart batchedInstantBarChart = cardBatchedInstant.findViewById(R.id.barchart_stats_batchedinstant);
        // The labels are indexed by the x value of each bar: index 0 is instant and index 1 is
        // batched, which matches the two entries added next.
        String[] labels = { AppController.appContext.getString(R.string.instant), AppController.appContext.getString(R.string.batched)};
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        barEntries.add(new BarEntry(0f, instantCount));
        barEntries.add(new BarEntry(1f, batchedCount));
        Context context = batchedInstantBarChart.getContext();
        f.e.a.a.d.h_2 xAxisInstant = batchedInstantBarChart.getXAxis();
        // AxisLabelFormatter receives the label array, so x positions 0 and 1 are shown with the
        // two labels above.
        xAxisInstant.g = new AxisLabelFormatter(labels);
        batchedInstantBarChart.setDragDecelerationFrictionCoef(0.95f);
        batchedInstantBarChart.setFocusableInTouchMode(false);
        f.e.a.a.d.h_2 xAxis = batchedInstantBarChart.getXAxis();
        xAxis.t = false;
        xAxis.f_4 = context.getColor(R.color.subTextColorOnSurface);
        xAxis.r = true;
        xAxis.O = f.e.a.a.d.h_2.a.BOTTOM;
        xAxis.e = i_2.d(12f);
        f.e.a.a.d.i_2 leftAxis = batchedInstantBarChart.getAxisLeft();
        leftAxis.u = false;
        leftAxis.t = false;
        leftAxis.a_4 = false;
        f.e.a.a.d.i_2 rightAxis = batchedInstantBarChart.getAxisRight();
        rightAxis.u = false;
        rightAxis.t = false;
        rightAxis.a_4 = false;
        batchedInstantBarChart.getLegend().a_4 = false;

        // Scaling and touch are both turned off, so the chart is display-only.
        batchedInstantBarChart.setScaleEnabled(false);
        batchedInstantBarChart.setTouchEnabled(false);
        f.e.a.a.e.b weeklyActivity = new f.e.a.a.e.b(barEntries, "");
        weeklyActivity.n = i_2.d(14f);
        // Both y-axes share a maximum ten above the larger count, which leaves headroom above the
        // taller bar; e.g. 30 batched and 12 instant give 40. On a tie, the else branch uses
        // instantCount, which then equals batchedCount.
        int maxValue = 0;
        if (batchedCount > instantCount) {
            maxValue = batchedCount + 10;
        } else {
            maxValue = instantCount + 10;
        }
        rightAxis.E = true;
        rightAxis.F = maxValue;
        // H is recomputed as the absolute difference of F and G right after F is assigned
        // directly, once for each axis.
        rightAxis.H =  Math.abs(rightAxis.F - rightAxis.G);
        leftAxis.E = true;
        leftAxis.F = maxValue;
        leftAxis.H =  Math.abs(leftAxis.F - leftAxis.G);

        // The two colours are passed in the same order as the entries: instant at x 0 first, then
        // batched at x 1.
        weeklyActivity.a_4 = f.e.a.a.k.a.a(new int[]{context.getColor(R.color.colorRed), context.getColor(R.color.colorPrimary)});
        int hilightColor = context.getColor(R.color.subTextColorOnSurface);
        // b_3 is cleared before the add, so afterwards it holds only hilightColor.
        weeklyActivity.b_3.clear();
        weeklyActivity.b_3.add(Integer.valueOf(hilightColor));

        f_2 data = new f.e.a.a.e.a(weeklyActivity);
        BarValueFormatter valueFormatter = new BarValueFormatter();
        // Every data set in the chart data gets the same BarValueFormatter; data.i is iterated as
        // plain Objects and cast to d_2.
        for (Object set : data.i) {
            ((f.e.a.a.h.b.d_2) set).h(valueFormatter);
        }
        batchedInstantBarChart.setData(data);

        batchedInstantBarChart.setDescription(null);

        // The bars grow from zero: an ObjectAnimator drives the phaseY property of the chart's v
        // object from 0 to 1 over 1400 ms, with a listener taken from the same object attached for
        // each frame.
        f.e.a.a.a.a animators = batchedInstantBarChart.v;
        ObjectAnimator animator = ObjectAnimator.ofFloat(animators, "phaseY", 0.0f, 1.0f);
        animator.setInterpolator(f.e.a.a.a.b.d);
        animator.setDuration(1400);
        animator.addUpdateListener(animators.a);
        animator.start();
        batchedInstantBarChart.invalidate();

    }

    /**
     * Opens SettingsActivity, using the context returned by l(); it is wired to the batch-more
     * button.
     */
    public final void openBatchSettings() {
        h_2.v("batch more tapped", null);
        Intent settingsIntent = new Intent(l(), SettingsActivity.class);
        startActivity(settingsIntent);
    }

    /**
     * Fills up to five icon and count slots from interruptingApps in list order and skips packages
     * that are not installed. Each shown package's count is also put into one JSON object.
     */
    public void showInterruptingApps(List<NotificationModel> interruptingApps) {
        JSONObject jsonObject = new JSONObject();
        int count = 0;
        int index = 0;
        // count tracks filled slots and index tracks the list position, so an uninstalled package
        // uses no slot; e.g. if the second entry is missing, the third entry fills slot 2. The
        // loop ends at five slots or at the end of the list. An empty list fills nothing but still
        // sends an empty object.
        while(count < 5 && index < interruptingApps.size()) {
            NotificationModel notificationModel = interruptingApps.get(index);
            String packageName = notificationModel.packageName;
            PackageManager pm = AppController.appContext.getPackageManager();
            boolean appInstalled = false;
            try {
                // getApplicationInfo throws NameNotFoundException for an unknown package; only
                // that exception is caught, and it is treated as not installed.
                pm.getApplicationInfo(packageName, 0);
                appInstalled =true;
            } catch (PackageManager.NameNotFoundException e) {
                appInstalled = false;
            }
            if (appInstalled) {
                int appCount = notificationModel.count;
                try {
                    jsonObject.put(notificationModel.packageName, appCount);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                ImageView appIconImageView = null;
                DaywiseTextView appCountTextView = null;
                // count is always below 5 here because of the loop condition, so one of the five
                // cases always assigns both views.
                switch (count) {
                    case 0:
                        appIconImageView = cardBatchedInstant.findViewById(R.id.imageview_appicon1);
                        appCountTextView = cardBatchedInstant.findViewById(R.id.textview_notifcationscount1);
                        break;
                    case 1:
                        appIconImageView = cardBatchedInstant.findViewById(R.id.imageview_appicon2);
                        appCountTextView = cardBatchedInstant.findViewById(R.id.textview_notifcationscount2);
                        break;
                    case 2:
                        appIconImageView = cardBatchedInstant.findViewById(R.id.imageview_appicon3);
                        appCountTextView = cardBatchedInstant.findViewById(R.id.textview_notifcationscount3);
                        break;
                    case 3:
                        appIconImageView = cardBatchedInstant.findViewById(R.id.imageview_appicon4);
                        appCountTextView = cardBatchedInstant.findViewById(R.id.textview_notifcationscount4);
                        break;
                    case 4:
                        appIconImageView = cardBatchedInstant.findViewById(R.id.imageview_appicon5);
                        appCountTextView = cardBatchedInstant.findViewById(R.id.textview_notifcationscount5);
                        break;
                }
                appIconImageView.setImageDrawable(BatchingPreferences.getAppIcon(packageName, AppController.appContext));
                appCountTextView.setText(String.valueOf(appCount));
                // Only an installed app advances count, and so moves on to the next slot.
                count = count + 1;
            }
            index = index + 1;
        }
        h_2.v("insights interrupts", jsonObject);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_insights, container, false);
        ButterKnife.bind(this, rootView);
        permissionView = cardPhoneUse.findViewById(R.id.layout_phoneStats_givePermission);
        phoneStatsView = cardPhoneUse.findViewById(R.id.layout_phoneStats);
        appUsageView = phoneStatsView.findViewById(R.id.layout_appsuse);
        BaseFragment.TitleListener actionBar = titleListener;
        // The title is set only when a titleListener is present.
        if (actionBar != null) actionBar.setTitle(R.string.insights);
        return rootView;
    }

    /**
     * Loads today's usage events once and reuses them. The usage entries fill the most-used-apps
     * section, and the raw event map is handed to PhoneUsageTask so it is not fetched twice.
     */
    public class AppUsageLoader extends AsyncTask<Void, Void, Void> {

        public AVLoadingIndicatorView loadingIndicator;
        public List<Map.Entry<String, Long>> usageList;
        public Map<String, List<UsageEvents.Event>> usageEventsByPackage;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingIndicator = appUsageView.findViewById(R.id.loadingIndicatorView_recommendations);
            loadingIndicator.b();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Both helper calls get null arguments; the event map is kept in a field so that
            // onPostExecute can pass it on.
            usageEventsByPackage = UsageStatsHelper.getUsageEvents(null, null);
            // usageEntries is cast through the raw List type to the entry list that
            // showMostUsedApps takes.
            usageList = (List) UsageStatsHelper.getAppUsage(usageEventsByPackage, null).usageEntries;
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingIndicator.a();
            // With no entries, the section is hidden rather than left with empty slots.
            if (usageList.isEmpty() == false) {
                showMostUsedApps(usageList);
            } else {
                appUsageView.setVisibility(View.GONE);
            }
            // PhoneUsageTask starts only after this task finishes, whether or not usageList was
            // empty.
            new PhoneUsageTask(usageEventsByPackage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Turns the usage events into a per-minute map of the day. It then renders the streak chart,
     * the longest time away from the phone, and the two time totals.
     */
    public class PhoneUsageTask extends AsyncTask<Void, Void, Void> {

        /**
         * Keyed by hour 0 to 23, each value is an array of 60 per-minute codes; assigned at the
         * end of doInBackground.
         */
        public SparseArray<int[]> streakMinutes;
        public final Map<String, List<UsageEvents.Event>> usageEventsByPackage;

        public PhoneUsageTask(Map<String, List<UsageEvents.Event>> usageEventsByPackage) {
            this.usageEventsByPackage = usageEventsByPackage;
        }


        @Override
        public Void doInBackground(Void... params) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(startMillis);
            Map<String, List<UsageEvents.Event>> eventsByPackage = usageEventsByPackage;
            SparseArray<int[]> streakMinutes = new SparseArray<>();
            // now is taken before the map is built and marks the point where the -1 fill below
            // begins.
            Calendar now = Calendar.getInstance();
            try {
                // One slot per minute of each hour; -2 marks a minute without recorded usage
                for (int hour = 0; hour < 24; hour++) {
                    int[] minutes = new int[60];
                    for (int minute = 0; minute < 60; minute++) {
                        minutes[minute] = -2;
                    }
                    streakMinutes.put(hour, minutes);
                }
                for (String packageName : eventsByPackage.keySet()) {
                    // The package com.calrolin.alarm.daywise is skipped, so its own events are
                    // never passed to markUsage.
                    if (packageName.equals("com.calrolin.alarm.daywise")) {
                        continue;
                    }
                    BatchingPreferences.markUsage(streakMinutes, eventsByPackage.get(packageName));
                }
                Calendar endOfDay = Calendar.getInstance();
                endOfDay.set(Calendar.HOUR_OF_DAY, 23);
                endOfDay.set(Calendar.MINUTE, 59);
                endOfDay.set(Calendar.SECOND, 59);
                endOfDay.set(Calendar.MILLISECOND, 99);
                // Minutes from now until the end of the day get -1
                BatchingPreferences.fillMinutes(streakMinutes, now.getTimeInMillis(), endOfDay.getTimeInMillis(), -1);
                // Minutes without recorded usage count as time off the phone
                for (int hour = 0; hour < 24; hour++) {
                    int[] minutes = streakMinutes.get(hour);
                    for (int minute = 0; minute < 60; minute++) {
                        if (minutes[minute] == -2) {
                            minutes[minute] = 1;
                        }
                    }
                    streakMinutes.put(hour, minutes);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            this.streakMinutes = streakMinutes;
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Stops without touching any views when c0() is false.
            if (c0() == false) {
                return;
            }
            StreaksChartView streaksChartView = phoneStatsView.findViewById(R.id.streakschart_stats);
            SparseArray<int[]> streaksValues = streakMinutes;
            // The chart covers 15 hours, from 7 to 22, with one division per minute, 900 divisions
            // in all.
            streaksChartView.setNoOfDivisions(15 * 60);
            streaksChartView.setStartHour(7);
            streaksChartView.setEndHour(22);
            streaksChartView.setStreaksValue(streaksValues);
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // index is the current hour's offset from the chart start. At 10:xx index is 3, so the
            // chart scrolls by (3 - 2) * 60 = 60 divisions, each chartWidth / 900 wide and
            // truncated to an int before the multiply. Before 9:00 index is below 2, and the chart
            // stays at its start.
            int index = hour - streaksChartView.startHour;
            // Scroll so the chart starts two hours before the current hour
            if (index >= 2) {
                streaksChartView.offsetX = ((int)(streaksChartView.chartWidth / streaksChartView.noOfDivisions) * ((index - 2) * 60));
                streaksChartView.invalidate();
            }
            streaksChartView.invalidate();
            d.w.m_2.a((ViewGroup) phoneStatsView, new d.w.a());
            DaywiseTextView longestStreakTextView = phoneStatsView.findViewById(R.id.textView_perspective);
            String longestStreakText = getString(R.string.your_longest_time_away_from_phone_is);
            SparseArray<int[]> streaksValuesForHighestTime = streakMinutes;
            // Minutes from 7:00 to 22:00
            int[] streaks = new int[15 * 60];
            // Hour i + 7 fills positions i * 60 to i * 60 + 59; e.g. 8:15 lands at position 75.
            for (int i = 0; i < 15; i++) {
                for (int j = 0; j < 60; j++) {
                    streaks[(i * 60) + j] = streaksValuesForHighestTime.get(i + 7)[j];
                }
            }
            // Longest run of consecutive slots equal to 1 between 7:00 and 22:00, in minutes. Any
            // other code ends a run; e.g. the codes 1,1,0,1,1,1 give 3. The check after the loop
            // catches a run that lasts until the last slot.
            int highestTime = 0;
            int mCount = 0;
            for (int i = 0; i < streaks.length; i++) {
                boolean currentStreak = (streaks[i] == 1);
                if (currentStreak == true) {
                    mCount = mCount + 1;
                } else {
                    if (mCount > highestTime) {
                        highestTime = mCount;
                    }
                    mCount = 0;
                }
            }
            if (mCount > highestTime) {
                highestTime = mCount;
            }
            m.a.a.d.a("Highest minutes: %d", highestTime);
            // The duration follows the prefix after one space. Both spans start at the prefix
            // length, so only the duration is coloured and bold.
            String highestTimeText = TimeFormatter.formatMinutes(highestTime);
            String text = String.format(Locale.US, "%s %s", longestStreakText, highestTimeText);
            Spannable spannable = new SpannableString(text);
            Context context = longestStreakTextView.getContext();
            spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.colorPrimary)), longestStreakText.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan (new StyleSpan (Typeface.BOLD), longestStreakText.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            longestStreakTextView.setText(spannable, TextView.BufferType.SPANNABLE);
            DaywiseTextView phoneUseTimeTextView = phoneStatsView.findViewById(R.id.textview_stats_phoneuse_time);
            SparseArray<int[]> streaksValuesForGrandTotal = streakMinutes;
            // Counts codes 0 and 1 from 7:00 through 22:59, because the bound 22 is inclusive.
            // This spans 16 hours, while the streak search above covers 15. Code -1, and any other
            // value, goes into neither total.
            int greenMinutes = 0;
            int redMinutes = 0;
            for (int i = 7; i <= 22; i++) {
                int[] subStreak = streaksValuesForGrandTotal.get(i);
                for (int j = 0; j < 60; j++) {
                    if (subStreak[j] == 0) {
                        greenMinutes = greenMinutes + 1;
                    } else if (subStreak[j] == 1) {
                        redMinutes = redMinutes + 1;
                    }
                }
            }
            // greenMinutes, the count of 0 codes, fills the phone_time string, and redMinutes, the
            // count of 1 codes, fills no_phone_time.
            String greenText = TimeFormatter.formatMinutes(greenMinutes);
            phoneUseTimeTextView.setText(getString(R.string.phone_time, greenText));
            DaywiseTextView noPhoneUseTimeTextView = phoneStatsView.findViewById(R.id.textview_stats_nophoneuse_time);
            String redText = TimeFormatter.formatMinutes(redMinutes);
            noPhoneUseTimeTextView.setText(getString(R.string.no_phone_time, redText));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("off phone streak", highestTime);
                jsonObject.put("off phone", redMinutes);
                jsonObject.put("on phone", greenMinutes);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            h_2.v("insights phone time", jsonObject);
        }
    }

    /**
     * Shows the section and fills up to five icon and duration slots in list order. Every entry,
     * including those past the fifth, is added to the JSON in minutes.
     */
    public void showMostUsedApps(List<Map.Entry<String, Long>> mostUsedApps) {
        JSONObject jsonObject = new JSONObject();
        appUsageView.setVisibility(View.VISIBLE);
        int index = 0;
        for (Map.Entry<String, Long> entry : mostUsedApps) {
            String packageName = entry.getKey();
            long timeInMillis = entry.getValue();
            // The icon and the formatted duration are computed for every entry, including entries
            // that get no slot.
            Drawable appIcon = BatchingPreferences.getAppIcon(packageName, AppController.appContext);
            String timeStamp = TimeFormatter.formatDuration(timeInMillis);
            try {
                jsonObject.put(packageName, TimeFormatter.toMinutes(timeInMillis));
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            ImageView appIconImageView = null;
            TextView appUsageTextView = null;
            switch (index) {
                case 0:
                    appIconImageView = appUsageView.findViewById(R.id.imageview_appicon1);
                    appUsageTextView = appUsageView.findViewById(R.id.textview_appusage1);
                    break;
                case 1:
                    appIconImageView = appUsageView.findViewById(R.id.imageview_appicon2);
                    appUsageTextView = appUsageView.findViewById(R.id.textview_appusage2);
                    break;
                case 2:
                    appIconImageView = appUsageView.findViewById(R.id.imageview_appicon3);
                    appUsageTextView = appUsageView.findViewById(R.id.textview_appusage3);
                    break;
                case 3:
                    appIconImageView = appUsageView.findViewById(R.id.imageview_appicon4);
                    appUsageTextView = appUsageView.findViewById(R.id.textview_appusage4);
                    break;
                case 4:
                    appIconImageView = appUsageView.findViewById(R.id.imageview_appicon5);
                    appUsageTextView = appUsageView.findViewById(R.id.textview_appusage5);
                    break;

            }
            // Only the first five apps have a slot
            if (appIconImageView != null) {
                appIconImageView.setImageDrawable(appIcon);
                appUsageTextView.setText(timeStamp);
            }
            index = index + 1;
        }
        h_2.v("insights most used apps", jsonObject);
    }
}
