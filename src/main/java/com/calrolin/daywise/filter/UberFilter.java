package com.calrolin.daywise.filter;

import com.calrolin.daywise.repository.notification.NotificationDaywise;

import java.util.Arrays;
import java.util.List;

public final class UberFilter extends BaseFilter {
	final List<String> tripKeywords = Arrays.asList("trip", "messages");
	final List<String> rideKeywords = Arrays.asList("min away", "arriving soon", "driver arrived",
			"finding your uber", "message from", "your pool will arrive in", "will be joining your trip",
			"your upcoming pickup", "uber call with", "sorry", "split the ride", "had to cancel", "pay your driver",
			"en route", "on your way", "your uber is on the way", "your uber is arriving");
	final List<String> paymentKeywords = Arrays.asList("may be higher than expected", "arriving", "please meet", "payment");

	@Override
	public final boolean shouldFilter(NotificationDaywise notificationDaywise) {
		if (super.shouldFilter(notificationDaywise)) {
			return true;
		}

		// After the OTP check, the channel is checked and wins. Otherwise the title is matched
		// against ride keywords and the text against payment keywords.
		if (matchesChannel(notificationDaywise, tripKeywords)) {
			return true;
		}

		return matchesKeywords(notificationDaywise, rideKeywords, paymentKeywords);
	}
}
