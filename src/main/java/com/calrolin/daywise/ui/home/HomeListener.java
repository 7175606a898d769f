/*
 * Callbacks the home screen sends to its handler for notification actions, refresh, and filling an
 * app card's icon and counter for a package.
 */
package com.calrolin.daywise.ui.home;

import android.widget.ImageView;

import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public interface HomeListener {

    void onClearAll();

    void onNotificationDismissed(NotificationDaywise notificationDaywise);

    void onNotificationOpened(NotificationDaywise bestNotification);

    void onRefresh();

    void bindAppCard(String packageName, int color, int usedLimitToday, ImageView appIcon, DaywiseTextView tvCount);
}
