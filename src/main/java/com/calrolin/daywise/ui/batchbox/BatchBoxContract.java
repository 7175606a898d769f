/*
 * Declares the presenter and view interfaces for the list screen. The adapter and view call into
 * Presenter, and the presenter drives View2 to show items, empty state, an opened notification or
 * a feedback sheet.
 */
package com.calrolin.daywise.ui.batchbox;

import com.calrolin.daywise.callback.Callback;
import com.calrolin.daywise.repository.notification.NotificationDaywise;

import java.util.List;

public interface BatchBoxContract {
    interface Presenter {
        /**
         * The two timestamps bound the range that LoadNotificationsTask passes to the repository
         * query.
         */
        void loadNotifications(String notificationPackageName, long startTimestamp, long endTimestamp);

        /**
         * Called from the adapter after a removal leaves no notification rows, and onListChanged
         * is called otherwise.
         */
        void onListEmpty();

        void onListChanged();

        void onDelete(NotificationDaywise notification);

        void onNotificationOpened(NotificationDaywise notification);

        void onDeleteAll(List<Object> items);

        void onFeedbackRequested(int position, NotificationDaywise notification);
    }

    interface View2 extends Callback<Presenter>{
        void showItems(List<Object> items);
        void showEmptyState();
        void showList();
        void showOpened(NotificationDaywise notification);

        /**
         * Receives the notification, its position and the text, icon and background values built
         * for the feedback sheet.
         */
        void showFeedback(NotificationDaywise notification, int position, String title, String text, String titleText,
                          String messageText, String actionText, int icon, int background);
    }
}
