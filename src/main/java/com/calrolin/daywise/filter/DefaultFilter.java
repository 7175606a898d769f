/*
 * Classifies a message from the default SMS app as ham unless it is judged spam. A sender in the
 * stored contact list is always ham. Any other sender whose form looks automated is checked
 * against spam keywords from remote config, and ham keywords can still let it through. A missing
 * title or text counts as spam, so the method returns false.
 */
package com.calrolin.daywise.filter;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.utils.DeviceUtils;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public final class DefaultFilter extends BaseFilter {
	@Override
	public final boolean shouldFilter(NotificationDaywise notificationDaywise) {
		/*
		 * Returns true unless the message is spam
		 */
		KeywordMatcher messageFilter = new KeywordMatcher();
		String sender = notificationDaywise.title;
		String message = notificationDaywise.text;
		boolean spam;
		if (sender == null || message == null) {
			spam = true;
		} else {
			message = message.toLowerCase();
			boolean isContacts = false;

			if (DeviceUtils.hasContactsPermission()) {
				// The list is read from settings on every call, and the sender must equal one
				// entry, ignoring case.
				List<String> contacts = Arrays.asList(AppController.getSettingsStore().getString("comma_separated_contact_list", "").split(","));
				for (String contact :
						contacts) {
					if (sender.equalsIgnoreCase(contact)) {
						isContacts = true;
						break;
					}
				}
			}
			if (isContacts) {
				Timber.d("Is present in contact");
				spam = false;
			} else {
				boolean isObviousSpam = false;
				// Senders containing "MYGATE" or a comma skip the form checks, so they are never
				// treated as obvious spam.
				if (sender.contains("MYGATE") || sender.contains(",")) {

				} else {
					boolean familyTitle = false;
					final List<String> familyNames = Arrays.asList("grandma", "grandma", "grandfather", "grandmother", "mama", "mami",
							"anna", "auntie", "daughter", "wife", "mom", "dad",
							"daddy", "mum", "mummy", "papa", "mommy", "brother");
					if (sender != null) {
						String patternFam;
						String singleLineSender = sender;
						for(String name : familyNames) {
							// The sender is not lowercased, so these lowercase names match only
							// lowercase whole words.
							patternFam = ".*\\b" + name + "\\b.*";
							singleLineSender = singleLineSender.replace(System.getProperty("line.separator"), " ");
							if (singleLineSender.matches(patternFam)) {
								familyTitle = true;
								break;
							}
						}
					}

					if (!familyTitle) {

						/*
						 * If Sender ID length less than 10
						 * and name contains some delimiters
						 */
						if (sender.length() < 10) {
							Timber.d("Is title<10");
							if (!sender.contains(" ")) {
								if (sender.contains("-") || sender.contains("!") || sender.contains("$")
										|| sender.matches("^[A-Z]*$")) {
									Timber.d("Is title contains");
									isObviousSpam = true;
								} else {
									if (KeywordMatcher.isNumeric(sender) || sender.equals(sender.toUpperCase())) {
										isObviousSpam = true;
									} else {
										// Math.min keeps substring valid for a one-character
										// sender.
										String firstTwo = sender.substring(0, Math.min(2, sender.length()));
										if (firstTwo.equals(firstTwo.toUpperCase())) {
											isObviousSpam = true;
										} else {
											Timber.d("Is false");
										}
									}
								}
							} else {
								isObviousSpam = true;
							}
						} else {
							Timber.d("Is false");
						}
					}
				}

				if (isObviousSpam) {
					String spamFilter = AppController.getRemoteConfig().getString("sms_spam_keywords");
					// The message was lowercased above and KeywordMatcher lowercases each keyword,
					// so the match ignores case.
					boolean containsSpamKeywords = KeywordMatcher.containsKeyword(message, DeviceUtils.splitCsv(spamFilter));
					if (containsSpamKeywords) {
						Timber.d("Is contains spam");
						String hamFilter = AppController.getRemoteConfig().getString("sms_ham_keywords");
						boolean containsHamKeyword = KeywordMatcher.containsKeyword(message, DeviceUtils.splitCsv(hamFilter));
						if (containsHamKeyword) {
							Timber.d("Is contains ham");
							spam = false;
						} else {
							Timber.i("SMS Spam %s", String.valueOf(true));
							spam = true;
						}
					} else {
						Timber.i("SMS Spam %s", String.valueOf(false));
						spam = false;
					}
				} else {
					Timber.d("Is invalid spam title");
					spam = false;
				}
			}
		}

		return !spam;
	}
}
