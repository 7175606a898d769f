/*
 * Runs one-time data migrations off the main thread, tracked by the latest_version_migration
 * number in the settings store. A fresh install is simply marked as migrated to 80. An older
 * install below 80 first sets clock apps to instant if it is below 47, then removes an obsolete
 * preference and is marked 80. A stored 30 runs both steps, 60 runs only the removal, and 80 runs
 * nothing.
 */
package com.calrolin.daywise;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DeviceUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

final class VersionMigration {
    public static final class MigrationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final Void doInBackground(Void[] params) {
            return runMigrations();
        }

        private static Void runMigrations() {
            try {
                AppPreferences settingsStore = AppController.getSettingsStore();
                int storedMigration = settingsStore.getInt("latest_version_migration", 0);

                // is_first_time defaults to true, so a store without that key is treated as a
                // fresh install.
                if (settingsStore.getBoolean("is_first_time", true)) {
                    AppController.getSettingsStore().putInt("latest_version_migration", 80);
                } else {
                    if (!(storedMigration >= 80)) {
                        // Older installs: mark launcher apps labelled as clocks as instant
                        if (storedMigration < 47) {
                            Timber.d("Running migration");
                            PackageManager pm = AppController.getAppContext().getPackageManager();
                            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
                            Collections.sort(pkgAppsList, new ResolveInfo.DisplayNameComparator(pm));
                            // Sorting by display name only fixes the loop order. Each launcher app
                            // whose lowercased label contains clock has its rules saved as instant
                            // and is marked Important in the category list. Every such
                            // updateAppPriorities call starts its own thread.
                            for (ResolveInfo resolveInfo : pkgAppsList) {
                                String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                                Timber.d("package name: %s", packageName);
                                if (packageName.equals("com.calrolin.alarm.daywise")) {
                                    continue;
                                }
                                String appLabel = DeviceUtils.getAppLabel(packageName, AppController.getAppContext());
                                if (appLabel.toLowerCase().contains("clock")) {
                                    JSONObject registerGroupName = BatchEngine.registerGroupName(packageName);
                                    registerGroupName = BatchEngine.setInstant(registerGroupName);
                                    BatchEngine.saveAppRules(packageName, registerGroupName);
                                    String appName = packageName;
                                    BatchEngine.updateAppPriorities(appName, "Important");
                                }
                            }
                        }
                        Timber.d("In migration");
                        AppController.getSettingsStore().preferences.edit().remove("list_of_apps_that_send_custom_notifications").apply();
                        // Written last, so an exception in the steps above leaves the old number
                        // and the migration runs again next time.
                        AppController.getSettingsStore().putInt("latest_version_migration", 80);
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            return null;
        }
    }
}
