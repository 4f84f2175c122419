package com.melrolix.gxmobile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows, stores and sends them.
 */
public class DateUtils {

	public static Date now() {
		return new Date();
	}

	/** The current time in the given pattern. */
	public static String format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(now());
	}

	public static String getCurrentDate(String pattern) {
		return format(pattern);
	}

	/** The current time as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentTime() {
		return format("yyyy-MM-dd HH:mm:ss");
	}

	public static Date parse(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
	}

	/**
	 * A message date ("yyyy-MM-dd" with an optional time) for a list: the time of day when it is
	 * today, "昨天" for yesterday, "MM-dd" in this year, else the date itself.
	 */
	public static String formatDisplayDate(String text) {
		Date date;
		try {
			date = parse(text.length() > 10 ? text : text + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			return text;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar today = Calendar.getInstance();
		if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			int days = today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return text.length() > 10 ? new SimpleDateFormat("HH:mm", Locale.CHINA).format(date) : "今天";
			}
			if (days == 1) {
				return "昨天";
			}
			return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
