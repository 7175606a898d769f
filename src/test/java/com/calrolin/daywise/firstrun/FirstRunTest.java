/*
 * Walks the first-run flow under Robolectric, starting each screen from the intent the previous
 * one sent and checking bookmark_no in the settings store as each step completes, then checks that
 * a later launch, or a launch with a saved bookmark, goes to the right screen. follow takes the
 * next started activity and sets it up, page finds an onboarding fragment by class, pickTime taps
 * a batch card and sets the time picker, and idle advances the paused main looper by a given time.
 * Batch times are read back as minutes after midnight.
 */
package com.calrolin.daywise.firstrun;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.CheckFirstTimeActivity;
import com.calrolin.daywise.R;
import com.calrolin.daywise.notificationservice.NotificationService;
import com.calrolin.daywise.ui.PrimingActivity;
import com.calrolin.daywise.ui.ShowingEffortActivity;
import com.calrolin.daywise.ui.SplashScreenActivity;
import com.calrolin.daywise.ui.WebViewActivity;
import com.calrolin.daywise.ui.home.HomeActivity;
import com.calrolin.daywise.ui.onboarding.OnboardingActivity;
import com.calrolin.daywise.ui.onboarding.OnboardingFragmentOne;
import com.calrolin.daywise.ui.onboarding.OnboardingFragmentThree;
import com.calrolin.daywise.ui.onboarding.OnboardingFragmentTwo;
import com.calrolin.daywise.ui.settings.SettingsActivity;
import com.calrolin.daywise.ui.workhours.BatchTimingsActivity;
import com.calrolin.daywise.utils.AppPreferences;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first run: launcher, splash, onboarding, batch schedule, sorting screen, app rules, home. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private static AppPreferences prefs() {
        return AppController.getSettingsStore();
    }

    private static void idle(long millis) {
        // Advances the paused looper's clock by millis and runs each task due by then, so delayed
        // posts such as splash timers fire; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Checks that from started an activity of class next, and runs it as Android would. */
    private static <T extends Activity> T follow(Activity from, Class<T> next) {
        // With no queued start, intent is null and the getComponent call fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static Fragment page(OnboardingActivity onboarding, Class<? extends Fragment> type) {
        // Only fragments the manager has already added are searched, so the pager must have built
        // that page.
        for (Fragment fragment : onboarding.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Taps a batch card and sets hour:minute in the time picker it opens. */
    private static void pickTime(BatchTimingsActivity screen, int cardId, int hour, int minute) {
        // The screen must show the picker under the tag "tag"; idle(0) lets that fragment
        // transaction commit before the lookup.
        screen.findViewById(cardId).performClick();
        idle(0);
        TimePickerDialog picker = (TimePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("tag");
        ((RadialPickerLayout) picker.getDialog().findViewById(R.id.mdtp_time_picker)).setTime(new Timepoint(hour, minute));
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        idle(0);
    }

    private static BatchTimingsActivity batchTimings() {
        return Robolectric.buildActivity(BatchTimingsActivity.class).setup().get();
    }

    @Test
    public void newInstallWalksToHomeAndLaterStartsGoStraightHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Listener access is granted up front; in this walk bookmark_no goes from 1 to 3 and
        // onboarding leads straight to batch timings with no priming step.
        shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .setNotificationListenerAccessGranted(new ComponentName(app, NotificationService.class), true);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        CheckFirstTimeActivity start = Robolectric.buildActivity(CheckFirstTimeActivity.class, launch).setup().get();
        // The launcher activity only routes: it finishes itself once it has started the next
        // screen.
        assertTrue(start.isFinishing());

        SplashScreenActivity splash = follow(start, SplashScreenActivity.class);
        // Five seconds of looper time let the splash timer run, which stores bookmark 1.
        idle(5000);
        assertEquals(1, prefs().getInt("bookmark_no", 0));

        OnboardingActivity onboarding = follow(splash, OnboardingActivity.class);
        page(onboarding, OnboardingFragmentOne.class).getView().findViewById(R.id.constraintLayout_bottomSheetNext).performClick();
        page(onboarding, OnboardingFragmentTwo.class).getView().findViewById(R.id.constraintLayout_bottomSheetNext).performClick();
        // Two Next taps move the pager from page 0 to page 2, the third page.
        assertEquals(2, ((ViewPager) onboarding.findViewById(R.id.viewPager_onboarding)).getCurrentItem());
        // the privacy link in the terms line opens the page under its title
        TextView terms = page(onboarding, OnboardingFragmentThree.class).getView().findViewById(R.id.textView_privacy);
        ((Spanned) terms.getText()).getSpans(40, 40, ClickableSpan.class)[0].onClick(terms);
        WebViewActivity privacy = follow(onboarding, WebViewActivity.class);
        assertEquals(privacy.getString(R.string.privacy_and_data), privacy.getSupportActionBar().getTitle());
        page(onboarding, OnboardingFragmentThree.class).getView().findViewById(R.id.button_bottomSheetProceed).performClick();
        assertEquals(3, prefs().getInt("bookmark_no", 0));

        BatchTimingsActivity timings = follow(onboarding, BatchTimingsActivity.class);
        // 07:00, 12:30, 17:00 and 21:45 are each at least an hour after the previous time, so none
        // is moved; the fourth reads back as 21*60+45 = 1305 minutes.
        pickTime(timings, R.id.batchtimingcard_workhours_1, 7, 0);
        pickTime(timings, R.id.batchtimingcard_workhours_2, 12, 30);
        pickTime(timings, R.id.batchtimingcard_workhours_3, 17, 0);
        pickTime(timings, R.id.batchtimingcard_workhours_4, 21, 45);
        timings.findViewById(R.id.button_workhours_confirm).performClick();
        assertEquals(4, prefs().getInt("bookmark_no", 0));
        assertEquals(21 * 60 + 45, prefs().getFourthBatchHour());

        ShowingEffortActivity sorting = follow(timings, ShowingEffortActivity.class);
        idle(1000);
        // no instant apps: icons 1-10 fade in (1-5 are hidden again once the fifth is in), then app rules
        assertEquals(View.INVISIBLE, sorting.findViewById(R.id.icon1).getVisibility());
        assertEquals(5, prefs().getInt("bookmark_no", 0));

        SettingsActivity appRules = follow(sorting, SettingsActivity.class);
        // Saving app rules stores bookmark 6 and clears is_first_time, which is what later
        // launches check.
        appRules.findViewById(R.id.button_save).performClick();
        assertEquals(6, prefs().getInt("bookmark_no", 0));
        assertFalse(prefs().getBoolean("is_first_time", true));

        // App rules hand back to the routing activity, which now sends the user home.
        follow(follow(appRules, CheckFirstTimeActivity.class), HomeActivity.class);

        // A fresh launch after setup goes home directly.
        CheckFirstTimeActivity nextStart = Robolectric.buildActivity(CheckFirstTimeActivity.class, launch).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(nextStart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restartMidSetupResumesAtBookmark() {
        // Entry i is the screen expected for bookmark_no i, 0 through 6; each pass builds a new
        // routing activity with only bookmark_no changed.
        Class<?>[] resumeAt = {SplashScreenActivity.class, OnboardingActivity.class, PrimingActivity.class,
                BatchTimingsActivity.class, ShowingEffortActivity.class, SettingsActivity.class, HomeActivity.class};
        for (int bookmark = 0; bookmark < resumeAt.length; bookmark++) {
            prefs().putInt("bookmark_no", bookmark);
            CheckFirstTimeActivity start = Robolectric.buildActivity(CheckFirstTimeActivity.class).setup().get();
            assertEquals(resumeAt[bookmark].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
            // Access is never granted in this test, so at bookmark 2 a second queued start is left
            // to read after the priming screen.
            if (bookmark == 2) {
                // access is still missing: the priming screen opens over the listener settings
                assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
            }
        }
    }

    @Test
    public void batchCloserThanAnHourAfterThePreviousMovesToAnHourAfterIt() {
        BatchTimingsActivity timings = batchTimings();
        pickTime(timings, R.id.batchtimingcard_workhours_1, 8, 0);
        // 08:30 is only 30 minutes after 08:00, so it moves to 09:00, read back as 540 minutes,
        // and the warning toast shows.
        pickTime(timings, R.id.batchtimingcard_workhours_2, 8, 30);
        assertEquals(9 * 60, prefs().getSecondBatchHour());
        assertEquals(timings.getString(R.string.batch_time_warning), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // 10:00 is exactly 60 minutes after 09:00 and is kept without a toast, so only gaps under
        // an hour are moved.
        pickTime(timings, R.id.batchtimingcard_workhours_3, 10, 0);
        assertEquals("exactly an hour after", 10 * 60, prefs().getThirdBatchHour());
        assertNull(ShadowToast.getLatestToast());

        // Past 23:00 the hour after wraps to the next morning: 23:30 then 23:45 gives 00:30.
        pickTime(timings, R.id.batchtimingcard_workhours_3, 23, 30);
        pickTime(timings, R.id.batchtimingcard_workhours_4, 23, 45);
        // The wrapped time reads back as 30 minutes after midnight, not as 24*60+30.
        assertEquals(30, prefs().getFourthBatchHour());
    }

    @Test
    public void allInstantAppsSortIntoTheInstantSide() {
        // Two apps both categorized instant, given as parallel comma lists of package names and
        // categories in the same order.
        prefs().putString("APP_PACKAGE_NAMES", "com.example.one,com.example.two");
        prefs().putString("APP_CATEGORIES", "instant,instant");
        ShowingEffortActivity sorting = Robolectric.buildActivity(ShowingEffortActivity.class).setup().get();
        // Both land on the instant side: the first instant slot gets an icon and the first effort
        // slot stays empty.
        assertNotNull(((ImageView) sorting.findViewById(R.id.instant_icon_1)).getDrawable());
        assertNull(((ImageView) sorting.findViewById(R.id.effort_icon_1)).getDrawable());
        idle(1000);
        // After one second of looper time the sorting screen still moves on to app rules and
        // stores bookmark 5.
        assertEquals(SettingsActivity.class.getName(), shadowOf(sorting).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, prefs().getInt("bookmark_no", 0));
    }
}
