/*
 * Holds one shared SimpleDateFormat for "yyyy-MM-dd HH:mm:ss" text in the US locale, created on
 * first use under a class lock with double-checked null tests.
 */
package com.syvano.time;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {

	private static SimpleDateFormat dateTimeFormat = null;

	private static SimpleDateFormat dateFormat = null;

	public static SimpleDateFormat getDateTimeFormat() {
		if (dateTimeFormat == null) {
			synchronized (DateFormats.class) {
				if (dateTimeFormat == null) {
					dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				}
			}
		}
		return dateTimeFormat;
	}
}
