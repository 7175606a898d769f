/*
 * Shows one app's notifications for a time window given by the launching intent, and returns a
 * summary to the caller when it closes. onCreate reads the package, group position and time frame
 * extras. It builds a BatchBoxPresenter bound to this view and a BatchBoxAdapter that shares that
 * presenter, works out the window, and asks the presenter to load. Results come back through the
 * View2 methods such as showItems, showList and showEmptyState. The enter transition is held in
 * onCreate and released once showItems' header views are about to draw. Back, Up, the empty state
 * and a confirmed clear-all all close through onBackPressed, which builds the RESULT_OK intent.
 */
package com.calrolin.daywise.ui.batchbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.ToolbarActivity;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DetailInboxActivity extends ToolbarActivity implements BatchBoxContract.View2 {

    @BindView(R.id.recyclerView_detail)
    RecyclerView detailRecyclerView;
    @BindView(R.id.textView_appName)
    DaywiseTextView appName;
    @BindView(R.id.imageView_appIcon)
    ImageView appIcon;

    /**
     * Package whose notifications are listed; it also keys the presenter, the analytics properties
     * and the header's label and icon.
     */
    String packageName;
    /**
     * Set in onCreate, replaceable through accept and nulled in onDestroy; the adapter keeps its
     * own reference from construction.
     */
    BatchBoxContract.Presenter presenter;
    /**
     * Handed to the adapter at construction, but showItems gives the adapter a fresh list, after
     * which this field is no longer the adapter's list.
     */
    ArrayList<Object> items;
    /**
     * Row index in the calling group view, or -1 when the extra is absent; returned unchanged in
     * the result intent.
     */
    int groupPosition;

    /**
     * 0 selects the current batch window and any other value selects everything before it; also
     * sent with the loaded event.
     */
    int timeFrame;
    BatchBoxAdapter adapter;

    @Override
    public final void accept(BatchBoxContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_inbox);
        ButterKnife.bind(this);
        showTitleWithBack(R.string.notifications);

        Intent callingIntent = getIntent();
        packageName = callingIntent.getStringExtra("package_name");
        groupPosition = callingIntent.getIntExtra("position_in_group_view", -1);
        timeFrame = callingIntent.getIntExtra("time_frame", 0);
        // The presenter is created before the adapter because the adapter is constructed with it.
        presenter = new BatchBoxPresenter(this, packageName);
        items = new ArrayList<>();
        adapter = new BatchBoxAdapter(items, presenter);

        // The entry transition stays paused until the pre-draw listeners registered in showItems
        // call startPostponedEnterTransition.
        postponeEnterTransition();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        detailRecyclerView.setLayoutManager(mLayoutManager);
        // Change animations are turned off on the default animator, so rows updated in place
        // redraw without a cross-fade.
        detailRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) detailRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        detailRecyclerView.setAdapter(adapter);
        SwipeActions.attachSwipeActions(detailRecyclerView);

        // Both bounds are epoch milliseconds, as the Calendar.setTimeInMillis call below treats
        // them.
        long start = BatchTimeUtils.getCurrentBatchStart();
        long end = BatchTimeUtils.getLatestBatchTimestamp();
        // move the start back one day when it equals the end
        if (start == end) {
            // Example: with start and end both at time T, start becomes the same clock time one
            // calendar day earlier, so the window spans a day instead of being empty.
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(start);
            then.add(Calendar.DAY_OF_YEAR, -1);
            start = then.getTimeInMillis();
        }

        // time frame 0 loads from start to end, any other loads everything up to start
        long startTimestamp = 0, endTimestamp = 0;
        // Example: timeFrame 0 loads (start, end); timeFrame 1 loads (0, start), with 0 as the
        // lower bound.
        if (timeFrame == 0) {
            startTimestamp = start;
            endTimestamp = end;
        } else {
            endTimestamp = start;
        }

        Timber.d("Start timestamp: %d:: End timestamp: %d", startTimestamp, endTimestamp);
        presenter.loadNotifications(packageName, startTimestamp, endTimestamp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every return to the foreground; if adding the package fails, the error goes to
        // Crashlytics and the event is still logged without that property.
        JSONObject screenProperties = AnalyticsLogger.screenProperties("detail view");
        try {
            screenProperties.put("package name", packageName);
        } catch (JSONException jsonException) {
            Crashlytics.logException(jsonException);
        }
        AnalyticsLogger.logEvent("screen loaded", screenProperties);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy Detail");
        // Only this field is cleared; the adapter still holds the presenter it was built with.
        presenter = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inbox_detail_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the clear-all item is handled here; any other item goes to the superclass.
        if (item.getItemId() == R.id.clearAllNotifications) {

            AnalyticsLogger.logEvent("clear all tapped", new JSONObject());
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            // Html.fromHtml lets the confirmation string carry markup such as bold text.
            Spanned fromHtml = Html.fromHtml(getString(R.string.clear_notifications_confirmation));
            dialog.setMessage(fromHtml);
            dialog.setTitle(getString(R.string.clear_all_notifications));
            // Both buttons route to helpers that cancel the dialog themselves before logging.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), (dialogInterface, which) -> confirmClearAll(dialog, dialogInterface, which));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialogInterface, which) -> cancelClearAll(dialog, dialogInterface, which));
            dialog.show();

        } else {
            return super.onOptionsItemSelected(item);
        }

        return false;
    }

    /**
     * The copy is taken before adapter.items is cleared, so the presenter receives every removed
     * entry. Closing then goes through onBackPressed, where the empty list means no
     * first_notification or total_notifications extras are sent.
     */
    private void confirmClearAll(AlertDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.cancel();
        ArrayList<Object> removedItems = new ArrayList<>(adapter.items);
        adapter.presenter.onDeleteAll(removedItems);
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        AnalyticsLogger.logEvent("clear all confirmed", new JSONObject());
        onBackPressed();
    }

    /**
     * Only closes the dialog and logs; the list is left untouched.
     */
    private static void cancelClearAll(AlertDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.cancel();
        AnalyticsLogger.logEvent("clear all cancelled", new JSONObject());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Timber.d("In on back pressed");
        // should_update is always true, whatever happened on this screen.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("should_update", true);
        // The first entry may be a GroupHeader, which puts the first notification at index 1. An
        // empty list returns no notification and no count. Any entry that is not a GroupHeader
        // must be a NotificationDaywise, or the cast fails.
        if (adapter.items.size() > 0) {
            resultIntent.putExtra("first_notification", adapter.items.get(0) instanceof GroupHeader ? (NotificationDaywise) adapter.items.get(1) : (NotificationDaywise) adapter.items.get(0));
            resultIntent.putExtra("total_notifications", adapter.countNotifications());
        }
        // The group position is returned even when the list is empty.
        resultIntent.putExtra("position_in_group_view", groupPosition);
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    @Override
    public final void showEmptyState() {
        onBackPressed();
    }

    @Override
    public void sendBroadcast(Intent intent) {
        AppController.getAppContext().sendBroadcast(intent);
    }

    @Override
    public final void showOpened(NotificationDaywise daywise) {
        String notificationId = daywise.id;
        String notificationPackage = daywise.packageName;

        Intent providePendingIntent = new Intent();
        providePendingIntent.setAction("GET_PENDING_INTENT");
        providePendingIntent.putExtra("notification_id", notificationId);
        providePendingIntent.putExtra("package_name", notificationPackage);
        sendBroadcast(providePendingIntent);

        String appLabel = DeviceUtils.getAppLabel(daywise.packageName,
            AppController.getAppContext());
        Toast.makeText(this,
            getString(R.string.opening_app_name, appLabel),
            Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showList() {
        int count = this.adapter.countNotifications();
        this.appName.setText(String.format(Locale.US, "%s (%d)", DeviceUtils.getAppLabel(packageName,
            AppController.getAppContext()), count));
    }

    @Override
    public final void showItems(List<Object> items) {
        // The adapter gets its own copy, so later changes to the caller's list do not reach it,
        // and then fully rebinds.
        this.adapter.items = new ArrayList<>(items);
        this.adapter.notifyDataSetChanged();

        JSONObject properties = AnalyticsLogger.screenProperties("detail view");
        try {
            properties.put("package name", packageName);
            properties.put("count", this.adapter.countNotifications());
            properties.put("time frame", timeFrame);
        } catch (JSONException jsonException) {
            Crashlytics.logException(jsonException);
        }
        AnalyticsLogger.logEvent("detail inbox loaded", properties);
        // Uses the same label-and-count format as showList.
        this.appName.setText(String.format(Locale.US, "%s (%d)", DeviceUtils.getAppLabel(packageName,
            AppController.getAppContext()), this.adapter.countNotifications()));
        // Sets the icon for the package in the header.
        this.appIcon.setImageDrawable(DeviceUtils.getAppIcon(packageName,
            AppController.getAppContext()));

        // The views are captured in locals so each anonymous listener can refer to its own view.
        ImageView appIcon = this.appIcon;
        DaywiseTextView appName = this.appName;
        // Each listener removes itself on its first pre-draw, so one showItems call resumes the
        // transition at most once per header view. Returning true lets that frame draw.
        appIcon.getViewTreeObserver().addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public final boolean onPreDraw() {
                    appIcon.getViewTreeObserver().removeOnPreDrawListener(this);
                    startPostponedEnterTransition();
                    return true;
                }
            });
        appName.getViewTreeObserver().addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public final boolean onPreDraw() {
                    appName.getViewTreeObserver().removeOnPreDrawListener(this);
                    startPostponedEnterTransition();
                    return true;
                }
            });
    }

    @Override
    public final void showFeedback(NotificationDaywise daywise, int feedbackType, String feedbackText, String notificationId, String originalFeedback, String uniqueString, String feedbackSign, int actionType, int feedbackSheetsShownCount) {
        NotificationFeedbackSheet.showFeedbackSheet("detail view",
            this,
            getLayoutInflater().inflate(R.layout.sheet_personalize_options, null),
            daywise,
            feedbackType,
            feedbackText,
            notificationId,
            originalFeedback,
            uniqueString,
            feedbackSign,
            actionType,
            feedbackSheetsShownCount,
            detailRecyclerView).show();
    }
}
