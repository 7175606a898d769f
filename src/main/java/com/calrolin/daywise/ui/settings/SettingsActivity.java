/*
 * Hosts the two app-category tabs, instant first and batched second, in a ViewPager joined to a
 * TabLayout, and sends analytics events about the screen. onCreate chooses the onboarding or
 * regular layout from the is_first_time preference, builds the pager, attaches the tabs and starts
 * a background count of the stored categories, which is then logged. saveClicked logs the
 * installed apps in the background, ends onboarding in the preferences and opens
 * CheckFirstTimeActivity.
 */
package com.calrolin.daywise.ui.settings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.calrolin.daywise.CheckFirstTimeActivity;
import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.ToolbarActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends ToolbarActivity {
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to true, so a missing preference gives the onboarding layout. Both layouts must
        // provide the tabs and viewpager ids that ButterKnife binds.
        if (preferences.getBoolean("is_first_time", true)) {
            setContentView(R.layout.activity_app_settings_onboard);
            ButterKnife.bind(this);
        } else {
            setContentView(R.layout.activity_app_settings);
            ButterKnife.bind(this);
        }

        // The pager gets its adapter before setupWithViewPager, so the tabs can be built from the
        // adapter's page titles.
        setupViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                JSONObject properties = new JSONObject();
                try {
                    // Logs the page index reached: 0 is the instant tab and 1 the batched tab.
                    properties.put("to", position);
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                }
                AnalyticsLogger.logEvent("swipe performed", properties);
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // Icons are set after setupWithViewPager, since that call rebuilds the tabs from the
        // adapter. The indices follow the addFragment order.
        tabLayout.getTabAt(0).setIcon(R.drawable.lightening_bolt);
        tabLayout.getTabAt(1).setIcon(R.drawable.batching_icon_black);

        // Its counts feed only the screen-loaded analytics event. The tab titles are written by
        // the fragments themselves.
        new LoadAppCountsTask().execute();
        showTitleWithBack(R.string.app_settings);
    }

    public void saveClicked(View view) {
        AnalyticsLogger.logEvent("button tapped", AnalyticsLogger.screenButtonProperties("select apps", "proceed"));
        // Runs on a background thread and is not waited for, so the preference writes and
        // navigation below go ahead at once.
        new SaveAppsTask().execute();
        // Sets the stored bookmark to 6 and clears the first-time flag, so onCreate picks the
        // regular layout on later visits.
        preferences.putInt("bookmark_no", 6);
        preferences.putBoolean("is_first_time", false);
        Intent intent = new Intent(SettingsActivity.this, CheckFirstTimeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With CLEAR_TOP, if CheckFirstTimeActivity is already in the task, the activities above
        // it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like back, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }

    /**
     * Static, so the task holds no reference to the activity.
     */
    static final class SaveAppsTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected final Object doInBackground(Object[] objects) {
            AnalyticsLogger.logEvent("app rules", PackageUtils.getInstalledAppsJson());
            return null;
        }
    }

    /**
     * Inner, so it can read the activity's preferences. The counts are written on the worker
     * thread and read in onPostExecute on the main thread once that work has finished.
     */
    final class LoadAppCountsTask extends AsyncTask<Object, Object, Object> {
        List<String> rules;
        int instantCount;
        int batchedCount;

        @Override
        protected final Object doInBackground(Object[] objects) {
            rules = preferences.getAppCategories();
            instantCount = 0;
            batchedCount = 0;

            // Any other stored value counts as neither: ["instant", "batch", "instant", "other"]
            // gives 2 instant and 1 batched.
            for (String rule : rules) {
                if (rule.equals("instant")) {
                    instantCount++;
                } else if (rule.equals("batch")) {
                    batchedCount++;
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute((Void) result);
            JSONObject properties = new JSONObject();
            try {
                properties.put("screen name", "select apps");
                properties.put("instant apps", instantCount);
                properties.put("batched apps", batchedCount);
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
            AnalyticsLogger.logEvent("screen loaded", properties);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        SettingsPagerAdapter adapter = new SettingsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new InstantFragment(), getString(R.string.instant));
        adapter.addFragment(new BatchedFragment(), getString(R.string.batched));
        viewPager.setAdapter(adapter);
    }

    /**
     * Fragments and titles are kept in two parallel lists, so one index yields both a page and its
     * tab title.
     */
    final class SettingsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        final void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
