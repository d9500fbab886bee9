package com.syvano.time;

import android.content.Context;

import com.syvano.env.AppContext;
import com.syvano.common.R;

import java.util.Calendar;
import java.util.Date;

public abstract class TimeFormatter {

	private Context context;
	
	public static int hoursBetween(long time1, long time2) {
		return toHours(time1 - time2);
	}

	private static void clearTime(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * The result is 0 only when both dates fall on the same day.
	 */
	public static int dayDiff(Date date1, Date date2) {
		return toDays(dayStartDiffMillis(date1, date2));
	}

	/**
	 * One day is 86400000 ms, rounded to the nearest day, so a 23 or 25 hour day across a
	 * daylight-saving change still counts as one.
	 */
	private static int toDays(long times) {
		return (int) Math.round(times / (24 * 3600 * 1000.0));
	}

	public static long dayStartDiffMillis(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		clearTime(cal1);
		clearTime(cal2);
		return cal1.getTimeInMillis() - cal2.getTimeInMillis();
	}

	/**
	 * One hour is 3600000 ms; the result is truncated toward zero.
	 */
	private static int toHours(long times) {
		return (int) (times / (3600 * 1000));
	}

	protected long dateDiffMillis(Date date1, Date date2) {
		return date1.getTime() - date2.getTime();
	}

	protected String formatDuration(long duration) {
		return null;
	}

	public String formatTimeText(String dateText) {
		return dateText;
	}
	
	protected abstract String getMinuteUnit();
	protected abstract String getHourUnit();
	
	protected String getJustNowText() {
		return getContext().getString(R.string.just_now);
	}
	
	/**
	 * The argument is in seconds and is multiplied by 1000 before formatting.
	 */
	public String formatSeconds(long seconds) {
		return formatTimeText(DateFormats.getDateTimeFormat().format(new Date(seconds * 1000)));
	}
	
	public Date now() {
		Date date = new Date();
		// the formatted text is not used
		DateFormats.getDateTimeFormat().format(date);
		return date;
	}
	
	/**
	 * The context is looked up lazily on first use and then kept.
	 */
	public Context getContext() {
		if (context == null) {
			context = AppContext.getContext();
		}
		return context;
	}
}
