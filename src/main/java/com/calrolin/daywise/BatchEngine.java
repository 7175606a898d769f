/*
 * Decides whether an incoming notification is held for a batch or shown at once, and keeps the
 * per-app rules behind that choice. applyBatchRules first picks a default from the package:
 * group-chat tests for some messengers, a filter for the SMS app and ride apps, and a remote
 * instant-app list otherwise. The app's stored type and its title and text exception lists can
 * then override that default. Per-app rules are JSON objects stored in the settings store under
 * the package name. registerGroupName creates them with defaults on first lookup, and the move,
 * remove and set helpers edit the object they are given, leaving the save to saveAppRules.
 * updateAppPriorities changes a separate per-app category list on a background thread.
 */
package com.calrolin.daywise;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.filter.FilterFactory;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class BatchEngine extends NotificationFilter {

    /**
     * Sets isBatched (1 held, 0 shown now) and a feedback tag on the notification, and returns the
     * same object. When the default is to batch, the types instant and mixed_inverse batch only
     * titles or texts on the instant-exception lists. When the default is to show, the types batch
     * and mixed_inverse batch unless a let-through exception matches. Any other stored type,
     * including mixed, keeps the default and can only be flipped by the opposite exception list.
     */
    public static NotificationDaywise applyBatchRules(NotificationDaywise notification) {
        boolean shouldBatch;
        String pkg = notification.packageName;
        String appTitle = notification.title;
        String appText = notification.text;
        String appGroup = notification.channel;
        switch (pkg) {
            case "com.whatsapp":
                shouldBatch = isGroupChannelAllowed(appTitle, appGroup);
                break;
            case "com.facebook.orca":
                shouldBatch = isGroupMessage(appTitle, appText);
                break;
            case "com.skype.raider":
                // Batches titles shaped like name in "chat": Ann in "Team" matches, while a plain
                // Ann does not.
                shouldBatch = appTitle.matches("(.+)in \"(.+)\"");
                break;
            case "com.google.android.talk":
                shouldBatch = looksLikeGroupTitle(appTitle);
                break;
            default:
                // The default SMS app and the two ride apps are batched unless the filter built
                // for the notification by FilterFactory returns true from shouldFilter.
                if (pkg.equals(DeviceUtils.getDefaultSmsPackage())) {
                    shouldBatch = !FilterFactory.createFilter(notification).shouldFilter(notification);
                } else if (pkg.equals("com.ubercab") || pkg.equals("com.olacabs.customer")) {
                    shouldBatch = !FilterFactory.createFilter(notification).shouldFilter(notification);
                } else {
                    // Any other package is batched unless it appears in the remote instant_apps
                    // value as split by DeviceUtils.splitCsv.
                    ArrayList<String> instantApps = DeviceUtils.splitCsv(AppController.getRemoteConfig().getString("instant_apps"));
                    shouldBatch = !instantApps.contains(pkg);
                }
        }
        notification.feedback = "N/A";
        // The app's stored type and its title/text exceptions can override the default decision
        if (shouldBatch) {
            // Suppose a package stored as instant arrives with a default of batch. It is shown now
            // with feedback should_let_through_app, unless its title or text is on an
            // instant-exception list, in which case it is batched. Each isGroupNameKnown call
            // reads the settings store again.
            if ("instant".equals(isGroupNameKnown(notification.packageName)) || "mixed_inverse".equals(isGroupNameKnown(notification.packageName))) {
                if (matchesInstantException(notification)) {
                    notification.isBatched = 1;
                    notification.feedback = "should_batch_title";
                } else {
                    notification.feedback = "should_let_through_app";
                    notification.isBatched = 0;
                }
            } else if (matchesLetThroughException(notification)) {
                notification.feedback = "should_let_through_title";
                notification.isBatched = 0;
            } else {
                notification.feedback = "N/A";
                notification.isBatched = 1;
            }
        } else if ("batch".equals(isGroupNameKnown(notification.packageName)) || "mixed_inverse".equals(isGroupNameKnown(notification.packageName))) {
            if (matchesLetThroughException(notification)) {
                notification.isBatched = 0;
                notification.feedback = "should_let_through_title";
            } else {
                notification.feedback = "should_batch_app";
                notification.isBatched = 1;
            }
        } else if (matchesInstantException(notification)) {
            notification.feedback = "should_batch_title";
            notification.isBatched = 1;
        } else {
            notification.isBatched = 0;
            notification.feedback = "N/A";
        }

        Timber.d("Batch engine o/p: %s", shouldBatch);
        return notification;
    }

    /**
     * Returns a package's stored type string and creates and saves default rules if none exist.
     * Rules without a type yield an empty string, which matches none of the types applyBatchRules
     * tests.
     */
    public static String isGroupNameKnown(String pkg) {
        JSONObject settings = registerGroupName(pkg);
        try {
            return settings.getString("type");
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * True when the title is on the app's or the shared all_apps let-through title list, or when
     * the text is on the app's own let-through text list. The all_apps text list is not consulted.
     * Rules that lack any of these keys count as no match.
     */
    private static boolean matchesLetThroughException(NotificationDaywise notification) {
        JSONObject appSettings = registerGroupName(notification.packageName);
        JSONObject defaultSettings = registerGroupName("all_apps");
        try {
            JSONObject appExceptions = appSettings.getJSONObject("exception_to_batch");
            JSONObject defaultExceptions = defaultSettings.getJSONObject("exception_to_batch");
            return (DeviceUtils.containsString(appExceptions.getJSONArray("title"), notification.title)
                    || DeviceUtils.containsString(defaultExceptions.getJSONArray("title"), notification.title)
                    || DeviceUtils.containsString(appExceptions.getJSONArray("text"), notification.text));
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        return false;
    }

    /**
     * Runs the same three checks against the exception_to_instant lists. A match here means the
     * notification is batched.
     */
    private static boolean matchesInstantException(NotificationDaywise notification) {
        JSONObject appSettings = registerGroupName(notification.packageName);
        JSONObject defaultSettings = registerGroupName("all_apps");
        try {
            JSONObject appExceptions = appSettings.getJSONObject("exception_to_instant");
            JSONObject defaultExceptions = defaultSettings.getJSONObject("exception_to_instant");
            return (DeviceUtils.containsString(appExceptions.getJSONArray("title"), notification.title)
                    || DeviceUtils.containsString(defaultExceptions.getJSONArray("title"), notification.title)
                    || DeviceUtils.containsString(appExceptions.getJSONArray("text"), notification.text));
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        return false;
    }

    /**
     * Treats the stored value N/A as meaning no rules. Missing rules are built by
     * createDefaultRules and saved at once, so later lookups parse the stored copy. A stored
     * string that fails to parse is logged, and null is returned.
     */
    public static JSONObject registerGroupName(String pkg) {
        AppPreferences preferences = AppController.getSettingsStore();
        String appString = preferences.getString(pkg, "N/A");
        JSONObject appSettings = null;
        if (appString.equals("N/A")) {
            appSettings = createDefaultRules(pkg);
            saveAppRules(pkg, appSettings);
        } else {
            try {
                appSettings = new JSONObject(appString);
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        }
        return appSettings;
    }

    /**
     * Picks the starting type in a fixed order. Instant covers packages in remote instant_apps,
     * packages linked to alarms or clocks, and dialer packages. Mixed covers packages in the
     * AppsForWhichSystemRulesExist asset and the default SMS package. Everything else is batch.
     * Because instant is tested first, a package on both lists becomes instant. Both exception
     * objects start with empty title and text arrays.
     */
    private static JSONObject createDefaultRules(String pkg) {
        JSONObject groupRules = new JSONObject();
        try {
            String smsApps = AppController.getRemoteConfig().getString("instant_apps");
            ArrayList<String> instantPackages = DeviceUtils.splitCsv(smsApps);

            ArrayList<String> systemRulesPackages;
            String defaultSmsPackage = DeviceUtils.getDefaultSmsPackage();
            // The package-name test is case-sensitive, while the label is lowercased first, so a
            // label of World Clock qualifies.
            if (pkg.contains("alarm")
                    || DeviceUtils.getAppLabel(pkg, AppController.getAppContext()).toLowerCase().contains("alarm")
                    || DeviceUtils.getAppLabel(pkg, AppController.getAppContext()).toLowerCase().contains("clock")) {
                instantPackages.add(pkg);
            }
            instantPackages.addAll(PackageUtils.getDialerPackages());
            systemRulesPackages = DeviceUtils.readLinesFromAsset("AppsForWhichSystemRulesExist");
            // The default SMS package is added only when it is neither the value N/A nor
            // com.facebook.orca, which applyBatchRules already routes through its group-message
            // check.
            if (!"com.facebook.orca".equals(defaultSmsPackage) && !"N/A".equals(defaultSmsPackage)) {
                systemRulesPackages.add(defaultSmsPackage);
            }

            String type;
            if (instantPackages.contains(pkg)) {
                type = "instant";
            } else if (systemRulesPackages.contains(pkg)) {
                type = "mixed";
            } else {
                type = "batch";
            }
            groupRules.put("type", type);

            JSONObject exceptionToBatch = createEmptyExceptions();
            groupRules.put("exception_to_batch", exceptionToBatch);

            JSONObject exceptionToInstant = createEmptyExceptions();
            groupRules.put("exception_to_instant", exceptionToInstant);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        return groupRules;
    }

    /**
     * Stores the rules as a JSON string keyed by the package name itself, the same key
     * registerGroupName reads.
     */
    public static void saveAppRules(String pkg, JSONObject appSettings) {
        AppController.getSettingsStore().putString(pkg, appSettings.toString());
    }

    private static JSONObject createEmptyExceptions() {
        JSONObject exception = new JSONObject();
        try {
            JSONArray titleExceptions = new JSONArray();
            JSONArray textExceptions = new JSONArray();
            exception.put("title", titleExceptions);
            exception.put("text", textExceptions);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        return exception;
    }

    /**
     * Moves a title so that its notifications are batched. The title is removed from the
     * batch-exception list if present and added to the instant-exception list only if absent, so
     * at most one copy exists. For example, batch [Work] and instant [] become batch [] and
     * instant [Work]. The object is changed in place and returned. A JSONException is swallowed,
     * and the object comes back as it stands.
     */
    public static JSONObject moveToInstantException(JSONObject appSettings, String title) {
        try {
            JSONObject exceptionBatch = appSettings.getJSONObject("exception_to_batch");
            JSONObject exceptionInstant = appSettings.getJSONObject("exception_to_instant");
            JSONArray batchTitles = exceptionBatch.getJSONArray("title");
            if (DeviceUtils.containsString(batchTitles, title)) {
                int index = indexOfException(batchTitles, title);
                batchTitles.remove(index);
                exceptionBatch.put("title", batchTitles);
                appSettings.put("exception_to_batch", exceptionBatch);
            }
            JSONArray instantTitles = exceptionInstant.getJSONArray("title");
            boolean containsInstantTitle = DeviceUtils.containsString(instantTitles, title);
            if (!containsInstantTitle) {
                exceptionInstant.getJSONArray("title").put(title);
                appSettings.put("exception_to_instant", exceptionInstant);
            }
        } catch (JSONException ignored) {
        }
        return appSettings;
    }

    /**
     * Mirrors moveToInstantException: the title leaves the instant list and joins the batch list
     * once, so its notifications are shown at once. JSON errors are logged rather than swallowed.
     */
    public static JSONObject moveToBatchException(JSONObject appSettings, String title) {
        try {
            JSONObject exceptionBatch = appSettings.getJSONObject("exception_to_batch");
            JSONObject exceptionInstant = appSettings.getJSONObject("exception_to_instant");
            JSONArray instantTitles = exceptionInstant.getJSONArray("title");
            if (DeviceUtils.containsString(instantTitles, title)) {
                instantTitles.remove(indexOfException(instantTitles, title));
                exceptionInstant.put("title", instantTitles);
                appSettings.put("exception_to_instant", exceptionInstant);
            }
            JSONArray batchTitles = exceptionBatch.getJSONArray("title");
            boolean containsBatchTitle = DeviceUtils.containsString(batchTitles, title);
            if (!containsBatchTitle) {
                exceptionBatch.getJSONArray("title").put(title);
                appSettings.put("exception_to_batch", exceptionBatch);
            }
            return appSettings;
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        return appSettings;
    }

    /**
     * Removes a title from one list only: the instant list if it holds the title, otherwise the
     * batch list. A title on both lists needs two calls to clear.
     */
    public static JSONObject removeException(JSONObject appSettings, String title) {
        try {
            JSONObject exceptionInstant = appSettings.getJSONObject("exception_to_instant");
            JSONObject exceptionBatch = appSettings.getJSONObject("exception_to_batch");
            JSONArray instantTitles = exceptionInstant.getJSONArray("title");
            JSONArray batchTitles = exceptionBatch.getJSONArray("title");
            if (DeviceUtils.containsString(instantTitles, title)) {
                int index = indexOfException(instantTitles, title);
                instantTitles.remove(index);
                exceptionInstant.put("title", instantTitles);
                appSettings.put("exception_to_instant", exceptionInstant);
            } else if (DeviceUtils.containsString(batchTitles, title)) {
                int index = indexOfException(batchTitles, title);
                batchTitles.remove(index);
                exceptionBatch.put("title", batchTitles);
                appSettings.put("exception_to_batch", exceptionBatch);
            }
        } catch (JSONException ignored) {
        }
        return appSettings;
    }

    /**
     * Sets the type to instant in place. On a JSON error, the object is returned without that
     * change.
     */
    public static JSONObject setInstant(JSONObject appSettings) {
        try {
            appSettings.put("type", "instant");
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        return appSettings;
    }

    /**
     * Works like setInstant with the type batch, except that a JSON error returns null instead of
     * the object.
     */
    public static JSONObject setBatch(JSONObject appSettings) {
        try {
            appSettings.put("type", "batch");
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return null;
        }
        return appSettings;
    }

    /**
     * Reads the package and category lists on the calling thread, then applies the change on a new
     * thread. The method returns before the updated category list is saved.
     */
    public static void updateAppPriorities(String appName, String priority) {
        AppPreferences store = AppController.getSettingsStore();
        List<String> installedPackages = store.getAppPackageNames();
        List<String> appRules = store.getAppCategories();

        final String appNamePassed = appName;
        final String priorityPassed = priority;
        final AppPreferences finalStore = store;
        final List<String> finalInstalledPackages = installedPackages;
        final List<String> finalAppRules = appRules;
        new Thread(() -> applyPriorityUpdate(finalInstalledPackages, appNamePassed, priorityPassed,
                finalAppRules, finalStore)).start();
    }

    /**
     * Treats installedPackages and appRules as parallel lists that share the index cntr. Each
     * entry is cut before the $daywise$ marker, which is quoted because $ is a regex
     * metacharacter, and then compared with appName. Every match sets its category to instant for
     * Important, or to batch for any other priority, and adjusts the app counts once per match.
     * The whole list is written back at the end.
     */
    private static void applyPriorityUpdate(List<String> installedPackages, String appName, String priority, List<String> appRules, AppPreferences store) {
        Timber.d("In background thread");
        String delimiter = Pattern.quote("$daywise$");
        int cntr = 0;
        for (String pkg : installedPackages) {
            pkg = PackageUtils.getPrefixBeforeDelimiter(delimiter, pkg);
            if (pkg.equals(appName)) {
                if (priority.equals("Important")) {
                    appRules.set(cntr, "instant");
                    DeviceUtils.updateAppCounts(true);
                } else {
                    appRules.set(cntr, "batch");
                    DeviceUtils.updateAppCounts(false);
                }
            }
            cntr++;
        }
        store.setAppCategories(appRules);
    }

    /**
     * Returns the position of the first element equal to the string, or -1 if there is none.
     * Callers test containsString before calling.
     */
    private static int indexOfException(JSONArray jsonArray, String exception) {
        ArrayList<String> exceptions = DeviceUtils.toStringList(jsonArray);
        for (int i = 0; i < exceptions.size(); i++) {
            String title_exception = exceptions.get(i);
            if (exception.equals(title_exception)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores the priority string verbatim as the package's type, creating default rules first if
     * needed. Any type other than instant, batch or mixed_inverse just keeps the package's default
     * decision in applyBatchRules.
     */
    public static void setAppType(String appName, String priority) {
        try {
            JSONObject appRules = registerGroupName(appName);
            appRules = appRules.put("type", priority);
            saveAppRules(appName, appRules);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }
}
