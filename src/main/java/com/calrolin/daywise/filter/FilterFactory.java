/*
 * Picks the filter for a notification by package name, compared ignoring case. The two ride-app
 * packages get UberFilter and OlaFilter, and the default SMS package gets DefaultFilter. Any other
 * package, or a null one, throws IllegalArgumentException, so callers must catch it.
 */
package com.calrolin.daywise.filter;

import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.utils.DeviceUtils;

public final class FilterFactory {
	public static HamFilter createFilter(NotificationDaywise notificationDaywise) throws IllegalArgumentException {
		String packageName = notificationDaywise.packageName;
		if(packageName == null) {
			throw new IllegalArgumentException("No HamFilter available for null package name");
		}
		if(packageName.equalsIgnoreCase("com.ubercab")) {
			return new UberFilter();
		} else if(packageName.equalsIgnoreCase("com.olacabs.customer")) {
			return new OlaFilter();
		} else if (packageName.equalsIgnoreCase(DeviceUtils.getDefaultSmsPackage())) {
			return new DefaultFilter();
		} else {
			throw new IllegalArgumentException("No HamFilter available for this notification");
		}
	}
}
