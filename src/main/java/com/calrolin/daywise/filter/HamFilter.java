package com.calrolin.daywise.filter;

import com.calrolin.daywise.repository.notification.NotificationDaywise;

/**
 * Decides whether a notification is ham, i.e. should be let through
 */
public interface HamFilter {
	/**
	 * Returns true when the notification should be let through.
	 */
	boolean shouldFilter(NotificationDaywise notificationDaywise);
}
