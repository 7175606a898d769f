/*
 * Registers a test app with Robolectric's package manager: a package whose label is the given
 * string, plus an activity named after the package with a .Main suffix that carries a
 * MAIN/LAUNCHER filter, so launcher queries and label lookups find it.
 */
package com.calrolin.daywise;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/** Installs an app on the test device, with a label and a launcher activity. */
public final class TestApps {
    public static void install(String packageName, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // A non-localized label is returned as is, so no string resource is needed for it.
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        // The activity must exist before a filter can be attached to it, hence the add before the
        // filter.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }
}
