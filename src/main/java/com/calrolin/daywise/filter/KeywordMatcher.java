/*
 * Whole-word keyword search and a numeric test, both used by DefaultFilter.
 */
package com.calrolin.daywise.filter;

import java.util.ArrayList;

public final class KeywordMatcher {

	static boolean containsKeyword(String str, ArrayList<String> keywords) {
		for (String keyword: keywords) {
			String regex = ".*\\b" + keyword.toLowerCase() + "\\b.*";
			str = str.replace(System.getProperty("line.separator"), " ");
			if(str.matches(regex))
				return true;
		}
		return false;
	}

	static boolean isNumeric(String str)
	{
		try
		{
			// Accepts any text Double.parseDouble parses, such as "12345" or "1e3", so such
			// senders count as numeric.
			Double.parseDouble(str);
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}
}
