/*
 * Gathers unrelated helpers: package label and icon lookups with fallbacks, Calendar builders,
 * JSON, CSV and asset parsing, a preference counter update, and the device identifiers that the
 * loggers read. The identifier getters cache results in static fields and treat null or empty as
 * not yet known, so each call repeats its lookup until a non-empty value sticks. The advertising
 * and FCM values arrive later from background work, so early callers can get stale or empty
 * strings.
 */
package com.calrolin.daywise.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

import timber.log.Timber;

public final class DeviceUtils {
    /**
     * Cached identifiers, where null or empty means the next getter call fetches again.
     * advertisingId and fcmToken are also written from callbacks, not only by their getters.
     */
    static String advertisingId;
    public static String fcmToken;
    private static String androidId;
    private static String instanceId;
    private static String defaultSmsPackage;

    /**
     * A package that is not installed yields a placeholder drawable, after the error is sent to
     * Crashlytics.
     */
    public static Drawable getAppIcon(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        Drawable output;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            output = info.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
            output = context.getDrawable(R.drawable.app_icon_not_found);
        }
        return output;
    }

    public static String getAppLabel(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();

        String output;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            output = info.loadLabel(packageManager).toString();

            // Labels longer than 26 characters keep their first 24 and gain "...". A 30-character
            // label therefore becomes 27 characters, while one of exactly 26 stays whole.
            if (output.length() > 26) {
                output = output.substring(0, 24) + "...";
            }
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
            // The pseudo package name "all_apps" maps to a fixed label, but it still reaches this
            // branch and is logged to Crashlytics on every call.
            if (packageName.equals("all_apps")) {
                output = "All apps";
            } else {
                output = "App no longer exists";
            }
        }
        return output;
    }

    /**
     * Keeps today's date in the default time zone even if that time has already passed.
     * getTodayAtOrTomorrow is the variant that rolls over.
     */
    public static Calendar getTodayAt(int hour, int minute) {
        Calendar output = Calendar.getInstance();
        output.set(Calendar.HOUR_OF_DAY, hour);
        output.set(Calendar.MINUTE, minute);
        output.set(Calendar.SECOND, 0);
        output.set(Calendar.MILLISECOND, 0);
        return output;
    }

    public static Calendar getTodayAtOrTomorrow(int h, int m, int s) {
        Calendar output = Calendar.getInstance();
        output.set(Calendar.HOUR_OF_DAY, h);
        output.set(Calendar.MINUTE, m);
        output.set(Calendar.SECOND, s);
        output.set(Calendar.MILLISECOND, 0);
        Calendar now = Calendar.getInstance();
        // Milliseconds are cleared on output but not on now, so asking for the current second
        // rolls over. At 08:15:20.500, (8, 15, 20) gives 08:15:20 tomorrow, while (8, 15, 21)
        // stays today.
        if (now.after(output)) {
            output.add(Calendar.DATE, 1);
        }
        return output;
    }

    /**
     * Compares with query.equals, so a null query throws.
     */
    public static boolean containsString(JSONArray jsonArray, String query) {
        ArrayList<String> list = toStringList(jsonArray);
        for (String item : list) {
            if (query.equals(item)) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<String> toStringList(JSONArray jsonArray) {
        ArrayList<String> output = new ArrayList<>();
        // An element that fails getString is logged and skipped, so the list can be shorter than
        // the array and indexes may not line up.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                output.add(jsonArray.getString(i));
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        }
        return output;
    }

    /**
     * Reads the asset as UTF-8, one entry per line without line terminators. If opening or reading
     * fails, the lines read so far are returned, possibly none.
     */
    public static ArrayList<String> readLinesFromAsset(String filePath) {
        ArrayList<String> output = new ArrayList<>();
        AssetManager assetManager = AppController.getAppContext().getAssets();
        String line;
        try (InputStream inputStream = assetManager.open(filePath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            while ((line = reader.readLine()) != null) {
                output.add(line);
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
        return output;
    }

    public static ArrayList<String> splitCsv(String input) {
        ArrayList<String> strings = new ArrayList<>();
        try {
            // String.split drops trailing empty pieces, so "a,b,," gives [a, b], while "" gives
            // one empty string. A null input throws inside the try, so the result is an empty
            // list.
            Collections.addAll(strings, input.split(","));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return strings;
    }

    /**
     * Moves one app from the batched count to the instant count when checked, and back otherwise,
     * with no bounds. With 3 instant and 5 batched, a checked toggle stores 4 and 4. Missing keys
     * default to -1, so a first checked toggle stores 0 and -2.
     */
    public static void updateAppCounts(boolean isSwitchChecked) {
        AppPreferences prefs = AppController.getSettingsStore();
        int totalInstant = prefs.getInt("total_instant_apps", -1);
        int totalBatch = prefs.getInt("total_batched_apps", -1);
        if (isSwitchChecked) {
            totalInstant++;
            prefs.putInt("total_instant_apps", totalInstant);
            totalBatch--;
            prefs.putInt("total_batched_apps", totalBatch);
        } else {
            totalInstant--;
            prefs.putInt("total_instant_apps", totalInstant);
            totalBatch++;
            prefs.putInt("total_batched_apps", totalBatch);
        }
    }

    /**
     * A null result, which means no default SMS app, is not cached, so the lookup repeats next
     * time. After an exception the string "N/A" is cached and returned from then on.
     */
    public static String getDefaultSmsPackage() {
        if (!TextUtils.isEmpty(defaultSmsPackage)) {
            return defaultSmsPackage;
        }
        try {
            defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(AppController.getAppContext());
        } catch (Exception e) {
            Crashlytics.logException(e);
            defaultSmsPackage = "N/A";
        }
        return defaultSmsPackage;
    }

    /**
     * The view must contain the icon and text ids used below. color is a color resource id,
     * resolved through the app context's resources.
     */
    public static void setupCustomButton(View customButton, int buttonShape, int icon, String buttonText, int color) {
        ImageView imageView = customButton.findViewById(R.id.imageView_customButton_icon);
        DaywiseTextView textView = customButton.findViewById(R.id.textView_customButton_text);
        imageView.setImageResource(icon);
        textView.setText(buttonText);
        textView.setTextColor(AppController.getAppContext().getResources().getColor(color));
        customButton.setBackgroundResource(buttonShape);
    }

    public static boolean hasContactsPermission() {
        int result = ContextCompat.checkSelfPermission(AppController.getAppContext(),
                android.Manifest.permission.READ_CONTACTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static String getInstanceId() {
        // Once a non-empty id is cached it is reused; until then both Firebase calls run on each
        // invocation.
        if (TextUtils.isEmpty(instanceId)) {
            FirebaseInstanceId.getInstance().b();
            instanceId = FirebaseInstanceId.c();
        }
        return instanceId;
    }

    public static String getFcmToken() {
        if (TextUtils.isEmpty(fcmToken)) {
            // The field is set to "" before the request, so the caller gets an empty string unless
            // onTokenResult has already run. Because "" counts as empty, later calls issue new
            // requests until the token arrives.
            fcmToken = "";
            FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
            firebaseInstanceId.a(com.google.firebase.iid.g.a(firebaseInstanceId.c), "*")
                    .a(task -> onTokenResult(task));
        }
        return fcmToken;
    }

    /**
     * Stores the token from the finished task. A null result fails requireNonNull, and that or any
     * other exception is logged, leaving fcmToken as it was.
     */
    private static void onTokenResult(Task task) {
        try {
            fcmToken = ((InstanceIdResult) Objects.requireNonNull(task.d())).a();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public static String getAndroidId() {
        // Reads ANDROID_ID from secure settings and caches it after the first non-empty read.
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(AppController.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static String getAdvertisingId() {
        if (TextUtils.isEmpty(advertisingId)) {
            // Returns the stored "gaid" preference at once and starts a background fetch. The
            // fetch writes advertisingId from the worker thread, and onPostExecute saves the
            // result to preferences on the main thread. While the stored value is empty, each call
            // starts another fetch.
            advertisingId = AppController.getSettingsStore().getGaid();
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    return fetchId();
                }

                @Override
                protected void onPostExecute(String s) {
                    AppPreferences prefs = AppController.getSettingsStore();
                    prefs.putString("gaid", s);
                    Timber.d("GA ID retrieved");
                }

                private String fetchId() {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient
                                .getAdvertisingIdInfo(AppController.getAppContext());
                        advertisingId = adInfo.getId();
                    } catch (IOException | GooglePlayServicesNotAvailableException
                            | GooglePlayServicesRepairableException e) {
                        Timber.d(e, "Google play services exception");
                        Crashlytics.logException(e);
                    }
                    // If the fetch fails, this returns the earlier advertisingId, so onPostExecute
                    // writes that same value back to preferences.
                    return advertisingId;
                }
            }.execute();
        }
        return advertisingId;
    }

    public static boolean shouldLogEvent(String lastDateLogged) {
        // "N/A" marks never logged. Any other value is parsed as an ISO yyyy-MM-dd date, and a
        // malformed string throws from parse. Any day other than today, whether earlier or later,
        // means log again.
        if (lastDateLogged.equals("N/A")) {
            return true;
        }
        LocalDate referenceDate = LocalDate.parse(lastDateLogged);
        if (!LocalDate.now().equals(referenceDate)) {
            Timber.d("Should log event");
            return true;
        }
        Timber.d("Should not log event");
        return false;
    }

    /**
     * The full URI goes under "uri", and each query parameter goes under its own name with its
     * first value. A parameter named "uri" replaces the full-URI entry.
     */
    public static JSONObject uriToJson(Uri uri) {
        JSONObject uriJson = new JSONObject();
        try {
            uriJson.put("uri", uri.toString());
            Set<String> paramNames = uri.getQueryParameterNames();
            for (String key : paramNames) {
                uriJson.put(key, uri.getQueryParameter(key));
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        return uriJson;
    }
}
