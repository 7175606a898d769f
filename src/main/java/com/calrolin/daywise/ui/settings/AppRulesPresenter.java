/*
 * Backs the app rules screen. onRefresh loads the batched apps from the settings store on a
 * background task and hands them to the view. onAppToggled flips one app between the "Important"
 * and "Batched" rules, then updates the view's counts, the notification engine, analytics and the
 * stored category list. The store keeps two lists paired by index: entries that PackageUtils
 * splits around "$daywise$" into a package part and a label part, and a "batch" or "instant" value
 * for each. applyBatchRules turns a per-app choice into an engine app type, using mixed types for
 * known messaging and ride apps.
 */
package com.calrolin.daywise.ui.settings;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.ui.AppInfo;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class AppRulesPresenter implements AppRulesContract.AppRuleListener {
    final AppRulesContract.AppRulesView view;

    List<String> packageNames;
    List<String> categories;
    /**
     * Last list delivered to the view, assigned on the main thread in onPostExecute.
     */
    ArrayList<AppInfo> appItems;

    AppRulesPresenter(AppRulesContract.AppRulesView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        // A fresh LoadAppsTask is created for each refresh because an AsyncTask instance can be
        // executed only once.
        new LoadAppsTask().execute();
    }

    @Override
    public void onAppToggled(AppInfo info) {
        // Any rule other than "Important", including "Batched", takes the else branch and becomes
        // "Important".
        if(info.packageName.equals("Important"))
        {
            Timber.d("Change: %s : P-D", info.label);
            // The rule is changed on the AppInfo object itself, so any list holding this object
            // sees the new rule on its next bind.
            info.packageName = "Batched";
            view.countAppAsBatched();
            // info.category carries the app's package and info.label the row label.
            // applyBatchRules matches that label against "Direct messages", "Group messages",
            // "Ride Alerts" and "Offers".
            applyBatchRules(info.category,info.label, "batch");
            AppRulesPresenter.logAppMoved("batched apps rules", info.label, "Important", "Batched");
            DeviceUtils.updateAppCounts(false);

        }
        else  {
            Timber.d("Change: %s : D-P", info.label);
            view.countAppAsInstant();
            info.packageName = "Important";
            applyBatchRules(info.category,info.label, "instant");
            AppRulesPresenter.logAppMoved("batched apps rules", info.label, "Batched", "Important");
            DeviceUtils.updateAppCounts(true);
        }

        // packageName (the rule) has already been flipped above, so the loop below stores the new
        // category.
        AppPreferences store = AppController.getSettingsStore();
        // Pattern.quote wraps the delimiter so that, when used as a regex, its "$" characters
        // match literally instead of acting as end anchors.
        String appPackagePreferenceSuffixStr = Pattern.quote("$daywise$");
        // Both lists are reread from the store here, so the write-back starts from current
        // contents. categories must have an entry at every index that packageNames has.
        packageNames = store.getAppPackageNames();
        categories = store.getAppCategories();
        Timber.d("Update category: %s", info.label);

        int count = 0;

        // count is the categories index paired with the current entry. It advances on both paths,
        // and the continue only prevents a second increment. Every entry matching both package and
        // label is updated, so duplicates all get the new value. Example: with entries A, B, C and
        // a match at B after a toggle to "Batched", index 1 becomes "batch".
        for(String appPkgName:packageNames) {
            String pkgName = PackageUtils.getPrefixBeforeDelimiter(appPackagePreferenceSuffixStr, appPkgName);
            String appName = PackageUtils.getSuffixAfterDelimiter(appPackagePreferenceSuffixStr, appPkgName);
            if(pkgName.equals(info.category) && appName.equals(info.label))
            {
                if(info.packageName.equals("Batched"))  categories.set(count,"batch");
                else categories.set(count,"instant");
                count++;
                continue;
            }

            count++;
        }

        // Saved once after the loop. If no entry matched, the unchanged list is written back.
        store.setAppCategories(categories);
    }

    @Override
    public void onRuleChanged(int rule,AppInfo info) {

        // Only forwards the adapter's rule number to the view and changes no state here.
        view.showRuleChanged(rule, info);


    }

    /**
     * Loads on a background thread. items and count are task fields written in doInBackground and
     * read in onPostExecute on the main thread.
     */
    final class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Incremented only for the header row, so each load passes 1 to showApps whatever the
         * number of app rows.
         */
        int count;
        ArrayList<AppInfo> items;
        @Override
        protected void onPostExecute(final Void Void) {
            super.onPostExecute(Void);

            // Runs on the main thread, so the list reaches the presenter and the view only after
            // doInBackground has finished building it.
            appItems = items;
            view.showApps(items,count);


        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(final Void... voids) {

            AppPreferences store = AppController.getSettingsStore();
            String appPackagePreferenceSuffixStr = Pattern.quote("$daywise$");
            // These assignments replace the presenter's shared list fields from the background
            // thread.
            packageNames = store.getAppPackageNames();

            categories = store.getAppCategories();
            ArrayList<AppInfo> appItems = new ArrayList<>();
            items = appItems;
            count=0;
            // A header labelled "Other" with rule "Category" always comes first, so the adapter
            // draws it as a section title.
            appItems.add(new AppInfo("Other", DeviceUtils.getAppIcon("com.calrolin.alarm.daywise",AppController.getAppContext()), "Category", ""));
            count++;
            int catCount=0;
            // catCount walks categories in step with packageNames. Only entries marked "batch"
            // become rows, each with the "Batched" rule and an icon looked up by its package.
            // Other entries are skipped but still advance the index.
            for(String appPkgName:packageNames) {
                if (categories.get(catCount).equals("batch")) {
                    String pkgName = PackageUtils.getPrefixBeforeDelimiter( appPackagePreferenceSuffixStr,appPkgName);
                    String appName = PackageUtils.getSuffixAfterDelimiter( appPackagePreferenceSuffixStr,appPkgName);
                    Drawable appIcon = DeviceUtils.getAppIcon(pkgName,AppController.getAppContext());
                    appItems.add(new AppInfo(appName, appIcon,"Batched", pkgName));
                }
                catCount++;
            }

            return null;
        }
    }

    /**
     * For the six listed apps, pref is compared with a channel label, and the type becomes "mixed"
     * or "mixed_inverse" when isGroupNameKnown returns "instant" or "batch". In those cases
     * instant_batch is ignored and the repository is not touched. Otherwise the whole app gets
     * instant_batch. Example: ("com.whatsapp", "Direct messages", "batch") with a known value of
     * "instant" gives "mixed_inverse".
     */
    public static void applyBatchRules(String packageName, String pref, String instant_batch){
        // 0-3: messaging apps with direct/group channels, 4-5: ride apps with alerts/offers
        int ID = -1;
        // Packages outside this list keep ID -1 and reach the default branch.
        if (packageName.equals("com.google.android.talk")) {
            ID = 3;
        } else if (packageName.equals("com.facebook.orca")) {
            ID = 1;
        } else if (packageName.equals("com.skype.raider")) {
            ID = 2;
        } else if (packageName.equals("com.whatsapp")) {
            ID = 0;
        } else if (packageName.equals("com.olacabs.customer")) {
            ID = 4;
        } else if (packageName.equals("com.ubercab")) {
            ID = 5;
        }

        switch (ID) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Switching on a String throws NullPointerException when the value is null, so
                // isGroupNameKnown must return non-null here. A pref matching neither label leaves
                // the app unchanged.
                String mixedPreference = BatchEngine.isGroupNameKnown(packageName);
                if (pref.equals("Direct messages")) {
                    switch (mixedPreference) {
                        case "instant":
                            BatchEngine.setAppType(packageName, "mixed_inverse");
                            break;
                        case "batch":
                            BatchEngine.setAppType(packageName, "mixed");
                            break;
                        default:
                            BatchEngine.setAppType(packageName, instant_batch);
                            if (instant_batch.equals("instant")) {
                                AppController.getAppComponent().notificationRepository().updateStatus("should_let_through_app", packageName);
                            }
                            else  if (instant_batch.equals("batch")) {
                                AppController.getAppComponent().notificationRepository().updateStatus("should_batch_app", packageName);
                            }
                            break;
                    }
                } else if (pref.equals("Group messages")) {
                    switch (mixedPreference) {
                        case "batch":
                            BatchEngine.setAppType(packageName, "mixed_inverse");
                            break;
                        case "instant":
                            BatchEngine.setAppType(packageName, "mixed");
                            break;
                        default:
                            BatchEngine.setAppType(packageName, instant_batch);
                            if (instant_batch.equals("instant")) {
                                AppController.getAppComponent().notificationRepository().updateStatus("should_let_through_app", packageName);
                            }
                            else  if (instant_batch.equals("batch")) {
                                AppController.getAppComponent().notificationRepository().updateStatus("should_batch_app", packageName);
                            }
                            break;
                    }
                }
                break;

            case 4:
            case 5:
                mixedPreference = BatchEngine.isGroupNameKnown(packageName);
                // Ride apps match with contains, so any label that includes "Ride Alerts" counts.
                if (pref.contains("Ride Alerts")) {
                    switch (mixedPreference) {
                        case "instant":
                            BatchEngine.setAppType(packageName, "mixed_inverse");
                            break;
                        case "batch":
                            BatchEngine.setAppType(packageName, "mixed");
                            break;
                        default:
                            BatchEngine.setAppType(packageName, instant_batch);
                            if (instant_batch.equals("instant")) {
                                AppController.getAppComponent().notificationRepository().updateStatus("should_let_through_app", packageName);
                            }
                            else  if (instant_batch.equals("batch")) {
                                AppController.getAppComponent().notificationRepository().updateStatus("should_batch_app", packageName);
                            }
                            break;
                    }
                } else if (pref.contains("Offers")) {
                    switch (mixedPreference) {
                        case "instant":
                            BatchEngine.setAppType(packageName, "mixed");
                            break;
                        case "batch":
                            BatchEngine.setAppType(packageName, "mixed_inverse");
                            break;
                        default:
                            BatchEngine.setAppType(packageName, instant_batch);
                            if (instant_batch.equals("instant")) {
                                AppController.getAppComponent().notificationRepository().updateStatus("should_let_through_app", packageName);
                            }
                            else  if (instant_batch.equals("batch")) {
                                AppController.getAppComponent().notificationRepository().updateStatus("should_batch_app", packageName);
                            }
                            break;
                    }
                }
                break;

            // An instant_batch other than "instant" or "batch" still becomes the app type but
            // leaves the repository status untouched.
            default:
                BatchEngine.setAppType(packageName, instant_batch);
                if (instant_batch.equals("instant")) {
                    AppController.getAppComponent().notificationRepository().updateStatus("should_let_through_app", packageName);
                }
                else  if (instant_batch.equals("batch")) {
                    AppController.getAppComponent().notificationRepository().updateStatus("should_batch_app", packageName);
                }
                break;

        }
    }

    /**
     * Builds the event payload. If a put fails, the exception goes to Crashlytics and the event is
     * still logged with the keys added before the failure.
     */
    static void logAppMoved(String screenName, String appName, String fromType, String toType) {
        JSONObject appMovedObj = new JSONObject();
        try {
            appMovedObj.put("screen name", screenName);
            appMovedObj.put("app name", appName);
            appMovedObj.put("from", fromType);
            appMovedObj.put("to", toType);
        } catch (JSONException e) {
           Crashlytics.logException(e);
        }
        AnalyticsLogger.logEvent("app moved", appMovedObj);
    }
}
