/*
 * Shows one package's notifications in a vertical list, loaded through the presenter for a time
 * window computed once in onCreate from the launching intent's extras. The adapter, presenter and
 * receiver are created in onCreate and shared by the later callbacks; the receiver registered
 * there is unregistered in onDestroy, so those two calls must stay paired. Leaving the screen, by
 * up, back or a confirmed clear-all, returns RESULT_OK with the group position and, when any items
 * remain, the first notification and the total count.
 */
package com.calrolin.daywise.ui.inbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.data.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import app.shared.tracking.analytics.Analytics;
import app.main.core.receiver.PendingIntentReceiver;
import app.main.core.util.TimeUtils;
import app.main.core.ui.base.BaseActivity;
import app.main.core.ui.inboxdetail.DetailInboxPresenter;
import app.main.core.ui.inboxdetail.DetailInboxPresenterImpl;
import app.main.core.ui.inboxdetail.DetailInboxView;
import app.main.core.ui.inboxdetail.NotificationAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailInboxActivity extends BaseActivity implements DetailInboxView {
    @BindView(R.id.recyclerView_detail)
    public RecyclerView detailRecyclerView;

    @BindView(R.id.textView_appName)
    public DaywiseTextView appName;

    @BindView(R.id.imageView_appIcon)
    public ImageView appIcon;

    /**
     * Filled from extras in onCreate: positionInGroupView defaults to -1 when absent and is passed
     * back unchanged in the result, and timeFrame defaults to 0, the bounded window.
     */
    public String packageName;
    public int positionInGroupView;
    public int timeFrame;

    /**
     * Wraps the notifications list and is handed the presenter; its item count decides what the
     * back result carries.
     */
    public NotificationAdapter adapter;
    public ArrayList<Object> notifications;

    public DetailInboxPresenter presenter;
    public PendingIntentReceiver pendingIntentReceiver;

    @Override
    public void setPresenter(Object presenter) {
        // Any object that is not a DetailInboxPresenter makes this cast throw ClassCastException.
        this.presenter = (DetailInboxPresenter) presenter;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        m.a.a.d.a("In on back pressed");
        Intent intent = new Intent();
        intent.putExtra("should_update", true);
        // After clear-all the adapter is empty, so the result then holds only should_update and
        // position_in_group_view, and the caller gets no first notification.
        if(adapter.getItemCount() > 0) {
            // The cast assumes the first adapter item is a NotificationDaywise.
            intent.putExtra("first_notification", (NotificationDaywise) adapter.items.get(0));
            intent.putExtra("total_notifications", adapter.getTotalCount());
        }
        intent.putExtra("position_in_group_view", positionInGroupView);
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_inbox);
        ButterKnife.bind(this);

        setActionBarTitle(R.string.notifications);

        Intent intent = getIntent();
        packageName = intent.getStringExtra("package_name");
        positionInGroupView = intent.getIntExtra("position_in_group_view", -1);
        timeFrame = intent.getIntExtra("time_frame", 0);

        presenter = new DetailInboxPresenterImpl(this, packageName);

        notifications = new ArrayList<>();
        adapter = new NotificationAdapter(notifications, presenter);

        postponeEnterTransition();

        pendingIntentReceiver = new PendingIntentReceiver();
        // Must be unregistered in onDestroy; registering twice or skipping the unregister would
        // leak the receiver.
        registerReceiver(pendingIntentReceiver, new IntentFilter("PROVIDE_PENDING_INTENT"));

        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        detailRecyclerView.setLayoutManager(llm);
        detailRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) detailRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        detailRecyclerView.setAdapter(adapter);

        long start = TimeUtils.startTimestamp();
        long end = TimeUtils.endTimestamp();
        // When both bounds coincide, move the start back by one day
        if(start == end) {
            // Going back one calendar day rather than subtracting a fixed millisecond count keeps
            // the same wall-clock time even across a daylight-saving change.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(start);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            start = calendar.getTimeInMillis();
        }
        // Time frame 0 covers [start, end]; any other frame covers everything before start
        long startDateTimestamp = timeFrame == 0 ? start : 0;
        // For example, with timeFrame 1 and start S the presenter is asked for the range 0 to S.
        long endDateTimestamp = timeFrame == 0 ? end : start;
        m.a.a.d.a("Start timestamp: %d:: End timestamp: %d", startDateTimestamp, endDateTimestamp);
        presenter.loadNotifications(packageName, startDateTimestamp, endDateTimestamp);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inbox_detail_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m.a.a.d.a("onDestroy Detail");
        presenter = null;
        // Runs after presenter is cleared; this pairs with the registerReceiver call in onCreate.
        unregisterReceiver(pendingIntentReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The clear action only shows a confirmation dialog; nothing is removed until the positive
        // button is pressed.
        if(item.getItemId() == R.id.clearAllNotifications) {
            Analytics.logEvent("clear all tapped", null);
            AlertDialog.Builder clearDialog = new AlertDialog.Builder(this);
            final AlertDialog dialog = clearDialog.create();
            String message = getString(R.string.clear_notifications_confirmation);
            dialog.setMessage(Html.fromHtml(message));
            dialog.setTitle(getString(R.string.clear_all_notifications));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), (dialog1, which) -> {
                dialog.cancel();
                // Clearing happens before onBackPressed, so the returned result already reflects
                // the empty adapter.
                adapter.clearAll();
                Analytics.logEvent("clear all confirmed", null);
                onBackPressed();
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog12, which) -> {
                dialog.cancel();
                Analytics.logEvent("clear all cancelled", null);
            });

            dialog.show();
            // Returning false once the dialog is shown keeps this item away from the superclass
            // handler.
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        final JSONObject params = Analytics.newEvent("detail view");
        try {
            // A JSONException is recorded to Crashlytics and the screen event is still logged,
            // just without the package name.
            params.put("package name", packageName);
        } catch(JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        Analytics.logEvent("screen loaded", params);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // Sends through the application instance instead of this activity's context.
        AppController.instance.sendBroadcast(intent);
    }
}
