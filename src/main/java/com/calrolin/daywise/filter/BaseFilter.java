/*
 * Shared keyword and channel tests for notification filters. Subclasses call matchesKeywords and
 * matchesChannel, and the default shouldFilter passes the notification to an OtpFilter.
 */
package com.calrolin.daywise.filter;

import android.os.Build;

import com.calrolin.daywise.repository.notification.NotificationDaywise;

import java.util.List;
import java.util.Objects;

public abstract class BaseFilter implements HamFilter {

	private static boolean containsKeyword(String str, List<String> keywords) {
		if (str == null) return false;
		for (String keyword: keywords) {
			// Keywords must appear as whole words: "otp" matches "your otp is 4321" but not
			// "hotpot".
			String regex = ".*\\b" + keyword + "\\b.*";
			// Without DOTALL, "." does not match line terminators, so without this a keyword on a
			// second line would never match.
			str = str.replace(Objects.requireNonNull(System.getProperty("line.separator")), " ");
			if(str.matches(regex))
				return true;
		}
		return false;
	}

	protected static boolean matchesChannel(NotificationDaywise notificationDaywise, List<String> keywords) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return keywords.contains(notificationDaywise.channel.toLowerCase());
		}
		return false;
	}

	static boolean matchesKeywords(NotificationDaywise notificationDaywise, List<String> titleKeywords, List<String> textKeywords) {
		String title = notificationDaywise.title.toLowerCase();
		String text = notificationDaywise.text.toLowerCase();
		return containsKeyword(title, titleKeywords) || containsKeyword(text, textKeywords);
	}

	@Override
	public boolean shouldFilter(NotificationDaywise notificationDaywise) {
		return new OtpFilter().shouldFilter(notificationDaywise);
	}
}
