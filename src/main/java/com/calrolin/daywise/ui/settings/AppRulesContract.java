/*
 * Pairs the rules-screen view, which receives counts, app lists and rule numbers and extends
 * Callback over the listener type, with the listener that the adapter and presenter use.
 */
package com.calrolin.daywise.ui.settings;

import com.calrolin.daywise.callback.Callback;
import com.calrolin.daywise.ui.AppInfo;

import java.util.List;

public interface AppRulesContract {

    interface AppRulesView extends Callback<AppRuleListener> {
        void countAppAsBatched();
        void countAppAsInstant();
        void showApps(List<AppInfo> appItems,int count);
        void showRuleChanged(int rule,AppInfo appInfo);
    }

    interface AppRuleListener{
        void onRefresh();
        void onAppToggled(AppInfo info);
        /**
         * AppListAdapter sends 1 or 2 here, and AppRulesPresenter passes the value unchanged to
         * showRuleChanged.
         */
        void onRuleChanged(int rule,AppInfo info);
    }
}
