/*
 * Classifies notifications: it decides whether a title or channel belongs to a group chat, whether
 * a message body came from a group, and whether a notification counts as important. Group
 * detection shares one piece of state, the group-name list in the AppPreferences from
 * AppController.getSettingsStore(). isGroupChannelAllowed reads that list through
 * isGroupNameKnown. When a title passes the channel or pattern test, it writes an extracted name
 * through registerGroupName, so a later title equal to that name is accepted at once.
 * isImportantNotification applies package and text rules in order and ends with the installed-app
 * lookup in isUnmonitoredSystemPackage.
 */
package com.calrolin.daywise;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.PackageUtils;

import java.util.List;

import timber.log.Timber;

public class NotificationFilter {

    /**
     * groupTitle must be non-null, and on Android O and above channel must be too, since both are
     * dereferenced before any check.
     */
    public static boolean isGroupChannelAllowed(String groupTitle, String channel) {
        Timber.d("Channel: %s", channel);

        //On Android O and above the idicator of group message is channel id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Any channel id containing "group_chat" is accepted whatever the title; the title is
            // still offered to registerGroupName, which stores nothing if it fits neither pattern.
            if (channel.contains("group_chat")) {
                if (!isGroupNameKnown(groupTitle)) {
                    registerGroupName(groupTitle);
                }
                return true;
            }
        }

        // Checked before the patterns so a name stored earlier is accepted even when the title
        // fits neither form.
        if (isGroupNameKnown(groupTitle)) {
            return true;
        }

        // Group titles of the form "group@name" or "group:name"
        if (groupTitle.matches("(.+)@(.{2,})") || groupTitle.matches("(.+):(.{4,})")) {
            registerGroupName(groupTitle);
            return true;
        }

        return false;
    }

    /**
     * Exact, case-sensitive comparison of the whole title with the stored list, so a stored
     * "Family" matches only a title that is exactly "Family".
     */
    private static boolean isGroupNameKnown(String title) {

        AppPreferences appPreferences = AppController.getSettingsStore();
        List<String> groupNames = appPreferences.getWhatsappGroupNames();
        Timber.d("Group names list: %s", groupNames.toString());
        return groupNames.contains(title);
    }

    private static void registerGroupName(String groupTitle) {

        AppPreferences appPreferences = AppController.getSettingsStore();
        List<String> groupNames = appPreferences.getWhatsappGroupNames();
        Timber.d("Group names list: %s", groupNames.toString());

        if (groupTitle.matches("(.+)@(.{2,})")) {
            // Keeps the text after the first @ up to any next @, trimmed: "Anna @ Team" stores
            // "Team".
            String name = groupTitle.split("@")[1].trim();
            if (!groupNames.contains(name)) {
                appPreferences.addWhatsappGroupName(name);
            }
        }

        // Keeps the text before the first colon, trimmed: "Family: 3 messages" stores "Family". A
        // title fitting both forms stores two names, and a name already in the list is not added
        // again.
        if (groupTitle.matches("(.+):(.{4,})")) {
            String title = groupTitle.split(":")[0].trim();
            if (!groupNames.contains(title)) {
                appPreferences.addWhatsappGroupName(title);
            }
        }
    }

    /**
     * Returns true when the body holds "part:" for a part of a comma-separated title, false when
     * it holds the whole title followed by a colon, and otherwise whether it contains ": " at all.
     */
    public static boolean isGroupMessage(String groupMessageTitle, String text) {

        // Title "Anna, Bob" splits into "Anna" and " Bob" with the leading space kept, so body
        // "Anna: hi" returns true here, while the second part needs " Bob:" in the body.
        String[] titleText = groupMessageTitle.split(",");
        if (titleText.length > 1) {
            for (String s : titleText) {
                if (text.contains(s + ":")) {
                    return true;
                }
            }
        }

        if (groupMessageTitle.matches("\\d+")) {
            if (text.contains(groupMessageTitle + ":")) {
                return false;
            }
        }

        // Title "Team" with body "Team: hi" gives false; body "Bob: hi" falls through and gives
        // true on the ": " test.
        if (text.contains(groupMessageTitle + ":")) {
            return false;
        }

        return text.contains(": ");
    }

    /**
     * "123" and "Trip-2024" give false because of an all-digit part; "Anna, Bob" and "Team: chat"
     * give true; an empty title fails every test and gives false.
     */
    public static boolean looksLikeGroupTitle(String title) {
        if (title.matches("\\d+")) {
            return false;
        }

        String[] parts = title.split("-");
        for (String part : parts) {
            if (part.matches("\\d+")) {
                return false;
            }
        }

        if (title.split(",").length > 1) {
            return true;
        }

        return title.matches("(.+): (.+)");
    }

    /**
     * packageName must be non-null for the switch. The local text holds notification.title and
     * title holds notification.text, and the checks below read them that way. Each rule returns
     * true on a match, so false can only come from the last line.
     */
    public static boolean isImportantNotification(NotificationDaywise notification) {
        String packageName = notification.packageName;
        String text = notification.title;
        String title = notification.text;

        switch (packageName) {
            case "com.whatsapp":
                if (text.equals("WhatsApp")) {
                    return true;
                }
                if (title.matches("(\\d+) new (.+)")) {
                    return true;
                }
                if (title.equals("Incoming voice call") || title.equals("Incoming video call")) {
                    return true;
                }
                break;
            case "com.google.android.talk":
                if (text.matches("(\\d+) new (.+)")) {
                    return true;
                }
                break;
            case "com.google.android.gm":
                if (title.equals("Gmail") || text.contains("new message")) {
                    return true;
                }
                break;
        }

        // Works on the lower-cased title; the second pattern accepts any single-line title
        // containing "missed", such as "2 Missed calls".
        if (text.toLowerCase().matches("(\\d+) missed (.+)") ||
                text.toLowerCase().matches("(.*)missed(.*)")) {
            return true;
        }

        if (packageName.equals("com.google.android.googlequicksearchbox")) {
            return true;
        }

        if (packageName.equals("com.google.android.apps.maps")) {
            return true;
        }

        if (packageName.equals("com.android.vending")) {
            return true;
        }

        if (packageName.equals("com.android.systemui")) {
            return true;
        }

        if (packageName.equals("com.facebook.orca") && notification.title.equals("Chat heads active")) {
            return true;
        }

        if (packageName.equals("com.dropbox.android") && notification.title.contains("Upload")) {
            return true;
        }

        if ("transport".equals(notification.category)) {
            return true;
        }

        // equals is called on packageName, so a null dialer package just fails this test.
        if (notification.packageName.equals(PackageUtils.getDefaultDialerPackage())) {
            return true;
        }

        if (isUnmonitoredSystemPackage(notification.packageName)) {
            return true;
        }

        return isUnmonitoredSystemPackage(packageName);
    }

    /**
     * True for a system or updated-system app that is not in the stored launchable-apps list, and
     * also whenever the lookup throws.
     */
    public static boolean isUnmonitoredSystemPackage(String packageName) {

        try {
            PackageManager mPackageManager = AppController.getAppContext().getPackageManager();
            ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(packageName, 0);

            // The mask combines both flags, so the result is non-zero if either bit is set.
            boolean isSystem = ((applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0);

            return (isSystem && !AppController.getSettingsStore().getLaunchableApps().contains(packageName));
        } catch (Exception e) {
            Crashlytics.logException(new Throwable("Application info is null for package name: " + packageName));
            return true;
        }
    }
}
