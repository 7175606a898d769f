/*
 * Hosts the people settings screen: a pager with an instant and a batched tab, plus a button for
 * choosing VIP contacts. onCreate fills the pager, links the tabs to it, and starts a background
 * task that counts people per category and logs a screen-loaded analytics event. The button opens
 * the contacts screen when contacts permission is held and otherwise requests it; the permission
 * result either opens the contacts screen or shows a snackbar that retries the request or opens
 * the app's system settings.
 */
package com.calrolin.daywise.ui.peoplesettings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.ToolbarActivity;
import com.calrolin.daywise.ui.contactsview.ContactsActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SettingsActivity extends ToolbarActivity {
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.button_add_vip)
    FloatingActionButton buttonAddVip;
    @BindView(R.id.coordinatoLayout_root)
    CoordinatorLayout coordinatorLayoutPeopleSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_people);
        ButterKnife.bind(this);
        // The pager needs its adapter before setupWithViewPager, which creates one tab per page
        // with the adapter's titles; the getTabAt calls below depend on those tabs existing.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // Index 0 is the instant page and index 1 the batched page, following the addFragment
        // order in setupViewPager.
        tabLayout.getTabAt(0).setIcon(R.drawable.lightening_bolt);
        tabLayout.getTabAt(1).setIcon(R.drawable.batching_icon_black);
        // Counting runs off the main thread; the screen does not wait for it.
        new LoadCountsTask().execute();
        showTitleWithBack(R.string.people_settings);

        buttonAddVip.setOnClickListener(v -> onAddVipClicked(v));
    }

    final class LoadCountsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it on
         * the main thread.
         */
        int instantCount;
        int batchedCount;

        protected final void onPreExecute() {
            super.onPreExecute();
        }

        protected final Void doInBackground(Void... voids) {
            instantCount=0;
            batchedCount=0;
            // Each count is the size of the list the DAO returns for that user action.
            instantCount = AppController.getAppComponent().groupDao().getByUserAction("should_let_through_title").size();
            batchedCount = AppController.getAppComponent().groupDao().getByUserAction("should_batch_title").size();
            return null;
        }

        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A JSONException is only logged, and the event is still sent with the properties put
            // before it.
            JSONObject data = new JSONObject();
            try {
                data.put("screen name", "people rules");
                data.put("instant people", instantCount);
                data.put("batched people", batchedCount);
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
            AnalyticsLogger.logEvent("screen loaded", data);
        }


    }

    private void onAddVipClicked(View view) {
        // With contacts permission already held the button opens the contacts screen directly,
        // logged as editing VIPs.
        if (DeviceUtils.hasContactsPermission()) {
            AnalyticsLogger.logEvent("button tapped", AnalyticsLogger.screenButtonProperties("people rules","edit vip"));
            startActivity(new Intent(this, ContactsActivity.class));
            return;
        }
        // requestPermissions needs API 23; on older versions a tap without permission does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AnalyticsLogger.logEvent("button tapped", AnalyticsLogger.screenButtonProperties("people rules","add vip"));
            requestContactsPermission();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        PeoplePagerAdapter adapter = new PeoplePagerAdapter(getSupportFragmentManager());
        // Titles come from string resources and become the tab texts.
        adapter.addFragment(new InstantFragment(), getString(R.string.instant));
        adapter.addFragment(new BatchedFragment(), getString(R.string.batched));
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen reselects the instant tab.
        if (tabLayout != null) tabLayout.getTabAt(0).select();
    }

    final class PeoplePagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: a page's fragment and title share the same index.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        public PeoplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public final int getCount() {
            return this.fragments.size();
        }

        /**
         * Adds to both lists together so positions stay aligned.
         */
        public final void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }

    // Permissions

    private void requestContactsPermission() {
        // Code 100 is matched in onRequestPermissionsResult to recognise this request.
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Timber.d("Permission granted %d", requestCode);
        // Other request codes get only the superclass handling.
        if (requestCode == 100) {
            // Received permission result for contacts permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Contacts permission has been granted, open the contacts screen
                Timber.d("Permission granted");
                AnalyticsLogger.logEvent("contacts permission granted", new JSONObject());
                startActivity(new Intent(this, ContactsActivity.class));
            } else {
                // Returns false when the user chose not to be asked again, in which case only the
                // settings screen can grant access.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);

                if (showRationale) {
                    AnalyticsLogger.logEvent("contacts permission denied", new JSONObject());
                    Timber.d("User has denied permission, not permanently");
                    // Its action repeats the permission request through onGrantAccessClicked.
                    Snackbar snackbar = Snackbar.make(coordinatorLayoutPeopleSettings, "Never miss messages from VIPs.\nGrant access to your contacts to mark people as VIPs.", Snackbar.LENGTH_LONG)
                            .setAction("Grant access", v -> onGrantAccessClicked(v));

                    // The message holds a line break, so its text view is allowed up to five
                    // lines.
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setMaxLines(5);
                    snackbar.show();

                } else {
                    Timber.d("User has denied permission permanently");
                    AnalyticsLogger.logEvent("contacts permission permanently denied", new JSONObject());
                    // Its action opens the app's system details screen.
                    Snackbar snackbar = Snackbar.make(coordinatorLayoutPeopleSettings, "Grant access to contacts to add VIPs\nTo add VIPs, tap Settings and grant Contacts Permission to Daywise.", Snackbar.LENGTH_LONG)
                            .setAction("Settings", v -> openAppSettings(v));
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setMaxLines(5);
                    snackbar.show();
                }
            }
        }
    }

    private void onGrantAccessClicked(View view) {
        // Same API 23 guard as the button, since requestPermissions is not available earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestContactsPermission();
        }
    }

    private void openAppSettings(View view) {
        // The package in the URI selects which app's details screen the system opens.
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.calrolin.alarm.daywise"));
        startActivity(i);
    }

}
