/*
 * Shows the inbox of grouped notifications and the countdown to the next batch, and lets the user
 * pause or resume batching and clear the list. BatchBoxPresenter2 is built in onCreate and pushes
 * results back through the View2 callbacks: showNotifications fills BatchBoxAdapter2, and
 * showTimeRange fills the empty-state panel and starts a NextBatchCountDownTimer or
 * PauseCountDownTimer. onResume decides whether to reload, using isListLoaded and lastUpdateTime
 * against the latest batch timestamp. Both timers read this fragment's package-visible fields
 * (adapter, recyclerView, timer views, presenter, isTimerRunning), so onCreateView must have bound
 * the views before any timer ticks. The "pause_batching_on" preference is written by the pause and
 * resume dialogs and read when resuming and when showing the time range.
 */
package com.calrolin.daywise.ui.home;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchAlarmScheduler;
import com.calrolin.daywise.CheckServiceStatus;
import com.calrolin.daywise.NotificationPoster;
import com.calrolin.daywise.R;
import com.calrolin.daywise.broadcastreceivers.BatchNotificationActionBroadcastReceiver;
import com.calrolin.daywise.notificationservice.ListenerHelper;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.batchbox.BatchBoxAdapter2;
import com.calrolin.daywise.ui.batchbox.BatchBoxPresenter2;
import com.calrolin.daywise.ui.batchbox.BatchEntry;
import com.calrolin.daywise.ui.batchbox.BatchTimeUtils;
import com.calrolin.daywise.ui.batchbox.NotificationDetailContract;
import com.calrolin.daywise.ui.batchbox.NotificationFeedbackSheet;
import com.calrolin.daywise.ui.batchbox.SwipeActions;
import com.calrolin.daywise.ui.customviews.CircularProgressBar;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DateUtils;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.system.NotificationBuilder;
import com.wang.avi.AVLoadingIndicatorView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as the presenter's view and as a HomeActivity listener; onNotificationUpdated is the
 * HomeActivity callback that patches single rows without a full reload.
 */
public class GroupInboxFragment extends ToolbarFragment implements NotificationDetailContract.View2, HomeActivity.HomeActivityListener {

    /**
     * Set to true by each timer's onTick and to false by its onFinish; onPause cancels batchTimer
     * only while this is true.
     */
    boolean isTimerRunning;
    /**
     * The hosting activity, cast in onAttach; several view callbacks forward straight to it, so it
     * must be set before onResume runs.
     */
    protected HomeListener navigationListener;
    @BindView(R.id.recyclerView_group)
    RecyclerView recyclerView;
    @BindView(R.id.loadingIndicator)
    AVLoadingIndicatorView avLoadingIndicatorView;
    @BindView(R.id.animation_view)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.textview_congrats)
    DaywiseTextView textViewDeleteAllCongrats;
    @BindView(R.id.empty_state_image)
    ImageView imageViewEmptyState;
    @BindView(R.id.empty_state_caption)
    DaywiseTextView textViewEmptyStateCaption;
    @BindView(R.id.empty_state_text)
    DaywiseTextView textViewEmptyStateText;
    @BindView(R.id.textView_countdownTimer)
    DaywiseTextView textViewEmptyStateTimer;
    @BindView(R.id.textView_nextBatchTime)
    DaywiseTextView textViewEmptyStateNextBatch;
    @BindView(R.id.textView_nextBatchTitle)
    DaywiseTextView textViewNextBatchTitle;
    @BindView(R.id.progressBar_timeTillNextBatch)
    CircularProgressBar circularProgressBar;
    @BindView(R.id.relativeLayout_batchStatus)
    CardView batchStatus;
    @BindView(R.id.fab)
    FloatingActionButton pauseButton;
    @BindView(R.id.empty_state_layout)
    RelativeLayout emptyStateLayout;

    /**
     * Set through accept by the presenter's constructor; onCreate assigns the same
     * BatchBoxPresenter2 anyway.
     */
    NotificationDetailContract.Listener presenter;
    /**
     * Built once in onCreate; showNotifications later swaps in its items and counts, and the
     * countdown timers call setBatchStatus on it.
     */
    BatchBoxAdapter2 adapter;
    /**
     * Holds the list last handed over by showNotifications; its size decides the empty-state
     * visibility and whether the clear-all menu item is shown.
     */
    private List<Object> notificationList;
    /**
     * Holds at most one live countdown; showTimeRange cancels the old one before it assigns a new
     * one.
     */
    private CountDownTimer batchTimer;
    /**
     * Stays false until the first refreshList, which forces a full reload on the first onResume
     * after onCreate.
     */
    private boolean isListLoaded;
    /**
     * Set in onResume and reset to 0 by setupRecyclerView; recordLoadTime subtracts it from
     * loadEndTime.
     */
    private long loadStartTime;
    private long loadEndTime;
    /**
     * The activity, captured in setupRecyclerView or lazily in showNotifications; the resume
     * dialog and the pause toast use it.
     */
    private Context context;
    private MenuItem clearAllMenuItem;
    /**
     * Wall-clock milliseconds of the last refreshList; starting at 0 makes any positive batch
     * timestamp count as newer in isRefreshDue.
     */
    private long lastUpdateTime = 0;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public GroupInboxFragment() {
    }

    @Override
    public final void accept(NotificationDetailContract.Listener presenter) {
        this.presenter = presenter;
    }

    /**
     * The list is created before the adapter and the presenter, so both start out tied to this
     * fragment's list. setHasOptionsMenu makes the framework call the menu callbacks below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("In on create");
        setHasOptionsMenu(true);
        notificationList = new ArrayList<>();
        presenter = new BatchBoxPresenter2(this);
        adapter = new BatchBoxAdapter2(notificationList, presenter);
        isListLoaded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("In on create view");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_group_inbox, container, false);
        // Binding must come before setupRecyclerView and before any use of a @BindView field, or
        // those fields are still null.
        ButterKnife.bind(this, view);
        setupRecyclerView();
        // Swipe handling is attached after the adapter is set on the RecyclerView.
        SwipeActions.attachSwipeActions(recyclerView);
        // Only when a listener is present does it receive the inbox string resource through
        // onStartChanged.
        if (listener != null) {
            listener.onStartChanged(R.string.inbox);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("In on start");
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("In on resume");
        // The click handlers are re-registered on each resume; both of them only ask the presenter
        // to refresh.
        imageViewEmptyState.setOnClickListener(this::onEmptyStateClicked);
        textViewEmptyStateNextBatch.setOnClickListener(this::onNextBatchClicked);
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only reported to Crashlytics; the "screen loaded" event is still
        // logged, with whatever the object holds.
        try {
            jsonObject.put("screen name", "inbox");
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        AnalyticsLogger.logEvent("screen loaded", jsonObject);
        // Without notification access, while attached to an activity, control passes to
        // navigationListener.onClearAll and the method returns early. In that case no service
        // check, reload or FAB update happens.
        if (!ListenerHelper.isNotificationAccessGranted() && getActivity() != null) {
            navigationListener.onClearAll();
            return;
        }
        // Enqueues a CheckServiceStatus job tagged "app open"; any exception is logged and
        // swallowed, so the resume continues.
        Intent jobIntent = new Intent(AppController.getAppContext(), CheckServiceStatus.class);
        jobIntent.putExtra("source", "app open");
        try {
            CheckServiceStatus.enqueueCheck(AppController.getAppContext(), jobIntent);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());
        // onRetry is called on each resume that gets past the access check, before the reload
        // decision below.
        presenter.onRetry();
        // Starts the load-time measurement that recordLoadTime finishes, either right away or
        // after showNotifications.
        this.loadStartTime = currentTimestamp.getTime();
        if (getActivity() != null) {
            // Re-runs onPrepareOptionsMenu so the clear-all item matches the current list size.
            getActivity().invalidateOptionsMenu();
        }
        // The FAB shows a play icon while batching is paused and a pause icon otherwise.
        if (preferences.getBoolean("pause_batching_on", false)) {
            pauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_24px);
        } else {
            pauseButton.setImageResource(R.drawable.ic_pause_white_24dp);
        }
        // Full reload on the first resume or when a batch has been delivered since the last load;
        // otherwise the cached list is kept and only the empty state and timing are refreshed.
        if (!isListLoaded) {
            refreshList();
        } else if (isRefreshDue()) {
            refreshList();
        } else {
            // With no reload, the presenter gets the current time and the load is logged at once
            // with the cached counts.
            presenter.onDateSelected(Calendar.getInstance().getTimeInMillis());
            recordLoadTime(true);
            if (notificationList.size() == 0) {
                Timber.d("load inbox: setting empty state to visible");
                emptyStateLayout.setVisibility(View.VISIBLE);
                // alphaBy(1) raises the current alpha by 1 over 200 ms, fading the panel in from
                // transparent.
                emptyStateLayout.animate().alphaBy(1).setDuration(200).start();
            } else {
                emptyStateLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Both the empty-state image and the next-batch label trigger the same presenter refresh.
     */
    private void onEmptyStateClicked(View v) {
        presenter.onRefresh();
    }

    private void onNextBatchClicked(View v) {
        presenter.onRefresh();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only a timer marked as running is cancelled; the next showTimeRange call creates a fresh
     * one.
     */
    @Override
    public void onPause() {
        super.onPause();
        Timber.d("In on pause");
        if (isTimerRunning) {
            batchTimer.cancel();
        }
    }


    /**
     * When batching is paused, it asks for confirmation to resume. Otherwise it offers four pause
     * lengths in a custom dialog whose own buttons do the work.
     */
    @OnClick(R.id.fab)
    void onPauseResumeButtonClicked() {
        Timber.d("Pause button clicked");
        if (preferences.getBoolean("pause_batching_on", false)) {
            AnalyticsLogger.logEvent("resume tapped", new JSONObject());
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            Calendar today = Calendar.getInstance();
            Calendar resumeCal = Calendar.getInstance();
            // Reads the resume time that onPauseOptionConfirmed stored when the pause began.
            long resumeBatchTimeStamp = preferences.getLong("resume_batching_timestamp");
            resumeCal.setTimeInMillis(resumeBatchTimeStamp);
            String resumeTime;
            // Only the day of the month is compared. Example: at 23:00 on the 5th, a resume at
            // 07:00 on the 6th gives the label "07:00-style time, Tomorrow".
            if (today.get(Calendar.DAY_OF_MONTH) != resumeCal.get(Calendar.DAY_OF_MONTH)) {
                resumeTime = DateUtils.formatTimeOfDay(resumeBatchTimeStamp) + ", Tomorrow";
            } else {
                resumeTime = DateUtils.formatTimeOfDay(resumeBatchTimeStamp);
            }
            // The formatted string resource is parsed as HTML, so markup in it renders as styling
            // in the message.
            alertDialog.setMessage(Html.fromHtml(getString(R.string.batching_is_currently_pause_till, resumeTime)));
            alertDialog.setTitle(R.string.resume_batching);
            // The dialog itself is passed to both handlers so they can cancel it.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), (dialog, which) -> onResumeConfirmed(alertDialog, dialog, which));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> onResumeCancelled(alertDialog, dialog, which));
            alertDialog.show();
        } else {
            AnalyticsLogger.logEvent("pause tapped", new JSONObject());
            View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pause_batching, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            getActivity();
            // The calendar is advanced cumulatively, by +1, then +1, then +2 hours. Starting at
            // 10:15, the labels read 11:15, 12:15 and 14:15, matching 1, 2 and 4 hours.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR, 1);
            RadioButton radioButtonOption1 = dialogLayout.findViewById(R.id.radioButton_pauseOption1);
            radioButtonOption1.setText("For 1 hour (Till " + DateUtils.formatTimeOfDay(calendar.getTimeInMillis()) + ")");
            calendar.add(Calendar.HOUR, 1);
            RadioButton radioButtonOption2 = dialogLayout.findViewById(R.id.radioButton_pauseOption2);
            radioButtonOption2.setText("For 2 hours (Till " + DateUtils.formatTimeOfDay(calendar.getTimeInMillis()) + ")");
            calendar.add(Calendar.HOUR, 2);
            RadioButton radioButtonOption3 = dialogLayout.findViewById(R.id.radioButton_pauseOption3);
            radioButtonOption3.setText("For 4 hours (Till " + DateUtils.formatTimeOfDay(calendar.getTimeInMillis()) + ")");
            RadioButton radioButtonOption4 = dialogLayout.findViewById(R.id.radioButton_pauseOption4);
            // The first-batch value is split into hour (divided by 60) and minute (remainder of
            // 60). For example, 450 gives 7 and 30. ", Tomorrow" is added when the returned day of
            // year differs from today's.
            Calendar tomorrow7am = DeviceUtils.getTodayAtOrTomorrow(AppController.getSettingsStore().getFirstBatchHour() / 60, AppController.getSettingsStore().getFirstBatchHour() % 60, 0);
            Calendar today = Calendar.getInstance();
            if (tomorrow7am.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                radioButtonOption4.setText("Till " + DateUtils.formatTimeOfDay(tomorrow7am.getTimeInMillis()));
            } else {
                radioButtonOption4.setText("Till " + DateUtils.formatTimeOfDay(tomorrow7am.getTimeInMillis()) + ", Tomorrow");
            }
            // Pre-checking option 1 means the confirm handler normally sees one of the four radio
            // ids.
            radioButtonOption1.setChecked(true);
            RadioGroup radioGroup = dialogLayout.findViewById(R.id.radioGroup_pauseOptions);
            // These are buttons inside the inflated layout rather than dialog buttons, so each
            // handler dismisses the dialog itself.
            dialogLayout.findViewById(R.id.button_startPause).setOnClickListener(view -> onPauseOptionConfirmed(radioGroup, alertDialog, view));
            dialogLayout.findViewById(R.id.button_cancelDialog).setOnClickListener(view -> onPauseDialogCancelled(alertDialog, view));
            alertDialog.setView(dialogLayout);
            alertDialog.show();
        }
    }

    /**
     * Returns true when a batch was stamped after the last reload. Example: lastUpdateTime 10:00
     * and latest batch 11:00 gives true, so the next resume reloads.
     */
    private boolean isRefreshDue() {
        return lastUpdateTime < BatchTimeUtils.getLatestBatchTimestamp();
    }

    /**
     * The time is stamped before loading starts, so isRefreshDue compares later batches against
     * this reload.
     */
    private void refreshList() {
        isListLoaded = true;
        lastUpdateTime = Calendar.getInstance().getTimeInMillis();
        showLoadingState();
    }

    /**
     * Calls onLoadMore on the adapter's listener, then empties the adapter's items in place and
     * redraws. After showNotifications has run, adapter.items and notificationList are the same
     * list, so notificationList is emptied too.
     */
    private void onClearAllConfirmed(final AlertDialog alertDialog, DialogInterface dialogInterface, int which) {
        alertDialog.cancel();
        BatchBoxAdapter2 batchBoxAdapter = adapter;
        batchBoxAdapter.listener.onLoadMore();
        batchBoxAdapter.items.clear();
        batchBoxAdapter.notifyDataSetChanged();
        AnalyticsLogger.logEvent("clear all confirmed", new JSONObject());
    }

    /**
     * Static because it touches only the dialog and the analytics logger.
     */
    private static void onClearAllCancelled(final AlertDialog alertDialog, DialogInterface dialogInterface, int which) {
        alertDialog.cancel();
        AnalyticsLogger.logEvent("clear all cancelled", new JSONObject());
    }

    /**
     * Inflates the inbox menu and keeps a handle on the clear-all item, hidden while the list is
     * empty.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Timber.d("IBF:In onCreateOptionsMenu");
        inflater.inflate(R.menu.inbox, menu);
        clearAllMenuItem = menu.findItem(R.id.clearAllNotifications);
        if (notificationList.size() == 0) {
            clearAllMenuItem.setVisible(false);
        } else {
            clearAllMenuItem.setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns true only for clear-all, which only opens a confirmation dialog; any other item
     * returns false so other handlers can process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.clearAllNotifications) {
            Timber.d("Clear all button clicked");
            AnalyticsLogger.logEvent("clear all tapped", new JSONObject());
            final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
            alertDialog.setMessage(Html.fromHtml(getString(R.string.clear_notifications_confirmation)));
            alertDialog.setTitle(R.string.clear_all_notifications);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), (dialog, which) ->
                    onClearAllConfirmed(alertDialog, dialog, which));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) ->
                    onClearAllCancelled(alertDialog, dialog, which));
            alertDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Runs after each invalidateOptionsMenu call from onResume and showNotifications, so clear-all
     * visibility tracks the newest list.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        clearAllMenuItem = menu.findItem(R.id.clearAllNotifications);
        if (notificationList.size() == 0) {
            clearAllMenuItem.setVisible(false);
        } else {
            clearAllMenuItem.setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The host must implement HomeListener; otherwise the cast failure is rethrown with a message
     * naming the host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            navigationListener = (HomeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnNavigateListener");
        }
    }

    /**
     * Called from onCreateView and again after the clear-all animation. Each call installs a new
     * layout manager and animator and resets the load timestamps to 0.
     */
    private void setupRecyclerView() {
        context = getActivity();
        loadStartTime = loadEndTime = 0;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The cast is valid because DefaultItemAnimator extends SimpleItemAnimator. Turning off
        // change animations makes notifyItemChanged redraw a row without a crossfade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Presenter callback carrying a freshly loaded list. The list replaces both the fragment's and
     * the adapter's list before the menu, the empty state and the load timing are updated.
     */
    @Override
    public final void showNotifications(List<Object> notificationList, int todayCount, int olderCount, boolean recordAnalytics) {
        this.notificationList = notificationList;
        BatchBoxAdapter2 adapter = this.adapter;
        Timber.d("in set list: %d::%d", todayCount, olderCount);
        adapter.items = notificationList;
        adapter.todayCount = todayCount;
        adapter.olderCount = olderCount;
        adapter.notifyDataSetChanged();
        avLoadingIndicatorView.b();
        if (context == null) {
            context = getActivity();
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        // Until the tutorial flag is set, the notification of the first BatchEntry in the list
        // goes to onNotificationOpened. Items of other types are skipped, and nothing is sent if
        // none is a BatchEntry.
        if (notificationList.size() > 0 && !preferences.getBoolean("is_inbox_tutorial_shown", false)) {
            NotificationDaywise notificationFromList = null;
            for (Object object : notificationList) {
                if (object instanceof BatchEntry) {
                    notificationFromList = ((BatchEntry) object).notification;
                    break;
                }
            }
            if (notificationFromList != null) {
                navigationListener.onNotificationOpened(notificationFromList);
            }
        }
        if (notificationList.size() == 0) {
            Timber.d("populate: setting empty state to visible");
            emptyStateLayout.setVisibility(View.VISIBLE);
            emptyStateLayout.animate().alphaBy(1).setDuration(200).start();
        } else {
            emptyStateLayout.setVisibility(View.INVISIBLE);
        }
        // The clear-all animation path passes false, so only real loads emit an "inbox loaded"
        // event.
        recordLoadTime(recordAnalytics);
    }

    /**
     * The position must index a BatchEntry in notificationList, or the cast throws. The sheet is
     * tagged "group view" and gets the RecyclerView along with the rule options.
     */
    @Override
    public final void showFeedbackOptions(int position, String ruleRuleCategory, String ruleValue, String appLabel, String packageName, String notificationCategory, int appRadio, int genericRadio) {
        View view = getLayoutInflater().inflate(R.layout.sheet_personalize_options, null);
        NotificationDaywise notification = ((BatchEntry) notificationList.get(position)).notification;
        NotificationFeedbackSheet.showFeedbackSheet("group view", getActivity(), view,
                notification, position, ruleRuleCategory, ruleValue, appLabel, packageName,
                notificationCategory, appRadio, genericRadio, recyclerView)
                .show();

    }

    /**
     * Plays the Lottie clear animation, then fades the congrats text in over 1000 ms. After a
     * further 1000 ms it resets the list and fades both views out over 500 ms, and the last fade's
     * end re-renders the list. Clearing old listeners first stops repeated calls from stacking
     * callbacks.
     */
    @Override
    public final void playClearAllAnimation() {
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                textViewDeleteAllCongrats.animate().alphaBy(1).setDuration(1000).setListener(
                        new Animator.AnimatorListener() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                // The Handler is created on the thread running the animator
                                // callback, so the reset runs on that same looper 1000 ms later.
                                new Handler().postDelayed(
                                        () -> resetAfterClearAnimation(), 1000);
                            }

                            // Rebuilds the RecyclerView setup before fading out, so the list shown
                            // afterwards uses a fresh layout manager.
                            private void resetAfterClearAnimation() {
                                setupRecyclerView();
                                lottieAnimationView.animate().alphaBy(-1).setDuration(500).start();
                                textViewDeleteAllCongrats.animate().alphaBy(-1).setDuration(500).setListener(
                                        new Animator.AnimatorListener() {
                                            @Override
                                            public final void onAnimationEnd(Animator animation) {
                                                lottieAnimationView.setVisibility(View.INVISIBLE);
                                                // Passes counts of 0 and 0 and false for analytics,
                                                // so the list is redrawn without logging a load.
                                                showNotifications(notificationList, 0, 0, false);
                                            }

                                            @Override
                                            public final void onAnimationStart(Animator animation) {
                                            }

                                            @Override
                                            public final void onAnimationCancel(Animator animation) {
                                            }

                                            @Override
                                            public final void onAnimationRepeat(Animator animation) {
                                            }
                                        });
                            }

                            @Override
                            public final void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public final void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public final void onAnimationRepeat(Animator animation) {
                            }
                        });
            }

            @Override
            public final void onAnimationStart(Animator animation) {
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Called only from refreshList; the presenter is asked to load through onDismiss while the
     * loading indicator is switched on.
     */
    private void showLoadingState() {
        Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());
        currentTimestamp.getTime();
        presenter.onDismiss();
        avLoadingIndicatorView.a();
    }

    /**
     * Fills the empty-state panel and starts the matching countdown. It does nothing unless the
     * fragment is resumed, and it cancels any earlier timer so that only one ticks.
     */
    @Override
    public final void showTimeRange(String nextBatchTime, int category, final long batchStartTimeMs, final long batchEndTimeMs) {
        Timber.d("in update next batch time");
        if (!isResumed()) {
            return;
        }
        if (batchTimer != null) {
            batchTimer.cancel();
        }
        final String date = nextBatchTime;
        int value = 0;
        if (preferences.getBoolean("pause_batching_on", false)) {
            if (listener != null) {
                listener.onSelectionChanged(R.color.warm_grey);
                listener.onEndChanged(R.color.pause_grey);
            }
            // Paused branch: category 1 maps to sleep, 2 and 3 map to work, and 4 or any other
            // value maps to family.
            switch (category) {
                case 1:
                    value = R.drawable.sleep;
                    break;
                case 4:
                default:
                    value = R.drawable.family;
                    break;
                case 2: // fall through
                case 3:
                    value = R.drawable.work;
                    break;
            }
            imageViewEmptyState.setImageResource(value);
            // Saturation 0 turns the image greyscale while paused; the other branch clears the
            // filter again.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imageViewEmptyState.setColorFilter(filter);
            textViewEmptyStateCaption.setText(R.string.batching_is_paused);
            textViewEmptyStateText.setText(R.string.notifications_will_be_delivered_instantly);
            textViewNextBatchTitle.setText(R.string.batching_resumes_in);
            int emptyStateValue = value;
            String text = getString(R.string.at_time, date);
            Spannable spannable = new SpannableString(text);
            Spannable spannable1 = spannable;
            // Colours the characters from index 3 to the end. For a 10-character string, indices 3
            // through 9 take colorPrimary.
            spannable.setSpan(new ForegroundColorSpan(AppController.getAppContext().getResources().getColor(R.color.colorPrimary)), 3, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViewEmptyStateNextBatch.setText(spannable1, TextView.BufferType.SPANNABLE);
            circularProgressBar.setVisibility(View.VISIBLE);
            // batchEndTimeMs is the bar maximum and batchStartTimeMs the countdown length. For
            // example, 1,800,000 against a maximum of 3,600,000 starts the bar at half and lowers
            // it each second.
            circularProgressBar.setProgressMax(batchEndTimeMs);
            this.batchTimer = new PauseCountDownTimer(this, batchStartTimeMs, emptyStateValue, date, batchEndTimeMs);
            this.batchTimer.start();
        } else {
            if (listener != null) {
                listener.onSelectionChanged(R.color.colorPrimaryDark);
                listener.onEndChanged(R.color.colorPrimary);
            }
            circularProgressBar.setVisibility(View.VISIBLE);
            circularProgressBar.setProgressMax(batchEndTimeMs);
            textViewNextBatchTitle.setText(R.string.next_batch_arrives_in);
            // Active branch: categories 1 to 4 set the image and texts, while any other value only
            // picks the family icon for the timer and leaves the panel as it was.
            switch (category) {
                case 1:
                    imageViewEmptyState.setImageResource(R.drawable.sleep);
                    textViewEmptyStateCaption.setText(R.string.protect_your_time);
                    textViewEmptyStateText.setText(R.string.sleep_peacefully_at_night);
                    value = R.drawable.sleep;
                    break;
                case 2: // fall through
                case 3:
                    imageViewEmptyState.setImageResource(R.drawable.work);
                    textViewEmptyStateCaption.setText(R.string.protect_your_time);
                    textViewEmptyStateText.setText(R.string.work_with_focus);
                    value = R.drawable.work;
                    break;
                case 4:
                    imageViewEmptyState.setImageResource(R.drawable.family);
                    value = R.drawable.family;
                    textViewEmptyStateCaption.setText(R.string.protect_your_time);
                    textViewEmptyStateText.setText(R.string.enjoy_interruption_free_time_with_family);
                    break;
                default:
                    value = R.drawable.family;
                    break;
            }
            imageViewEmptyState.clearColorFilter();
            int emptyStateValue = value;
            this.batchTimer = new NextBatchCountDownTimer(this, batchStartTimeMs, emptyStateValue, date, batchEndTimeMs);
            this.batchTimer.start();
            String text = getString(R.string.at_time, date);
            Spannable spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(AppController.getAppContext().getResources().getColor(R.color.colorPrimary)), 3, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViewEmptyStateNextBatch.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Reaches into the bottom navigation view: child 0 is the menu view and its child 1 is the
     * second tab. Adding the badge only below three children keeps repeated calls from stacking
     * badges.
     */
    @Override
    public final void showPersonalizeDot() {
        if (getActivity() != null) {
            // Adds a dot badge to the second bottom navigation item
            BottomNavigationMenuView navItemView = (BottomNavigationMenuView) ((BottomNavigationView) getActivity().findViewById(R.id.navigationView)).getChildAt(0);
            BottomNavigationItemView view = (BottomNavigationItemView) navItemView.getChildAt(1);
            if (view.getChildCount() < 3) {
                View badgeView = LayoutInflater.from(getActivity()).inflate(R.layout.item_badge, navItemView, false);
                badgeView.setId(R.id.dot);
                view.addView(badgeView);
            }
        }
    }

    /**
     * The arguments are passed on reordered, with categoryIndex before actionUri.
     */
    @Override
    public final void showAdBanner(String packageName, ImageView iconView, DaywiseTextView textView, int actionUri, int categoryIndex) {
        navigationListener.bindAppCard(packageName, categoryIndex, actionUri, iconView, textView);
    }

    /**
     * Forwards the notification to navigationListener.onNotificationDismissed.
     */
    @Override
    public final void showNotificationDetail(NotificationDaywise notification) {
        navigationListener.onNotificationDismissed(notification);
    }

    /**
     * Forwards to navigationListener.onRefresh.
     */
    @Override
    public final void showError() {
        Timber.d("In open batch settings");
        navigationListener.onRefresh();
    }

    /**
     * Skipped unless resumed. The elapsed time is loadEndTime minus loadStartTime, so a start of
     * 1000 and an end of 1350 logs "350 ms" when enableLogs is set.
     */
    private void recordLoadTime(boolean enableLogs) {
        if (!isResumed()) {
            return;
        }
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        this.loadEndTime = currentTimeMillis;
        int todaySize = adapter.todayCount;
        int olderSize = adapter.olderCount;
        if (enableLogs) {
            logInboxLoaded(todaySize, olderSize, loadEndTime - loadStartTime);
        }
        Timber.d("Load time %d", loadEndTime - loadStartTime);
    }

    /**
     * Locale.US keeps the digits in the "time taken to load" value ASCII on any device locale.
     */
    private static void logInboxLoaded(int todaySize, int olderSize, long loadTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("number of notifications in today", todaySize);
            jsonObject.put("number of notifications in older", olderSize);
            jsonObject.put("time taken to load", String.format(Locale.US, "%d ms", loadTime));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        AnalyticsLogger.logEvent("inbox loaded", jsonObject);
    }

    /**
     * Turns the chosen option into a resume time and schedules the resume alarm. It then stores
     * the start and resume timestamps, posts the paused-batching notification, sets the pause flag
     * and reloads. The default branch schedules no alarm and stores the current time as the resume
     * time.
     */
    private void onPauseOptionConfirmed(RadioGroup radioGroup, final AlertDialog alertDialog, View view) {
        long bigBatchStartStamp;
        String type;
        Context context = this.context;
        int radioSelectedIndex = radioGroup.getCheckedRadioButtonId();
        String timeOfDay;
        Calendar todayCal = Calendar.getInstance();
        timeOfDay = "All notifications will be delivered instantly ";
        // Each case adds hours to the current time and hands the alarm only hour, minute and
        // second. Adding 1 hour at 23:30 therefore gives the alarm 00:30, while the stored
        // timestamp falls on the next day.
        switch (radioSelectedIndex) {
            case R.id.radioButton_pauseOption1:
                todayCal.add(Calendar.HOUR_OF_DAY, 1);
                timeOfDay = "All notifications will be delivered instantly for 1 hour (Till " + DateUtils.formatTimeOfDay(todayCal.getTimeInMillis()) + ")";
                bigBatchStartStamp = todayCal.getTimeInMillis();
                BatchAlarmScheduler.scheduleResume(AppController.getAppContext(),
                        todayCal.get(Calendar.HOUR_OF_DAY),
                        todayCal.get(Calendar.MINUTE),
                        todayCal.get(Calendar.SECOND));
                type = "1 hour";
                break;

            case R.id.radioButton_pauseOption2:
                todayCal.add(Calendar.HOUR_OF_DAY, 2);
                timeOfDay = "All notifications will be delivered instantly for 2 hours (Till " + DateUtils.formatTimeOfDay(todayCal.getTimeInMillis()) + ")";
                bigBatchStartStamp = todayCal.getTimeInMillis();
                BatchAlarmScheduler.scheduleResume(AppController.getAppContext(),
                        todayCal.get(Calendar.HOUR_OF_DAY),
                        todayCal.get(Calendar.MINUTE),
                        todayCal.get(Calendar.SECOND));
                type = "2 hours";
                break;

            case R.id.radioButton_pauseOption3:
                todayCal.add(Calendar.HOUR_OF_DAY, 4);
                timeOfDay = "All notifications will be delivered instantly for 4 hours (Till " + DateUtils.formatTimeOfDay(todayCal.getTimeInMillis()) + ")";
                bigBatchStartStamp = todayCal.getTimeInMillis();
                BatchAlarmScheduler.scheduleResume(AppController.getAppContext(),
                        todayCal.get(Calendar.HOUR_OF_DAY),
                        todayCal.get(Calendar.MINUTE),
                        todayCal.get(Calendar.SECOND));
                type = "4 hours";
                break;

            case R.id.radioButton_pauseOption4:
                // Uses the same first-batch hour and minute as the dialog label, so the toast and
                // the alarm match what the user picked.
                todayCal = DeviceUtils.getTodayAtOrTomorrow(AppController.getSettingsStore().getFirstBatchHour() / 60,
                        AppController.getSettingsStore().getFirstBatchHour() % 60, 0);
                Calendar today = Calendar.getInstance();
                if (todayCal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                    timeOfDay = "All notifications will be delivered instantly till " + DateUtils.formatTimeOfDay(todayCal.getTimeInMillis());
                } else {
                    timeOfDay = "All notifications will be delivered instantly till " + DateUtils.formatTimeOfDay(todayCal.getTimeInMillis()) + ", Tomorrow";
                }
                bigBatchStartStamp = todayCal.getTimeInMillis();
                BatchAlarmScheduler.scheduleResume(AppController.getAppContext(),
                        AppController.getSettingsStore().getFirstBatchHour() / 60,
                        AppController.getSettingsStore().getFirstBatchHour() % 60,
                        0);
                type = "Tomorrow";
                break;
            default:
                bigBatchStartStamp = todayCal.getTimeInMillis();
                type = "";
                break;
        }
        // Uses the activity context captured earlier rather than the application context.
        Toast.makeText(context, timeOfDay, Toast.LENGTH_LONG).show();
        AppPreferences appPrefs = AppController.getSettingsStore();
        appPrefs.putLong("start_pause_timestamp", Calendar.getInstance().getTimeInMillis());
        appPrefs.putLong("resume_batching_timestamp", bigBatchStartStamp);
        String message = DateUtils.formatTimeOfDay(bigBatchStartStamp);
        Context appContext = AppController.getAppContext();
        Resources resources = appContext.getResources();
        String title = resources.getString(R.string.batching_is_paused);
        String content = resources.getString(R.string.daywise_will_resume_batching_at_x, message);
        // Request codes 1111 and 1112 keep the two PendingIntents apart. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing one with the same code, and CLEAR_TASK starts
        // HomeActivity in a fresh task.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(appContext, 1111, new Intent(appContext, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(appContext, 1112,
                new Intent(appContext, BatchNotificationActionBroadcastReceiver.class)
                        .setAction("pause_batching_notification_deleted"), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationPoster.postNotification(NotificationBuilder.build("warning", mainPendingIntent, dismissPendingIntent, title, content, R.drawable.batch_icon_second, false, false),
                "notification_type_paused_batching");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        AnalyticsLogger.logEvent("pause activated", jsonObject);
        // The pause flag is set last, so the following refreshList and showTimeRange take the
        // paused branch.
        preferences.putBoolean("pause_batching_on", true);
        pauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_24px);
        refreshList();
        alertDialog.dismiss();
    }

    private static void onPauseDialogCancelled(final AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Clears the pause flag and stamps the current time as the resume time. It then cancels
     * notification id 700, restores the pause icon and forces a reload.
     */
    private void onResumeConfirmed(final AlertDialog alertDialog, DialogInterface dialogInterface, int which) {
        alertDialog.cancel();
        preferences.putBoolean("pause_batching_on", false);
        preferences.putLong("resume_batching_timestamp", Calendar.getInstance().getTimeInMillis());
        AppController.getAppPrefs().getNotificationManager().cancel(700);
        AnalyticsLogger.logEvent("resume batching confirmed", new JSONObject());
        pauseButton.setImageResource(R.drawable.ic_pause_white_24dp);
        refreshList();
    }

    private static void onResumeCancelled(final AlertDialog alertDialog, DialogInterface dialogInterface, int which) {
        alertDialog.cancel();
        AnalyticsLogger.logEvent("resume batching cancelled", new JSONObject());
    }

    /**
     * Patches one row from the intent without reloading. When a refresh is already due the update
     * is dropped, since the next resume reloads everything anyway.
     */
    @Override
    public final void onNotificationUpdated(Intent intent) {
        if (isRefreshDue()) {
            return;
        }
        if (intent.getBooleanExtra("should_update", false)) {
            // Defaults to -1 when the extra is absent; the position indexes adapter.items
            // directly.
            int position = intent.getIntExtra("position_in_group_view", -1);
            NotificationDaywise notification = intent.getParcelableExtra("first_notification");
            // The "total_notifications" count is stored into the entry's priority field.
            int priority = intent.getIntExtra("total_notifications", 0);
            if (notification != null) {
                BatchBoxAdapter2 batchBoxAdapter = adapter;
                if (batchBoxAdapter.items.size() > 0) {
                    BatchEntry entry = (BatchEntry) batchBoxAdapter.items.get(position);
                    entry.notification = notification;
                    entry.priority = priority;
                    batchBoxAdapter.items.set(position, entry);
                    batchBoxAdapter.notifyItemChanged(position);
                } else {
                    NotificationDetailContract.Listener listener = batchBoxAdapter.listener;
                    Calendar.getInstance().getTimeInMillis();
                    listener.onDismiss();
                }
            } else {
                // A missing notification means the group is gone, so its row is removed.
                adapter.removeItem(position, false);
            }
        }
    }
}
