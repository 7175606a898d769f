/*
 * Shows the batched notification inbox: a list driven by NotificationAdapter over inboxItems, a
 * plain empty state, a pre-batch countdown panel, a pause/resume button and a clear-all menu
 * action. j0 creates the item list, an InboxPresenterImpl built with this fragment as its
 * InboxView, and the adapter that receives both, so it has to run before n0 attaches that adapter
 * to the RecyclerView and before D0 drives the presenter. D0 either sends the user to setup or
 * decides between a fresh load through beginBatchLoad and a redraw of the current data through
 * updateInboxView. Pause, weekend and resume choices are stored in BatchingPreferences and then
 * trigger a new load. Countdown timers built in startCountdown receive this fragment, and
 * updatePreBatchState redraws the countdown panel from the values it is given.
 */
package com.calrolin.daywise.ui.inbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.data.repository.notification.NotificationDaywise;
import com.calrolin.daywise.jobs.CheckServiceStatus;
import com.calrolin.daywise.ui.customviews.CircularProgressBar;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.ui.main.HomeActivity;
import com.wang.avi.AVLoadingIndicatorView;

import d.l.d.d_2;
import d.s.e.k_2;
import d.s.e.z;

import f.f.b.x.Analytics;
import f.j.a.j.AppSettings;
import f.j.a.g.d.h.SubscriptionManager;
import f.j.a.m.c.BaseFragment;
import f.j.a.m.g.ActiveCountdownTimer;
import f.j.a.m.g.BatchSummary;
import f.j.a.m.g.BatchingPreferences;
import f.j.a.m.g.InboxNavigationListener;
import f.j.a.m.g.InboxPresenter;
import f.j.a.m.g.InboxPresenterImpl;
import f.j.a.m.g.InboxView;
import f.j.a.m.g.ListAnimationHelper;
import f.j.a.m.g.NotificationAdapter;
import f.j.a.m.g.NotificationItem;
import f.j.a.m.g.PausedCountdownTimer;
import f.j.a.o.TimeFormatter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInboxFragment extends BaseFragment implements InboxView, HomeActivity.FragmentContent {

    /**
     * Prompt modes read by getBatchPromptInfo; any other value falls to its default family image
     * and text.
     */
    private static final int PROMPT_MODE_SLEEP_PEACEFULLY = 0;
    private static final int PROMPT_MODE_WORK_WITH_FOCUS = 1;

    /**
     * Labels passed to BatchingPreferences.pauseFor; the four-hour label is written inline in
     * getPauseDurationLabel.
     */
    private static final String PAUSE_DURATION_HOUR = "1 hour";
    private static final String PAUSE_DURATION_TWO_HOURS = "2 hours";
    private static final String PAUSE_DURATION_TOMORROW = "Tomorrow";

    /**
     * The view fields below are filled by ButterKnife when n0 binds the inflated layout, so they
     * are null before n0 runs.
     */
    @BindView(R.id.recycler_inbox)
    public RecyclerView recyclerView;

    @BindView(R.id.emptyStateLayout)
    public RelativeLayout emptyStateLayout;

    @BindView(R.id.preBatchEmptyState)
    public ConstraintLayout preBatchEmptyState;

    @BindView(R.id.av_loading_indicator_view)
    public AVLoadingIndicatorView avLoadingIndicatorView;

    @BindView(R.id.imageView_emptyStatePicture)
    public ImageView imageViewEmptyState;

    @BindView(R.id.textView_deleteAllCongrats)
    public DaywiseTextView textViewDeleteAllCongrats;

    @BindView(R.id.textView_emptyStateText)
    public DaywiseTextView textViewEmptyStateText;

    @BindView(R.id.lottieAnimationView)
    public LottieAnimationView lottieAnimationView;

    @BindView(R.id.btn_inbox_pause)
    public FloatingActionButton pauseButton;

    /**
     * Set to true by beginBatchLoad; D0 reads it to choose between a first load and a redraw of
     * the current list.
     */
    public boolean isBatchStarted;
    /**
     * y0 cancels countDownTimer only while this flag is true.
     */
    public boolean isTimerRunning;
    /**
     * Passed to the adapter in j0; updateInboxView scans it for the first NotificationItem.
     */
    public List<Object> inboxItems;
    /**
     * startTime is taken when D0 begins its refresh and endTime when updateInboxView runs, so for
     * example 1000 and 1350 are reported as "350 ms" load time.
     */
    public long startTime;
    public long endTime;
    /**
     * Created in j0 with this fragment; setPresenter can replace it, but the adapter keeps the
     * InboxPresenterImpl it was given in j0.
     */
    public InboxPresenter batchController;
    /**
     * The host context, cast in g0, which throws if the context does not implement
     * InboxNavigationListener.
     */
    public InboxNavigationListener navigationListener;
    public NotificationAdapter adapter;
    public Context activity;
    public MenuItem clearAllMenuItem;
    public CountDownTimer countDownTimer;
    /**
     * Starts as true in j0; it controls the clear-all item's visibility and which empty panel
     * updateInboxView shows.
     */
    public boolean isEmptyState;
    /**
     * Time of the latest beginBatchLoad; D0 reloads when AppSettings reports a later batch, e.g.
     * 5000 against 6000 reloads while 6000 against 6000 only redraws.
     */
    public long lastBatchTime = 0;

    /**
     * Inflates the inbox menu and keeps the clear-all item so it is hidden while the inbox is
     * empty and shown otherwise.
     */
    @Override
    public void m0(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inbox, menu);

        clearAllMenuItem = menu.findItem(R.id.clearAllNotifications);

        if (isEmptyState) {
            clearAllMenuItem.setVisible(false);
        } else {
            clearAllMenuItem.setVisible(true);
        }

    }

    /**
     * Looks up the clear-all item again in the given menu and applies the same empty-state
     * visibility rule as m0.
     */
    @Override
    public void A0(Menu menu) {
        clearAllMenuItem = menu.findItem(R.id.clearAllNotifications);

        if (isEmptyState) {
            clearAllMenuItem.setVisible(false);
        } else {
            clearAllMenuItem.setVisible(true);
        }
    }

    /**
     * Inflates the inbox layout, binds its views and then wires the RecyclerView;
     * setupRecyclerView has to come after binding or recyclerView would still be null.
     */
    @Override
    public View n0(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_group_inbox, container, false);

        // Binds butter knife stuff
        ButterKnife.b(this, view);

        setupRecyclerView();

        // The title is set only when a toolbar host exists.
        if (toolbarHost != null) {
            toolbarHost.setActionBarTitle(R.string.inbox);
        }

        return view;
    }


    /**
     * Logs a screen-loaded event, then either opens setup or queues a service check and refreshes
     * the inbox.
     */
    @Override
    public void D0() {
        F = true;

        // Taps on the empty-state picture are passed to the presenter.
        imageViewEmptyState.setOnClickListener(v -> batchController.onEmptyStateClicked());

        JSONObject jsonObject = new JSONObject();
        // A failed put is only recorded, and the event is still logged with whatever the object
        // holds.
        try {
            jsonObject.put("screen name","inbox");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        Analytics.logEvent("screen loaded", jsonObject);

        // Setup opens only when it is unfinished and l() is non-null; if setup is unfinished but
        // l() is null, the normal refresh path runs instead.
        if (!AppSettings.isSetupComplete()
                && l() != null) {
            navigationListener.openSetup();
        } else {
            // Queues a service status check tagged with source "app open"; a failure to enqueue is
            // recorded and does not stop the refresh.
            Intent intent = new Intent(AppController.context, CheckServiceStatus.class).putExtra("source", "app open");
            try {
                CheckServiceStatus.enqueueStatusCheck(AppController.context, intent);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            Timestamp timestamp = new Timestamp(System.currentTimeMillis());
            batchController.onScreenResumed();

            startTime = timestamp.getTime();

            if (l() != null) {
                l().invalidateOptionsMenu();
            }

            // The button shows the resume icon while paused and the pause icon while running, so
            // it shows the action a tap would take.
            if (BatchingPreferences.isPaused()) {
                pauseButton.setImageResource(R.drawable.ic_resume_24dp);
            } else {
                pauseButton.setImageResource(R.drawable.ic_pause_24dp);
            }

            // Loads again on the first entry or when a newer batch exists than the last load;
            // otherwise it only updates the presenter's current time, replays the list animation
            // and redraws with the data already held.
            if (!isBatchStarted) {
                beginBatchLoad();
            } else if (lastBatchTime < AppSettings.getLatestBatchTime()) {
                beginBatchLoad();
            } else {
                batchController.updateCurrentTime(Calendar.getInstance().getTimeInMillis());
                new ListAnimationHelper().attachTo(recyclerView);
                updateInboxView(true);
            }
        }

    }

    /**
     * Replaces the presenter this fragment calls; the adapter keeps the one it received in j0.
     */
    @Override
    public void setPresenter(Object presenter) {
        batchController = (InboxPresenter) presenter;
    }

    /**
     * Starts loading notifications and shows the loading indicator.
     */
    public final void beginBatchLoad() {
        // Marks a load as started, so later D0 calls redraw rather than reload unless a newer
        // batch appears.
        isBatchStarted = true;

        // Set last batch time
        lastBatchTime = Calendar.getInstance().getTimeInMillis();

        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        // The presenter is asked to load using the current wall-clock time.
        batchController.loadNotifications(timestamp.getTime());

        avLoadingIndicatorView.b();
    }

    /**
     * Keeps the context as the navigation listener; a context that does not implement
     * InboxNavigationListener fails here with a ClassCastException whose message names the
     * context.
     */
    @Override
    public void g0(Context context) {
        super.g0(context);
        try {
            navigationListener = (InboxNavigationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement OnNavigateListener");
        }
    }

    /**
     * Resets the timing fields, gives the list a vertical LinearLayoutManager and an item
     * animator, and attaches the adapter, which must already exist from j0.
     */
    public final void setupRecyclerView() {
        activity = (d_2) l();

        startTime = 0;
        endTime = 0;

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new k_2());
        ((z) recyclerView.getItemAnimator()).g = false;

        recyclerView.setAdapter(adapter);

    }

    /**
     * Sets up the recycler view of the given fragment.
     *
     * @param fragment Fragment whose recycler view is set up.
     */
    public static void setupRecyclerViewOf(GroupInboxFragment fragment) {
        fragment.setupRecyclerView();
    }

    @Override
    public void j0(Bundle savedInstanceState) {
        super.j0(savedInstanceState);

        // Enables the options menu for this fragment
        if (!D) {
            D = true;
            if (X() && !z) {
                ((d_2) l()).Y();
            }
        }

        // The adapter takes this list and the presenter, so both are created before it.
        inboxItems = new ArrayList<>();
        isEmptyState = true;
        batchController = new InboxPresenterImpl(this);

        adapter = new NotificationAdapter(inboxItems, (InboxPresenterImpl) batchController);

        // Starting as false makes the first D0 call run beginBatchLoad.
        isBatchStarted = false;
    }

    /**
     * Opens the batching settings.
     */
    public void openBatchSettings() {
        m.a.a.d.a("In open batch settings", new Object[0]);
        navigationListener.openBatchSettings();
    }

    /**
     * Applies the pause option chosen by the user.
     *
     * @param pauseOptionsRadioGroup Radio group which has the pause option selected by the user.
     * @param checkBox               CheckBox which has the pause over weekends status.
     * @param alertDialog            The dialog which was displayed.
     * @param v                      Event source.
     */
    public void onPauseOptionConfirmed(RadioGroup pauseOptionsRadioGroup, CheckBox checkBox,
                                       AlertDialog alertDialog, View v) {
        // A value of -1 means no radio button is chosen, and only then is the weekend checkbox
        // considered, so a chosen duration wins over the checkbox.
        if (pauseOptionsRadioGroup.getCheckedRadioButtonId() != -1) {
            String pauseDuration = getPauseDurationLabel(pauseOptionsRadioGroup.getCheckedRadioButtonId());
            BatchingPreferences.pauseFor(pauseDuration);

            // Batching is now paused, so the button switches to the resume icon and a new load
            // refreshes the inbox.
            pauseButton.setImageResource(R.drawable.ic_resume_24dp);

            beginBatchLoad();
        } else if (BatchingPreferences.isWeekendBatchingEnabled()
                == checkBox.isChecked()) {
            if (checkBox.isChecked()) {
                BatchingPreferences.setWeekendBatchingEnabled(false);
                BatchingPreferences.scheduleWeekendPause();

                Toast.makeText(AppController.context, R.string.batching_will_be_paused_from_x_to_y,
                        Toast.LENGTH_LONG).show();
            } else {
                BatchingPreferences.setWeekendBatchingEnabled(true);
                BatchingPreferences.cancelWeekendPause();

                Toast.makeText(AppController.context,
                        R.string.batching_will_continue_to_work_over_weekends,
                        Toast.LENGTH_LONG).show();
            }

            // Reloads right away only when isWeekend reports true; on other days the change is
            // only stored.
            if (BatchingPreferences.isWeekend()) {
                beginBatchLoad();
            }
        }
        // The dialog is dismissed on every path, including when nothing was chosen.
        alertDialog.dismiss();
    }

    /**
     * Returns the label for the given pause option radio button id.
     * <p>One of the following labels will be returned: 1 hour, 2 hours,
     * 4 hours, Tomorrow.</p>
     *
     * @param id Id of the radio button.
     * @return Label which corresponds to the id.
     */
    public final String getPauseDurationLabel(int id) {
        // Unknown ids fall through to the default case alongside the first option, so any id
        // outside the four yields "1 hour".
        switch (id) {
            case R.id.radioButton_pauseOption1:
            default:
                return PAUSE_DURATION_HOUR;
            case R.id.radioButton_pauseOption2:
                return PAUSE_DURATION_TWO_HOURS;
            case R.id.radioButton_pauseOption3:
                return "4 hours";
            case R.id.radioButton_pauseOption4:
                return PAUSE_DURATION_TOMORROW;
        }
    }

    /**
     * Dismisses the dialog.
     *
     * @param alertDialog Dialog to dismiss.
     * @param v           Event source.
     */
    public static void dismissDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }


    /**
     * Resumes batching and starts a new batch load.
     *
     * @param alertDialog Dialog which invoked this.
     */
    public void onResumeConfirmed(AlertDialog alertDialog, DialogInterface dialog, int which) {
        // Resuming on a weekend while weekend batching is off also switches weekend batching on;
        // on other days the flag is left unchanged.
        if (BatchingPreferences.isWeekend()
                && !BatchingPreferences.isWeekendBatchingEnabled()) {
            BatchingPreferences.setWeekendBatchingEnabled(true);
        }

        alertDialog.cancel();

        // Clears the pause state and records the resume time in preferences before the
        // notification is cancelled.
        BatchingPreferences.resume();
        preferences.setResumeTime(Calendar.getInstance().getTimeInMillis());

        // Removing notification
        AppController.NotificationHelper.getManager().cancel(700);

        Analytics.logEvent("resume batching confirmed", null);

            // Batching runs again, so the pause icon returns and a fresh load follows.
            pauseButton.setImageResource(R.drawable.ic_pause_24dp);

            beginBatchLoad();
    }


    /**
     * Cancel the dialog.
     *
     * @param alertDialog Dialog which invoked this.
     */
    public static void cancelResumeDialog(AlertDialog alertDialog, DialogInterface dialog, int which) {

        alertDialog.cancel();
        Analytics.logEvent("resume batching cancelled", null);
    }


    /**
     * Handles only the clear-all item, returning true for it and false for anything else; the
     * clearing itself waits for the dialog's positive button.
     */
    @Override
    public boolean w0(MenuItem item) {
        // handle item selection
        if (item.getItemId() == R.id.clearAllNotifications) {
            m.a.a.d.a("Clear all button clicked", new Object[0]);

            Analytics.logEvent("clear all tapped", null);

            Context context = r();
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setMessage(Html.fromHtml(T(R.string.clear_notifications_confirmation)));
            alertDialog.setTitle(R.string.clear_all_notifications);

            // Yes clears every item through the adapter and logs the confirmation; Cancel only
            // closes the dialog and logs.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, T(R.string.yes),
                    (dialogInterface, which) -> {
                        alertDialog.cancel();
                        adapter.clearAll();
                        Analytics.logEvent("clear all confirmed", null);
                    });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, T(R.string.cancel), (dialogInterface, which) -> {
                alertDialog.cancel();
                Analytics.logEvent("clear all cancelled", null);
            });

            alertDialog.show();
            return true;
        }


        return false;
    }


    /**
     * Stops the countdown so it no longer ticks after this call.
     */
    @Override
    public void y0() {
        F = true;

        // Stops the countdown timer if it is running
        if (isTimerRunning) {
            countDownTimer.cancel();
        }
    }

    /**
     * Picks one of three displays: unsubscribed users get a greyed image and a subscribe prompt
     * with no timer, a paused state gets an ActiveCountdownTimer, and a running state gets a
     * PausedCountdownTimer with the prompt text. Each timer counts down nextBatchInMillis in 1000
     * ms ticks.
     */
    public void startCountdown(String batchingResumeTime, int promptMode, long nextBatchInMillis,
                               long batchIntervalInMillis) {
        if (!c0()) {
            return;
        }

        // Any earlier timer is cancelled first, so a replaced timer does not keep ticking
        // alongside the new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (!SubscriptionManager.isSubscribed()) {
            int drawableId = getBatchPromptInfo(promptMode).a_4;

            // Greys out the empty state image
            ColorMatrix matrix = new ColorMatrix();
            // A saturation of 0 renders the image in greyscale.
            matrix.setSaturation(0);
            ColorMatrixColorFilter retainedFilter = new ColorMatrixColorFilter(matrix);
            imageViewEmptyState.setColorFilter(retainedFilter);

            String batchRefreshing = T(R.string.subscribe_to_daywise_activate_batching);
            adapter.setEmptyState(drawableId, batchRefreshing, batchIntervalInMillis, -1L);
        } else if (BatchingPreferences.isPaused()) {
            int drawableId = getBatchPromptInfo(promptMode).a_4;

            countDownTimer = new ActiveCountdownTimer(this, nextBatchInMillis, 1000,
                    drawableId, batchingResumeTime, batchIntervalInMillis);
            countDownTimer.start();
        } else {
            // Removes any grey filter left over from an earlier unsubscribed display.
            imageViewEmptyState.clearColorFilter();

            // The pair from getBatchPromptInfo supplies the image id and the prompt text for the
            // mode.
            d.h.l.b<Integer, String> pair = getBatchPromptInfo(promptMode);
            int drawableId = pair.a_4;
            String batchRefreshing = pair.b;
            textViewEmptyStateText.setText(batchRefreshing);

            countDownTimer = new PausedCountdownTimer(this, nextBatchInMillis, 1000, drawableId,
                    batchingResumeTime, batchIntervalInMillis, batchRefreshing);
            countDownTimer.start();
        }

    }

    /**
     * Updates the views of the pre batch empty state of the given fragment.
     *
     * @param fragment         Fragment whose views are updated.
     * @param isBatchingActive Whether batching is running or paused.
     * @param caption          Caption text.
     * @param subText          Text shown below the caption.
     * @param iconResId        Drawable shown as the icon.
     * @param nextBatchTime    Time shown for the next batch.
     * @param maxProgress      Maximum value of the progress bar.
     * @param remainingMillis  Time left until the next batch.
     */
    public static void updatePreBatchState(GroupInboxFragment fragment, boolean isBatchingActive,
                                           String caption, String subText, int iconResId,
                                           String nextBatchTime, long maxProgress,
                                           long remainingMillis) {
        // Nothing is drawn while the pre-batch panel is hidden; otherwise each view is looked up
        // inside preBatchEmptyState on every call.
        if (fragment.preferences.isPreBatchStateHidden()) {
            return;
        }

        ImageView iconImageView = (ImageView) fragment.preBatchEmptyState.findViewById(R.id.imageView_emptyStateIcon);
        CircularProgressBar progressBar = (CircularProgressBar) fragment.preBatchEmptyState.findViewById(R.id.progressBar_timeTillNextBatch);
        TextView captionTextView = (DaywiseTextView) fragment.preBatchEmptyState.findViewById(R.id.textView_caption);
        TextView subTextTextView = (DaywiseTextView) fragment.preBatchEmptyState.findViewById(R.id.textView_subText);
        TextView countdownTextView = (DaywiseTextView) fragment.preBatchEmptyState.findViewById(R.id.textView_countdownTimer);
        TextView nextBatchTitleTextView = (DaywiseTextView) fragment.preBatchEmptyState.findViewById(R.id.textView_nextBatchTitle);
        TextView nextBatchTimeTextView = (DaywiseTextView) fragment.preBatchEmptyState.findViewById(R.id.textView_nextBatchTime);

        iconImageView.setImageResource(iconResId);
        captionTextView.setText(caption);
        subTextTextView.setText(subText);

        // While batching runs, the next batch time becomes clickable text built by the presenter,
        // a highlight colour of 0 makes taps show no highlight, and tapping the icon opens batch
        // settings.
        if (isBatchingActive) {
            iconImageView.clearColorFilter();

            String atTime = fragment.U(R.string.at_time, nextBatchTime);
            nextBatchTitleTextView.setText(fragment.T(R.string.next_batch_arrives_in));
            nextBatchTimeTextView.setText(fragment.batchController.getClickableText(
                    nextBatchTimeTextView.getContext(), atTime));
            nextBatchTimeTextView.setMovementMethod(LinkMovementMethod.getInstance());
            nextBatchTimeTextView.setHighlightColor(0);

            iconImageView.setOnClickListener(v -> fragment.openBatchSettings());
        } else {
            // Greys out the icon while batching is paused
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            iconImageView.setColorFilter(new ColorMatrixColorFilter(matrix));

            // This branch sets no click listener, so a listener left on the icon by an earlier
            // active call stays in place.
            nextBatchTitleTextView.setText(R.string.batching_resumes_in);
            nextBatchTimeTextView.setText(fragment.U(R.string.at_time, nextBatchTime));
        }

        // The bar and the countdown text both come from remainingMillis, so they stay in step on
        // each update.
        progressBar.setProgressMax(maxProgress);
        progressBar.setProgress(remainingMillis);
        countdownTextView.setText(TimeFormatter.formatCountdown(remainingMillis));
    }


    /**
     * Redraws from the current state: it reports the first notification, picks the visible panel,
     * logs counts when hasLoaded is true, colours the bars, then puts the newest batch summary at
     * position 1.
     */
    public final void updateInboxView(boolean hasLoaded) {
        if (!c0()) {
            return;
        }

        Calendar calendar = Calendar.getInstance();

        endTime = calendar.getTimeInMillis();

        // Passes the notification of the first notification item to the navigation listener.
        if (!isEmptyState
                && !preferences.isPreBatchStateHidden()) {
            // Only the first NotificationItem counts; the loop stops there even when that item's
            // notification is null.
            for (Object inboxItem : inboxItems) {
                if (!(inboxItem instanceof NotificationItem)) {
                    continue;
                }

                NotificationDaywise notification = ((NotificationItem) inboxItem).notification;
                if (notification != null) {
                    navigationListener.onFirstNotification(notification);
                }
                break;
            }
        }

        // Elapsed time since D0's refresh began, used as the reported load time.
        long duration = endTime - startTime;
        // Empty state
        if (isEmptyState) {
            m.a.a.d.a("populate: setting empty state to visible", new Object[0]);

            // An empty inbox shows the countdown panel only to subscribed users who have not
            // hidden it; everyone else sees the list together with the plain empty layout.
            if (!preferences.isPreBatchStateHidden() && SubscriptionManager.isSubscribed()) {
                recyclerView.setVisibility(View.GONE);
                emptyStateLayout.setVisibility(View.GONE);
                preBatchEmptyState.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyStateLayout.setVisibility(View.VISIBLE);
                preBatchEmptyState.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyStateLayout.setVisibility(View.GONE);
            preBatchEmptyState.setVisibility(View.GONE);
        }

        int todayCount = adapter.todayCount;
        int olderCount = adapter.olderCount;

        // Counts and load time are logged only when the caller passes true.
        if (hasLoaded) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("number of notifications in today", todayCount);
                jsonObject.put("number of notifications in older", olderCount);
                jsonObject.put("time taken to load",
                        String.format(Locale.US, "%d ms", duration));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            Analytics.logEvent("inbox loaded", jsonObject);
        }

        // The bars turn grey when the user is unsubscribed or batching is paused, and use normal
        // colours only while subscribed and running.
        if (!SubscriptionManager.isSubscribed()) {
            setStatusBarPaused(false);
        } else if (BatchingPreferences.isPaused()) {
            setStatusBarPaused(false);
        } else {
            setStatusBarPaused(true);
        }

        // Replaces the summary item with the latest batch summary
        BatchSummary.BatchSummaryData data = batchController.getBatchSummary();

        // With no summary items or no adapter items there is nothing to replace, so it returns
        // early.
        if (data.items == null
                || data.items.isEmpty()) {
            return;
        }

        List<Object> inboxSummaryItems = adapter.items;
        if (inboxSummaryItems == null
                || inboxSummaryItems.isEmpty()) {
            return;
        }

        // Position 1 is treated as the summary slot and is overwritten with the fresh summary
        // data.
        adapter.items.set(1, data);
        // Refreshes the item at position 1
        adapter.a_4.c(1, 1);
    }

    /**
     * Returns a pair of drawable id and batch refreshing text based on the prompt mode.
     * @param promptMode Prompt mode to check.
     * @return A pair of drawable id and batch refreshing text.
     */
    public final d.h.l.b<Integer, String> getBatchPromptInfo(int promptMode) {
        // Modes 0 and 1 get their own image and text, and any other mode, such as 2, gets the
        // family image and text; the string is resolved before the pair is built.
        int drawableId;
        int batchRefreshingTextResId;

        switch (promptMode) {
            case PROMPT_MODE_SLEEP_PEACEFULLY:
                drawableId = R.drawable.ic_no_inbox_3;
                batchRefreshingTextResId = R.string.sleep_peacefully_at_night;
                break;
            case PROMPT_MODE_WORK_WITH_FOCUS:
                drawableId = R.drawable.ic_no_inbox_4;
                batchRefreshingTextResId = R.string.work_with_focus;
                break;
            default:
                drawableId = R.drawable.ic_no_inbox_1;
                batchRefreshingTextResId = R.string.enjoy_interruption_free_time_with_family;
                break;
        }

        String batchRefreshing = T(batchRefreshingTextResId);
        return new d.h.l.b<>(drawableId, batchRefreshing);
    }

    /**
     * The argument is read as whether batching runs: false applies the grey paused colours and
     * true restores the normal ones. Nothing happens without a toolbar host.
     */
    public final void setStatusBarPaused(boolean isBatchingRunning) {
        if (toolbarHost == null) {
            return;
        }

        if (!isBatchingRunning) {
            toolbarHost.setStatusBarColor2(R.color.pauseStatusBarGrey);
            toolbarHost.setToolbarColor(R.color.pauseActionBarGrey);
        } else {
            toolbarHost.setStatusBarColor2(R.color.statusBarColor);
            toolbarHost.setToolbarColor(R.color.actionBarColor);
        }
    }
}
