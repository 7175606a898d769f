/*
 * Provides static helpers that fill a notification row's views and switch it between short and
 * expanded text. bindNotification writes the same text into the short view, the expanded view and
 * a hidden measuring view. toggleExpanded picks expand or collapse from the expanded view's
 * current visibility. Either branch swaps which text view is shown, logs an analytics event and
 * records the state on the notification it returns.
 */
package com.calrolin.daywise.ui.batchbox;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.DateUtils;
import com.calrolin.daywise.utils.DeviceUtils;

import org.json.JSONObject;

final class NotificationViewBinder {

    static void bindNotification(NotificationViewHolder holder, NotificationDaywise notification) {
        String text = notification.text;
        // The icon is looked up from the notification's package name using the application
        // context.
        holder.appIcon.setImageDrawable(DeviceUtils.getAppIcon(notification.packageName, AppController.getAppContext()));
        holder.title.setText(notification.title);
        holder.text.setText(text);
        holder.expandedText.setText(text);
        holder.timestamp.setText(DateUtils.formatMessageTime(notification.receptionTimestamp));
        // The adapter's long-press handler reads this hidden copy's line count to decide whether
        // the row can expand.
        holder.dummyExpandedText.setText(text);
    }

    static NotificationDaywise toggleExpanded(NotificationViewHolder holder, NotificationDaywise notification) {
        // A visible expanded view means the row is currently expanded, so the toggle collapses it;
        // otherwise it expands.
        return holder.expandedText.getVisibility() == View.VISIBLE ? collapse(holder, notification) : expand(holder, notification);
    }

    private static NotificationDaywise expand(NotificationViewHolder holder, NotificationDaywise notification) {
        holder.expandedText.setVisibility(View.VISIBLE);
        holder.text.setVisibility(View.GONE);
        AnalyticsLogger.logEvent("notification expanded", new JSONObject());
        // Changes and returns the same notification object, which the adapter writes back into its
        // list.
        notification.isExpanded = 1;
        return notification;
    }

    private static NotificationDaywise collapse(NotificationViewHolder holder, NotificationDaywise notification) {
        holder.expandedText.setVisibility(View.GONE);
        holder.text.setVisibility(View.VISIBLE);
        AnalyticsLogger.logEvent("notification collapsed", new JSONObject());
        notification.isExpanded = 0;
        return notification;
    }

    /**
     * Looks up each child view once when the holder is created, so later binds reuse these
     * references.
     */
    static final class NotificationViewHolder extends RecyclerView.ViewHolder {
        final ImageView appIcon;
        final DaywiseTextView timestamp;
        final DaywiseTextView title;
        final DaywiseTextView text;
        final ImageButton feedbackButton;
        final ConstraintLayout layout;
        final DaywiseTextView expandedText;
        final DaywiseTextView dummyExpandedText;

        NotificationViewHolder(View itemView) {
            super(itemView);

            appIcon = itemView.findViewById(R.id.app_icon);
            timestamp = itemView.findViewById(R.id.timestamp);
            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            feedbackButton = itemView.findViewById(R.id.imageButton_feedback);
            layout = itemView.findViewById(R.id.notification_layout);
            expandedText = itemView.findViewById(R.id.textView_expandedText);
            dummyExpandedText = itemView.findViewById(R.id.textView_dummyExpandedText);
        }
    }
}
