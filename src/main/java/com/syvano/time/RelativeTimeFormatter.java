package com.syvano.time;

import android.text.TextUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows times of the current day as "just now", minutes or hours; other days give an empty text.
 */
public class RelativeTimeFormatter extends TimeFormatter {

	/**
	 * The field is volatile so that the double-checked creation in getInstance is published
	 * safely.
	 */
	private volatile static RelativeTimeFormatter instance;

	private RelativeTimeFormatter() {
	}

	public static RelativeTimeFormatter getInstance() {
		if (instance == null) {
			synchronized (RelativeTimeFormatter.class) {
				if (instance == null) {
					instance = new RelativeTimeFormatter();
				}
			}
		}
		return instance;
	}

	@Override
	protected String formatDuration(long duration) {
		// Under one minute the text is "just now"; otherwise whole minutes below an hour, e.g.
		// 150000 ms gives "2m", else whole hours, e.g. 7200000 gives "2h".
		if (duration < 60 * 1000)
			return getJustNowText();

		if (duration < 60 * 60 * 1000)
			return duration / (60 * 1000) + getMinuteUnit();

		return duration / (60 * 60 * 1000) + getHourUnit();
	}

	@Override
	public String formatTimeText(String dateStr) {
		if (!TextUtils.isEmpty(dateStr)) {
			try {
				DateFormat dateFormat = getDateFormat();
				Date date = dateFormat.parse(dateStr);
				Date now = now();
				// to get day difference
				int days = dayDiff(now, date);
				// Only times on the same calendar day get text, so older dates and parse failures
				// fall through to an empty string.
				if (days == 0) {
					// same day: display such like "just now", "10m"
					long duration = dateDiffMillis(now, date);
					return formatDuration(duration);
				}
			} catch (Exception x) {
				x.printStackTrace();
			}
		}
		return "";
	}

	public DateFormat getDateFormat() {
		return DateFormats.getDateTimeFormat();
	}

	protected String getMinuteUnit() {
		return "m";
	}

	protected String getHourUnit() {
		return "h";
	}
}
