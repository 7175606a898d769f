/*
 * Lets a ride-app notification through when it is an OTP message, when its title holds a
 * ride-status phrase or its text an arrival phrase, or when its channel is "updates" or "pickup".
 * The checks run in that order, and the first match returns true.
 */
package com.calrolin.daywise.filter;

import com.calrolin.daywise.repository.notification.NotificationDaywise;

import java.util.Arrays;
import java.util.List;

final class OlaFilter extends BaseFilter {

	final List<String> pickupKeywords = Arrays.asList("updates", "pickup");
	final List<String> rideStatusKeywords = Arrays.asList("booking cancelled", "total bill",
			"ride is here", "cab has arrived", "cancellation fee", "on the way", "ready to board");
	final List<String> arrivalKeywords = Arrays.asList("is arriving", "may be higher than expected",
			"otp", "sorry");

	@Override
	public final boolean shouldFilter(NotificationDaywise notificationDaywise) {
		if (super.shouldFilter(notificationDaywise)) {
			return true;
		}

		if (matchesKeywords(notificationDaywise, rideStatusKeywords, arrivalKeywords)) {
			return true;
		}

		if (matchesChannel(notificationDaywise, pickupKeywords)) {
			return  true;
		}
		return false;
	}

}
