/*
 * Runs onboarding as a three-page ViewPager. It logs an analytics event for each page shown, and
 * whether the user got there by swiping or by tapping next, then sends the user onward from the
 * last page. The pages' next controls call onToolbarShown, which sets nextTapped and advances the
 * pager; onPageSelected reads and clears that flag to pick which event to log, and keeps
 * currentPage as the start of later swipes. The last page's proceed button calls onToolbarHidden,
 * which logs completion, uploads events and starts the next screen based on notification access.
 */
package com.calrolin.daywise.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.R;
import com.calrolin.daywise.notificationservice.ListenerHelper;
import com.calrolin.daywise.ui.BaseActivity;
import com.calrolin.daywise.ui.PrimingActivity;
import com.calrolin.daywise.ui.workhours.BatchTimingsActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class OnboardingActivity extends BaseActivity implements ToolbarFragment.OnToolbarUpdatedListener {

    @BindView(R.id.viewPager_onboarding)
    ViewPager viewPager;

    /**
     * These are final with constant initializers, so they are compile-time constants; that is what
     * lets getItem use them as case labels.
     */
    private final int pageCount = 3;
    private final int lastPageIndex = pageCount - 1;
    private final int firstPageIndex = 0;
    private final int middlePageIndex = 1;
    private final int thirdPageIndex = 2;

    /**
     * Set by onToolbarShown just before it moves the pager and cleared by the next onPageSelected,
     * so that one page change is logged as a tap instead of a swipe.
     */
    boolean nextTapped = false;
    /**
     * Last selected position, zero-based; swipe events report it as their starting screen.
     */
    int currentPage = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        ButterKnife.bind(this);

        OnboardingActivity.OnboardingPagerAdapter adapter = new OnboardingActivity.OnboardingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // With three pages and a limit of two on each side, every page stays created while any
        // page is shown.
        viewPager.setOffscreenPageLimit(2);

        // Track the initial onboarding screen that's loaded so we can keep track of swipes and next button taps
        logOnboardingScreen(firstPageIndex);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page changed - User swiped or tapped next
                logOnboardingScreen(position);

                if (nextTapped) {
                    JSONObject nextTappedProperties = new JSONObject();
                    try {
                        nextTappedProperties.put("screen number", position);
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                    }
                    AnalyticsLogger.logEvent("next tapped", nextTappedProperties);
                    nextTapped = false;
                    currentPage = position;
                } else {

                    // Any page change not flagged by nextTapped counts as a swipe: swiping from
                    // the first to the second page logs from 0 to 1, and currentPage becomes 1.
                    // These positions are zero-based, while logOnboardingScreen reports them plus
                    // one.
                    JSONObject swipePerformedProperties = new JSONObject();
                    try {
                        swipePerformedProperties.put("from screen number", currentPage);
                        swipePerformedProperties.put("to screen number", position);
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                    }
                    AnalyticsLogger.logEvent("swipe performed", swipePerformedProperties);

                    currentPage = position;

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().setStatusBarColor(getResources().getColor(R.color.warm_grey));
        AnalyticsLogger.logEvent("screen loaded", AnalyticsLogger.screenProperties("onboarding"));
    }

    public final class OnboardingPagerAdapter extends FragmentPagerAdapter {
        OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int i) {
            // FragmentPagerAdapter asks only for positions below getCount, so the fallback to the
            // first page after the switch serves only values outside 0 to 2.
            switch (i) {
                case firstPageIndex:
                    return new OnboardingFragmentOne();
                case middlePageIndex:
                    return new OnboardingFragmentTwo();
                case thirdPageIndex:
                    return new OnboardingFragmentThree();
            }
            return new OnboardingFragmentOne();
        }

        @Override
        public final int getCount() {
            return pageCount;
        }

    }

    @Override
    public final void onToolbarShown() {
        nextTapped = true;
        // Advances one page with smooth scrolling; nextTapped is set first so that the
        // onPageSelected this triggers logs a next tap.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    @Override
    public final void onToolbarHidden() {
        AnalyticsLogger.logEvent("button tapped", AnalyticsLogger.screenButtonProperties("onboarding", "proceed"));
        AnalyticsLogger.logEvent("onboarding value prop completed", new JSONObject());
        AnalyticsLogger.uploadEvents();

        // Without notification access, the system settings screen opens and PrimingActivity
        // starts; with access, the user goes to BatchTimingsActivity. Each branch first stores its
        // own bookmark_no value in preferences.
        if (!ListenerHelper.isNotificationAccessGranted()) {
            preferences.putInt("bookmark_no", 2);
            ListenerHelper.openNotificationSettings(this);
            Intent intent = new Intent(this, PrimingActivity.class);
            startActivity(intent);
        } else {
            preferences.putInt("bookmark_no", 3);
            Intent intent = new Intent(this, BatchTimingsActivity.class);
            // NEW_TASK with CLEAR_TASK finishes the existing task, so Back cannot return to
            // onboarding.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    /**
     * Reports one-based screen numbers: position 0 is logged as screen 1.
     */
    static void logOnboardingScreen(int currentPage) {
        try {
            AnalyticsLogger.logEvent("onboarding screen loaded", new JSONObject().put("screen number", currentPage + 1));
        } catch (JSONException e) {
            Crashlytics.logException(e);

        }
    }

}
