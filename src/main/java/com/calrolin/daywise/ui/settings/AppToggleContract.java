/*
 * Pairs the toggle-screen view, which receives counts, app lists and rule numbers and extends
 * Callback over the listener type, with the listener that AppToggleAdapter calls.
 */
package com.calrolin.daywise.ui.settings;

import com.calrolin.daywise.callback.Callback;
import com.calrolin.daywise.ui.AppInfo;

import java.util.List;

public interface AppToggleContract {

    interface AppToggleView extends Callback<AppToggleListener> {
        void countAppAsInstant();
        void countAppAsBatched();
        void showApps(List<AppInfo> appItems,int count);
        void showRuleChanged(int rule,AppInfo appInfo);
    }

    interface AppToggleListener {
        void onRefresh();
        void onAppToggled(AppInfo info);
        /**
         * AppToggleAdapter sends 2 for an "Important" item and 1 for any other item.
         */
        void onRuleChanged(int rule,AppInfo info);
    }
}
