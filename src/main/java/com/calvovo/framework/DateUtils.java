package com.calvovo.framework;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Parses with English day and month names. Text that does not parse gives null.
	 */
	public static Date convertToDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
