/*
 * Declares a listener and view pair for a screen that pages through notification entries. Listener
 * receives user events such as date choice, entry selection, removal, feedback, load more, retry
 * and refresh. View2 receives display commands for a time range header, a detail view, a paged
 * list and an ad banner, as well as feedback options, a clear-all animation, a dot indicator and
 * an error state.
 */
package com.calrolin.daywise.ui.batchbox;

import android.widget.ImageView;

import com.calrolin.daywise.callback.Callback;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import java.util.List;

public interface NotificationDetailContract {

    interface Listener {
        void onDateSelected(long date);

        void onNotificationSelected(BatchEntry entry);

        void onNotificationRemoved(BatchEntry entry);

        void onFeedbackSelected(int position, NotificationDaywise notification);

        void onDismiss();

        void onLoadMore();

        /**
         * Hands over the row's image and text views together with an int type. showAdBanner takes
         * the same pair plus an ad id and an index.
         */
        void onNotificationBound(BatchEntry entry, ImageView imageView, DaywiseTextView textView, int type);

        void onRetry();

        void onErrorShown();

        void onRefresh();
    }

    interface View2 extends Callback<Listener> {
        void showTimeRange(String title, int entryCount, long startTime, long endTime);

        void showNotificationDetail(NotificationDaywise notification);

        /**
         * Besides the entries, this receives a total count, a remaining count and whether loading
         * more is enabled.
         */
        void showNotifications(List<Object> entries, int totalCount, int remainingCount, boolean isLoadMoreEnabled);

        void showAdBanner(String adId, ImageView imageView, DaywiseTextView textView, int type, int index);

        /**
         * Receives the position plus the text, icon and type values for the feedback options.
         */
        void showFeedbackOptions(int position, String title, String entryText, String subtitle,
                                 String message, String actionText, int iconResId, int typeValue);

        void playClearAllAnimation();

        void showPersonalizeDot();

        void showError();
    }
}
