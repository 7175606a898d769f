/*
 * Loads the stored app entries, groups the ones marked "instant" into category sections with
 * header rows, and hands that list to the view. It also flips one app between the "Important" and
 * "Batched" states and writes the change back to storage. onRefresh starts LoadAppsTask. Its
 * background step reads the stored package and category lists and builds the rows. Its
 * onPostExecute copies the results into the presenter, updates the view and stores the two app
 * counters. onAppToggled rereads both lists from storage instead of using the loaded copies, then
 * rewrites the category list, which stays parallel to the package list by index.
 */
package com.calrolin.daywise.ui.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.AppInfo;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import timber.log.Timber;

public final class AppListPresenterImpl implements AppToggleContract.AppToggleListener {
    /**
     * Rows from the last finished load, header rows included; this is null until the first
     * LoadAppsTask reaches onPostExecute.
     */
    ArrayList<AppInfo> importantApps;
    final AppToggleContract.AppToggleView view;
    // Each stored entry joins the package and the app name with the "$daywise$" delimiter
    List<String> packageNames;
    /**
     * Parallel to packageNames: index i holds "instant" or "batch" for entry i. Each load and each
     * toggle replaces both lists.
     */
    List<String> categories;

    @Override
    public final void onAppToggled(AppInfo location) {
        // Here packageName on AppInfo carries the state, not a package: "Important" rows move to
        // "Batched" and any other value moves to "Important". The view counter, the batch rules
        // and the shared counts are updated before storage is touched, so they change even if the
        // loop below matches no entry.
        if (location.packageName.equals("Important")) {
            Timber.d("Change: %s : P-D", location.label);
            location.packageName = "Batched";
            this.view.countAppAsBatched();
            AppRulesPresenter.applyBatchRules(location.category, location.label, "batch");
            AppRulesPresenter.logAppMoved("instant app rules", location.label, "Important", "Batched");
            // false for a move into the batched state, true for a move back to instant.
            DeviceUtils.updateAppCounts(false);
        } else {
            Timber.d("Change: %s : D-P", location.label);
            location.packageName = "Important";
            this.view.countAppAsInstant();
            AppRulesPresenter.applyBatchRules(location.category, location.label, "instant");
            AppRulesPresenter.logAppMoved("instant app rules", location.label, "Batched", "Important");
            DeviceUtils.updateAppCounts(true);
        }
        // i follows the index into categories that belongs to the current package entry, so both
        // lists must have the same length and order.
        int i = 0;
        AppPreferences settingsStore = AppController.getSettingsStore();
        // The delimiter is quoted so its dollar signs match literally when it is used as a regular
        // expression.
        String quote = Pattern.quote("$daywise$");
        // Both lists are read fresh, so the update uses the current stored order rather than the
        // one the last load saw.
        this.packageNames = settingsStore.getAppPackageNames();
        this.categories = settingsStore.getAppCategories();
        Timber.d("Update category: %s", location.category);
        for (String str : this.packageNames) {
            String prefixBeforeDelimiter = PackageUtils.getPrefixBeforeDelimiter(quote, str);
            String suffixAfterDelimiter = PackageUtils.getSuffixAfterDelimiter(quote, str);
            // An entry matches when the text before the delimiter equals location.category and the
            // text after it equals location.label. Every matching entry is updated, not just the
            // first. Example: "com.example.chat$daywise$Chat" with category "com.example.chat" and
            // label "Chat" becomes "instant" once the row is Important.
            if (prefixBeforeDelimiter.equals(location.category) && (suffixAfterDelimiter.equals(location.label))) {
                if (location.packageName.equals("Important")) {
                    this.categories.set(i, "instant");
                } else {
                    this.categories.set(i, "batch");
                }
            }
            i++;
        }
        // Only the category list is written back; the package list stays as it was read.
        settingsStore.setAppCategories(this.categories);
    }

    @Override
    public final void onRuleChanged(int position, AppInfo app) {
        // Passes the position and app to the view unchanged.
        this.view.showRuleChanged(position, app);
    }

    AppListPresenterImpl(AppToggleContract.AppToggleView view) {
        this.view = view;
    }

    @Override
    public final void onRefresh() {
        // A new task is built on each call because an AsyncTask instance can run only once; its
        // results reach the presenter in onPostExecute.
        new LoadAppsTask(AppController.getAppContext()).execute();
    }

    /**
     * doInBackground builds the grouped rows off the main thread, and onPostExecute publishes them
     * on the main thread. The task's fields carry the results from one step to the other.
     */
    final class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Number of header rows added to importantApps, used to tell app rows apart from headers
         * when counting.
         */
        int headerCount;
        // Filled by this task only and handed to the presenter in onPostExecute
        ArrayList<AppInfo> importantApps;
        List<String> packageNames;
        List<String> categories;
        final Context context;

        LoadAppsTask(Context context) {
            this.context = context;
        }

        @Override
        protected final Void doInBackground(Void... nothing) {
            ArrayList messagingArrayList = new ArrayList();
            ArrayList calendarArrayList = new ArrayList();
            ArrayList emailArrayList = new ArrayList();
            ArrayList rideArrayList = new ArrayList();
            ArrayList phoneArrayList = new ArrayList();
            ArrayList financeArrayList = new ArrayList();
            ArrayList foodArrayList = new ArrayList();
            ArrayList otherArrayList = new ArrayList();
            String quote = Pattern.quote("$daywise$");
            AppPreferences settingsStore = AppController.getSettingsStore();
            packageNames = settingsStore.getAppPackageNames();
            categories = settingsStore.getAppCategories();
            importantApps = new ArrayList<>();
            int i = 0;
            for (String str : packageNames) {
                // Reset for every entry, but only the second loop increments it, so counting
                // starts from 0 there. With no stored entries it keeps its default of 0.
                headerCount = 0;
                // categories.get(i) requires categories to have at least as many items as
                // packageNames.
                if (categories.get(i).equals("instant")) {
                    String prefixBeforeDelimiter = PackageUtils.getPrefixBeforeDelimiter(quote, str);
                    String suffixAfterDelimiter = PackageUtils.getSuffixAfterDelimiter(quote, str);
                    Drawable appIcon = DeviceUtils.getAppIcon(prefixBeforeDelimiter, AppController.getAppContext());
                    // The checks run in a fixed order and the first hit wins: the remote-config
                    // messaging list, then email, ride alerts, finance, calendar and food
                    // delivery, then the dialer packages, then the default SMS package, which also
                    // counts as messaging. Anything left is "other", so a package listed under
                    // both messaging and email lands in messaging.
                    boolean contains = DeviceUtils.splitCsv(AppController.getRemoteConfig().getString("messaging_apps")).contains(prefixBeforeDelimiter);
                    String category;
                    if (!contains) {
                        if (DeviceUtils.splitCsv(AppController.getRemoteConfig().getString("email_apps")).contains(prefixBeforeDelimiter)) {
                            category = "category_email";
                        } else if (DeviceUtils.splitCsv(AppController.getRemoteConfig().getString("ride_alert_apps")).contains(prefixBeforeDelimiter)) {
                            category = "category_ride_alerts";
                        } else if (DeviceUtils.splitCsv(AppController.getRemoteConfig().getString("finance_apps")).contains(prefixBeforeDelimiter)) {
                            category = "category_finance";
                        } else if (DeviceUtils.splitCsv(AppController.getRemoteConfig().getString("calendar_apps")).contains(prefixBeforeDelimiter)) {
                            category = "category_calendar";
                        } else if (DeviceUtils.splitCsv(AppController.getRemoteConfig().getString("food_delivery_apps")).contains(prefixBeforeDelimiter)) {
                            category = "category_food_delivery";
                        } else if (PackageUtils.getDialerPackages().contains(prefixBeforeDelimiter)) {
                            category = "category_phone_call";
                        } else if (!prefixBeforeDelimiter.equals(DeviceUtils.getDefaultSmsPackage())) {
                            category = "category_other";
                        } else {
                            category = "category_messaging";
                        }
                    } else {
                        category = "category_messaging";
                    }
                    // Every app row is built from the app name, its icon, the state "Important"
                    // and the package prefix.
                    switch (category) {
                        case "category_messaging":
                            messagingArrayList.add(new AppInfo(suffixAfterDelimiter, appIcon, "Important", prefixBeforeDelimiter));
                            break;
                        case "category_email":
                            emailArrayList.add(new AppInfo(suffixAfterDelimiter, appIcon, "Important", prefixBeforeDelimiter));
                            break;
                        case "category_ride_alerts":
                            rideArrayList.add(new AppInfo(suffixAfterDelimiter, appIcon, "Important", prefixBeforeDelimiter));
                            break;
                        case "category_phone_call":
                            phoneArrayList.add(new AppInfo(suffixAfterDelimiter, appIcon, "Important", prefixBeforeDelimiter));
                            break;
                        case "category_calendar":
                            calendarArrayList.add(new AppInfo(suffixAfterDelimiter, appIcon, "Important", prefixBeforeDelimiter));
                            break;
                        case "category_finance":
                            financeArrayList.add(new AppInfo(suffixAfterDelimiter, appIcon, "Important", prefixBeforeDelimiter));
                            break;
                        case "category_food_delivery":
                            foodArrayList.add(new AppInfo(suffixAfterDelimiter, appIcon, "Important", prefixBeforeDelimiter));
                            break;
                        default:
                            otherArrayList.add(new AppInfo(suffixAfterDelimiter, appIcon, "Important", prefixBeforeDelimiter));
                            break;
                    }
                }
                i++;
            }
            // Each non-empty category gets a header row followed by its apps
            for (int i2 = 0; i2 < 8; i2++) {
                switch (i2) {
                    case 0:
                        if (!messagingArrayList.isEmpty()) {
                            headerCount++;
                            // A header row uses the state "Category" and an empty last argument,
                            // which sets it apart from app rows; every header shows the icon of
                            // the same fixed package.
                            importantApps.add(new AppInfo("Messaging", DeviceUtils.getAppIcon("com.calrolin.alarm.daywise", AppController.getAppContext()), "Category", ""));
                            importantApps.addAll(messagingArrayList);
                        }
                        break;
                    case 1:
                        if (!calendarArrayList.isEmpty()) {
                            headerCount++;
                            importantApps.add(new AppInfo("Calendar", DeviceUtils.getAppIcon("com.calrolin.alarm.daywise", AppController.getAppContext()), "Category", ""));
                            importantApps.addAll(calendarArrayList);
                        }
                        break;
                    case 2:
                        if (!emailArrayList.isEmpty()) {
                            headerCount++;
                            importantApps.add(new AppInfo("Email", DeviceUtils.getAppIcon("com.calrolin.alarm.daywise", AppController.getAppContext()), "Category", ""));
                            importantApps.addAll(emailArrayList);
                        }
                        break;
                    case 3:
                        if (!rideArrayList.isEmpty()) {
                            headerCount++;
                            importantApps.add(new AppInfo("Transport", DeviceUtils.getAppIcon("com.calrolin.alarm.daywise", AppController.getAppContext()), "Category", ""));
                            importantApps.addAll(rideArrayList);
                        }
                        break;
                    case 4:
                        if (!phoneArrayList.isEmpty()) {
                            headerCount++;
                            importantApps.add(new AppInfo("Phone calls", DeviceUtils.getAppIcon("com.calrolin.alarm.daywise", AppController.getAppContext()), "Category", ""));
                            importantApps.addAll(phoneArrayList);
                        }
                        break;
                    case 5:
                        if (!financeArrayList.isEmpty()) {
                            headerCount++;
                            importantApps.add(new AppInfo("Finance", DeviceUtils.getAppIcon("com.calrolin.alarm.daywise", AppController.getAppContext()), "Category", ""));
                            importantApps.addAll(financeArrayList);
                        }
                        break;
                    case 6:
                        if (!foodArrayList.isEmpty()) {
                            headerCount++;
                            importantApps.add(new AppInfo("Food delivery", DeviceUtils.getAppIcon("com.calrolin.alarm.daywise", AppController.getAppContext()), "Category", ""));
                            importantApps.addAll(foodArrayList);
                        }
                        break;
                    // default handles i2 == 7, the last section.
                    default:
                        if (!otherArrayList.isEmpty()) {
                            headerCount++;
                            importantApps.add(new AppInfo("Other", DeviceUtils.getAppIcon("com.calrolin.alarm.daywise", AppController.getAppContext()), "Category", ""));
                            importantApps.addAll(otherArrayList);
                        }
                        break;
                }
            }
            Timber.d("Populate important apps: %d", importantApps.size());
            return null;
        }

        @Override
        protected final void onPostExecute(Void nothing) {
            // This runs on the main thread, so the presenter fields and the view are touched only
            // after the background step has finished.
            super.onPostExecute(nothing);
            AppListPresenterImpl.this.importantApps = importantApps;
            AppListPresenterImpl.this.packageNames = packageNames;
            AppListPresenterImpl.this.categories = categories;
            Timber.d("Instant apps size: %d", importantApps.size());
            view.showApps(importantApps, this.headerCount);
            AppPreferences settingsStore = AppController.getSettingsStore();
            // App rows are the list size minus the headers, so five rows with two headers store 3.
            // The batched count below is then the number of stored entries minus that value, so
            // ten entries give 7.
            settingsStore.putInt("total_instant_apps", importantApps.size() - this.headerCount);
            // Derived from the app rows of importantApps (headers left out) against the number of stored entries.
            settingsStore.putInt("total_batched_apps", packageNames.size() - (importantApps.size() - this.headerCount));
        }
    }
}
