/*
 * Routes each app launch to the right screen, then finishes. It starts device-ID and token
 * fetches, logs an app-opened event, fetches remote config, starts a version migration task and
 * looks up any dynamic link. It then reads is_first_time and bookmark_no from preferences: while
 * setup is unfinished, the bookmark resumes onboarding at the saved step, and once setup is done
 * it opens HomeActivity. On the first run with no install_timestamp stored, it also records the
 * install time and connects to the Play install referrer service. That service's callbacks here
 * log the referrer and reconnect after disconnects up to three times.
 */
package com.calrolin.daywise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.calrolin.daywise.notificationservice.ListenerHelper;
import com.calrolin.daywise.ui.BaseActivity;
import com.calrolin.daywise.ui.PrimingActivity;
import com.calrolin.daywise.ui.ShowingEffortActivity;
import com.calrolin.daywise.ui.SplashScreenActivity;
import com.calrolin.daywise.ui.home.HomeActivity;
import com.calrolin.daywise.ui.onboarding.OnboardingActivity;
import com.calrolin.daywise.ui.settings.SettingsActivity;
import com.calrolin.daywise.ui.workhours.BatchTimingsActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.FirebaseLogger;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/*
This class does the following.
1. Checks if this is the first time the user has opened the app
2. If it is, then resume the setup at the saved step
3. If it is not, then the Main Activity is shown
 */

public class CheckFirstTimeActivity extends BaseActivity implements InstallReferrerStateListener {
    /**
     * Defaults to true when the preference has never been written, so a fresh install always takes
     * the setup path.
     */
    boolean isFirstTime;
    /**
     * A new client is built on each requestInstallReferrer call, so a retry replaces the previous
     * client.
     */
    private InstallReferrerClient referrerClient;
    /**
     * Counts the reconnects scheduled after SERVICE_DISCONNECTED. The count is also sent as a
     * property of the referrer event.
     */
    private int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Log that this app just started
        Timber.d("In check first time");

        // Fetch advertising ID and FCM token while on splash screen
        DeviceUtils.getAdvertisingId();
        // Both fetches are only triggered here; this method uses no result from them.
        DeviceUtils.getFcmToken();

        // Initialize Admob
        if (AppController.getRemoteConfig().b("enable_ads")) {
            // This runs only when the check above returns true for the enable_ads key.
            MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
        }

        // Log that this app was started. With deeplink info if present
        Intent intent = getIntent();
        // A deep-link launch carries a data URI, which is turned into JSON properties. A plain
        // launch logs an empty object, so the event always has a property set.
        if (intent != null && intent.getData() != null) {
            AnalyticsLogger.logEvent("app opened", DeviceUtils.uriToJson(intent.getData()));
        } else {
            AnalyticsLogger.logEvent("app opened", new JSONObject());
        }

        // Read from shared preferences if this is the first time
        isFirstTime = preferences.getBoolean("is_first_time", true);
        Timber.d("In first time %s", isFirstTime);

        // Runs on every launch, whether or not this is the first time.
        FirebaseLogger.fetchRemoteConfig();

        Timber.d("In migrate");
        // The migration task is started before routing, and this method does not wait for it to
        // finish.
        VersionMigration.MigrationTask migrationTask = new VersionMigration.MigrationTask();
        migrationTask.execute();

        // Both listeners are bound to this activity. On success, the result, which may be null,
        // goes to handleDynamicLink; on failure, the exception goes to logDynamicLinkFailure.
        FirebaseDynamicLinks.a().a(getIntent())
                .a(this, (com.google.android.gms.tasks.e<PendingDynamicLinkData>) pendingDynamicLinkData -> {
                    // Get deep link from result (may be null if no link is found)
                    handleDynamicLink(pendingDynamicLinkData);
                })
                .a(this, CheckFirstTimeActivity::logDynamicLinkFailure);

        if (isFirstTime) {
            // Go to next step based on bookmark
            switch (preferences.getInt("bookmark_no", 0)) {
                // Bookmark 0 is also the value used when none is stored. It marks the start of
                // setup, so only this case records install data.
                case 0:
                    startActivity(new Intent(CheckFirstTimeActivity.this, SplashScreenActivity.class));
                    // A stored value of 0 counts as never installed, which is what triggers the
                    // one-time install logging.
                    long currentInstallTimestamp = preferences.getLong("install_timestamp");
                    if (currentInstallTimestamp == 0) {
                        // Runs only until the install timestamp has been stored
                        Timber.d("App installed");
                        // Starts the referrer connection; its outcome arrives later in
                        // onInstallReferrerSetupFinished.
                        requestInstallReferrer();

                        JSONObject jsonObject = new JSONObject();
                        long timestamp = Calendar.getInstance().getTimeInMillis();
                        try {
                            jsonObject.put("install timestamp", timestamp);
                        } catch (JSONException e) {
                            Crashlytics.logException(e);
                        }
                        AnalyticsLogger.logEvent("app installed", jsonObject);
                        // Writing a non-zero timestamp makes the check above false on later
                        // launches, so the install event and the referrer request happen only
                        // once.
                        preferences.putLong("install_timestamp", timestamp);
                        preferences.putInt("installation_version", 80);
                    }
                    break;
                case 1:
                    startActivity(new Intent(CheckFirstTimeActivity.this, OnboardingActivity.class));
                    break;
                case 2:
                    // For bookmark 2, the system notification settings are opened and
                    // PrimingActivity is started straight after.
                    ListenerHelper.openNotificationSettings(this);
                    startActivity(new Intent(CheckFirstTimeActivity.this, PrimingActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(CheckFirstTimeActivity.this, BatchTimingsActivity.class));
                    break;
                case 4:
                    startActivity(new Intent(CheckFirstTimeActivity.this, ShowingEffortActivity.class));
                    break;
                case 5:
                    startActivity(new Intent(CheckFirstTimeActivity.this, SettingsActivity.class));
                    break;
                case 6:
                    startActivity(new Intent(CheckFirstTimeActivity.this, HomeActivity.class));
                    break;
                // Any bookmark outside 0 to 6 falls back to the splash screen, the same as case 0
                // but without the install logging.
                default:
                    // default to splash screen just in case
                    startActivity(new Intent(CheckFirstTimeActivity.this, SplashScreenActivity.class));
                    break;
            }

            // Finishing removes this router from the back stack, so pressing Back on the next
            // screen does not return here.
            finish();
        } else {
            // All setup done. Go to the Main Activity.
            Timber.d("Going to main activity");
            startActivity(new Intent(CheckFirstTimeActivity.this, HomeActivity.class));
            finish();
        }
    }

    /**
     * Returns without logging when the data is null or no link can be parsed; only a parsed URI
     * produces the deeplink event.
     */
    private static void handleDynamicLink(PendingDynamicLinkData pendingDynamicLinkData) {
        if (pendingDynamicLinkData == null) {
            return;
        }

        // Get deep link from result (may be null if no link is found)
        Uri deepLink = null;
        if (pendingDynamicLinkData.a != null && pendingDynamicLinkData.a.a != null) {
            deepLink = Uri.parse(pendingDynamicLinkData.a.a);
        }
        if (deepLink == null) {
            return;
        }
        Timber.d("Deeplink: %s", deepLink.toString());

        JSONObject prop = new JSONObject();
        try {
            prop.put("uri", deepLink.toString());
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        AnalyticsLogger.logEvent("deeplink received", prop);
    }

    /**
     * Failures go to the log and to Crashlytics as non-fatal reports; routing has already happened
     * and is not affected.
     */
    private static void logDynamicLinkFailure(Exception e) {
        // Handle error
        Timber.i(e, "getDynamicLink:onFailure");
        Crashlytics.logException(e);
    }

    /**
     * Each call builds a fresh client and registers this activity as its state listener.
     */
    private void requestInstallReferrer() {
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(this);
    }

    @Override
    public final void onInstallReferrerSetupFinished(int i) {
        switch (i) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established
                try {
                    Timber.d("InstallReferrer connected");
                    ReferrerDetails response = referrerClient.getInstallReferrer();
                    JSONObject jsonObject = DeviceUtils.uriToJson(Uri.parse(response.getInstallReferrer()));
                    jsonObject.put("referrer", response.getInstallReferrer());
                    // These values are in seconds, as their names state, not milliseconds.
                    jsonObject.put("referrer click timestamp", response.getReferrerClickTimestampSeconds());
                    jsonObject.put("install timestamp", response.getInstallBeginTimestampSeconds());
                    // retryCount is 0 when the first connection succeeds, and for example 2 when
                    // the connection succeeded after two scheduled reconnects.
                    jsonObject.put("retry count", retryCount);
                    AnalyticsLogger.logEvent("install referrer", jsonObject);
                } catch (RemoteException e) {
                    Timber.e(e, "Remote exception while trying to fetch install referrer");
                } catch (JSONException e) {
                    Timber.e(e, "JSONException while trying to populate install referrer props");
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app
                Timber.d("API not available on the current Play Store app");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection could not be established
                Timber.d("Connection could not be established");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                // Service disconnected, retry a few times
                Timber.e("Install referrer service disconnected. Retry.");
                // Retries are allowed while retryCount is 0, 1 or 2, so at most three reconnects
                // are scheduled, each 5000 ms after the disconnect report.
                if (retryCount <= 2) {
                    retryCount++;
                    new Handler().postDelayed(this::requestInstallReferrer, 5000);
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                // Developer error
                Timber.d("InstallReferrer says we messed up!");
                break;
        }
        // Runs after every case. The isReady check skips endConnection when the client never
        // connected; a retry builds its new client only later, so this closes the old one.
        if (referrerClient != null && referrerClient.isReady()) {
            referrerClient.endConnection();
        }
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
        Timber.d("InstallReferrer service disconnected");
        // There is no null check here: this callback only comes from a client created in
        // requestInstallReferrer, so referrerClient is already set.
        referrerClient.endConnection();
    }
}
