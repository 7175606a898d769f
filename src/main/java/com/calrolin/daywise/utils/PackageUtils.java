/*
 * Queries the PackageManager for launcher and dialer activities and turns the results into JSON,
 * launch intents or stored preferences. AppCategorizer scans every launcher activity in the
 * background and asks BatchEngine for each package's group. It builds two parallel lists of entry
 * names and their instant or batch categories, then saves them to preferences with the launchable
 * packages and a blacklist flag. Finally it runs onFinished on the main thread. The two delimiter
 * helpers split a string into the pieces before and after a delimiter.
 */
package com.calrolin.daywise.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class PackageUtils {
    /**
     * Lists launcher activities sorted by display label, so a package with several launcher
     * activities appears once per activity. Each entry is BatchEngine's object for that package
     * plus "package_name". "rule_set" holds the array serialized as a string, not as a nested
     * array, and after a JSONException the object may lack "rule_set".
     */
    public static JSONObject getInstalledAppsJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            PackageManager packageManager = AppController.getAppContext().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> packages = packageManager.queryIntentActivities(intent, 0);
            Collections.sort(packages, new ResolveInfo.DisplayNameComparator(packageManager));
            for (ResolveInfo resolveInfo : packages) {
                String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                JSONObject appSettings = BatchEngine.registerGroupName(packageName);
                appSettings.put("package_name", packageName);
                jsonArray.put(appSettings);
            }
            jsonObject.put("rule_set", jsonArray.toString());
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        return jsonObject;
    }

    public static String getDefaultDialerPackage() {
        try {
            String defaultDialerPackage;
            // TelecomManager.getDefaultDialerPackage needs API 23. Older devices, or a missing
            // service, fall back to the first ACTION_DIAL handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                TelecomManager telecomManager =
                        (TelecomManager) AppController.getAppContext().getSystemService(Context.TELECOM_SERVICE);
                if (telecomManager != null) {
                    defaultDialerPackage = telecomManager.getDefaultDialerPackage();
                } else {
                    defaultDialerPackage = getDialerPackages().get(0);
                }
            } else {
                defaultDialerPackage = getDialerPackages().get(0);
            }
            Timber.d(defaultDialerPackage);
            return defaultDialerPackage;
        } catch (Exception e) {
            // Any failure, including an empty dialer list, ends with an empty string.
            Crashlytics.logException(e);
        }
        return "";
    }

    /**
     * Package names come in PackageManager's order and repeat when one package has several dial
     * activities.
     */
    public static ArrayList<String> getDialerPackages() {
        ArrayList<String> list = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        List<ResolveInfo> resolveInfos
                = AppController.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            list.add(packageName);
        }
        return list;
    }

    /**
     * Picks the package's first launcher activity by display label and builds an explicit MAIN
     * intent for it. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. Returns null
     * when the package has no launcher activity or the query fails.
     */
    public static Intent getLaunchIntent(String packagename) {
        try {
            Intent intent = new Intent();
            intent.setPackage(packagename);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager packageManager = AppController.getAppContext().getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(packageManager));
            if (!resolveInfos.isEmpty()) {
                ResolveInfo launchable = resolveInfos.get(0);
                ActivityInfo activity = launchable.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launchIntent.setComponent(name);
                return launchIntent;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * The delimiter is a regular expression, since String.split takes one. With ":" as delimiter,
     * "a:b:c" gives "a", ":b" gives "" and "abc" comes back unchanged. "a:" also comes back
     * unchanged, because split drops the trailing empty piece.
     */
    public static String getPrefixBeforeDelimiter(String delimiter, String input) {
        String output = input;
        if (input.split(delimiter).length > 1) {
            output = input.split(delimiter)[0];
        }
        return output;
    }

    /**
     * Returns the second piece, so "a:b:c" gives "b". Without a second piece, the whole input is
     * treated as a package name and its app label is returned, or the fallback label when that
     * package is not installed.
     */
    public static String getSuffixAfterDelimiter(String delimiter, String input) {
        if (input.split(delimiter).length > 1) {
            return input.split(delimiter)[1];
        }
        return DeviceUtils.getAppLabel(input, AppController.getAppContext());
    }

    public static final class AppCategorizer extends AsyncTask<Void, Void, Void> {
        /**
         * packageNames and categories are parallel lists: index i of one names an entry, and index
         * i of the other holds its "instant" or "batch" category.
         */
        ArrayList<String> packageNames;
        ArrayList<String> categories;
        ArrayList<String> launchableApps;
        // Run once the categories are stored; the app list job ends its job here.
        public Runnable onFinished;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                packageNames = new ArrayList<>();
                categories = new ArrayList<>();
                launchableApps = new ArrayList<>();
                AppPreferences prefs = AppController.getSettingsStore();
                // The done flag is cleared first and set only after every list is stored, so if
                // the scan throws, it stays false.
                prefs.putBoolean("is_app_categorization_done", false);
                PackageManager packageManager = AppController.getAppContext().getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> packages = packageManager.queryIntentActivities(intent, 0);
                Collections.sort(packages, new ResolveInfo.DisplayNameComparator(packageManager));
                boolean hasBlacklistedApps = false;
                for (ResolveInfo resolveInfo : packages) {
                    String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                    Timber.d("package name: %s", packageName);
                    // This one package is left out of every list.
                    if (packageName.equals("com.calrolin.alarm.daywise")) {
                        continue;
                    }
                    // The remote config string is read again for each package. contains is a
                    // substring test, so a package whose name occurs anywhere inside the listed
                    // text counts as blacklisted.
                    String blacklistedPackages = AppController.getRemoteConfig().a("blacklisted_apps_request_listener");
                    if (blacklistedPackages.contains(packageName)) {
                        hasBlacklistedApps = true;
                    }
                    // A group other than the four cases below adds the package only to
                    // launchableApps.
                    String category = BatchEngine.isGroupNameKnown(packageName);
                    launchableApps.add(packageName);
                    switch (category) {
                        case "instant":
                            // Messaging apps become two sub-entries given the same category,
                            // rather than one entry under the package name.
                            if (isMessagingApp(packageName)) {
                                addCategories(packageName, "instant", "instant");
                            } else {
                                addCategory(packageName, "instant");
                            }
                            break;
                        case "batch":
                            if (isMessagingApp(packageName)) {
                                addCategories(packageName, "batch", "batch");
                            } else {
                                addCategory(packageName, "batch");
                            }
                            break;
                        case "mixed":
                            // For a non-messaging package, addCategories matches none of its
                            // branches, so a "mixed" or "mixed_inverse" app adds no category entry
                            // at all. For a chat app under "mixed", Direct messages is instant and
                            // Group messages is batch; "mixed_inverse" swaps them.
                            addCategories(packageName, "instant", "batch");
                            break;
                        case "mixed_inverse":
                            addCategories(packageName, "batch", "instant");
                            break;
                    }
                }
                prefs.putBoolean("request_listener_blacklisted_apps_exist", hasBlacklistedApps);
                prefs.putBoolean("is_app_categorization_done", true);
                // Both lists are stored comma-joined. APP_PACKAGE_NAMES holds entry names, which
                // include the composite sub-entry names, not just package names.
                prefs.putString("launchable_apps", TextUtils.join(",", launchableApps));
                prefs.putString("APP_PACKAGE_NAMES", TextUtils.join(",", packageNames));
                prefs.setAppCategories(categories);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground returns, including when the scan threw.
            if (onFinished != null) {
                onFinished.run();
            }
        }

        private static boolean isMessagingApp(String packageName) {
            // The default SMS check uses the package cached by DeviceUtils.
            return isChatApp(packageName) || isRideApp(packageName) || packageName.equals(DeviceUtils.getDefaultSmsPackage());
        }

        private void addCategories(String packageName, String category1, String category2) {
            if (isChatApp(packageName)) {
                // Sub-entry names join the package, the literal "$daywise$" and a label, as in
                // "<package>$daywise$Direct messages".
                addCategory(String.format("%s%s%s", packageName, "$daywise$", "Direct messages"), category1);
                addCategory(String.format("%s%s%s", packageName, "$daywise$", "Group messages"), category2);
            } else if (isRideApp(packageName)) {
                String appName = DeviceUtils.getAppLabel(packageName, AppController.getAppContext());
                // Ride entries put the app's own label before the suffix:
                // "<package>$daywise$<label> Ride Alerts".
                addCategory(String.format("%s%s%s %s", packageName, "$daywise$", appName, "Ride Alerts"), category1);
                addCategory(String.format("%s%s%s %s", packageName, "$daywise$", appName, "Offers"), category2);
            } else if (packageName.equals(DeviceUtils.getDefaultSmsPackage())) {
                addCategory(String.format("%s%s%s", packageName, "$daywise$", "Priority messages"), category1);
                addCategory(String.format("%s%s%s", packageName, "$daywise$", "Promotional messages"), category2);
            }
        }

        private void addCategory(String packageName, String category) {
            packageNames.add(packageName);
            categories.add(category);
        }

        private static boolean isChatApp(String packageName) {
            return packageName.equals("com.whatsapp")
                    || packageName.equals("com.facebook.orca")
                    || packageName.equals("com.skype.raider")
                    || packageName.equals("com.google.android.talk");
        }

        private static boolean isRideApp(String packageName) {
            return packageName.equals("com.olacabs.customer")
                    || packageName.equals("com.ubercab");
        }
    }
}
