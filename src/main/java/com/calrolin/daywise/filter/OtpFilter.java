/*
 * Treats a notification as ham when its title or text contains the whole word "otp" in any letter
 * case. BaseFilter uses it as its default check.
 */
package com.calrolin.daywise.filter;

import com.calrolin.daywise.repository.notification.NotificationDaywise;

import java.util.Arrays;
import java.util.List;

final class OtpFilter extends BaseFilter {

	private final static List<String> otpKeywords = Arrays.asList("otp");

	@Override
	public final boolean shouldFilter(NotificationDaywise notificationDaywise) {
		return matchesKeywords(notificationDaywise, otpKeywords, otpKeywords);
	}
}
