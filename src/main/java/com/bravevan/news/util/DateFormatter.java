/*
 * Turns a Date into a readable timestamp: "now" for any time not in the past, seconds, minutes or
 * hours ago for earlier today, and absolute patterns for yesterday, the past week and older dates.
 * getFormatType picks the case and formatDate renders it, both reusing static Calendar and
 * formatter instances that each call overwrites.
 */
package com.bravevan.news.util;

import android.annotation.SuppressLint;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {

	private static Calendar mNowCal = Calendar.getInstance();
	private static Calendar mDateCal = Calendar.getInstance();

	private static SimpleDateFormat mYesterday = new AdvanceDateFormat(", h:mmaa");
	private static SimpleDateFormat mWeek = new AdvanceDateFormat("EEEE, h:mmaa");
	private static SimpleDateFormat mLater = new AdvanceDateFormat("MMMM dd, h:mmaa");

	private static final int FORMAT_TYPE_TODAY = 0;
	private static final int FORMAT_TYPE_YESTERDAY = 1;
	private static final int FORMAT_TYPE_WEEK = 2;
	private static final int FORMAT_TYPE_LATER = 3;
	private static final int FORMAT_TYPE_FUTURE = 4;

	public static String formatDate(Date date) {
		switch (getFormatType(date)) {
			case FORMAT_TYPE_FUTURE:
				return AdvanceNews.getAppContext().getString(R.string.text_now);
			case FORMAT_TYPE_TODAY:
				// The counts below are truncated, e.g. 7,260,000 ms is over an hour and gives 2
				// hours, and 59,999 ms gives 59 seconds.
				long dateMilliDiff = (new Date()).getTime() - date.getTime();
				mDateCal.setTime(date);

				if (dateMilliDiff < 60 * 1000) {
					int seconds = (int) (dateMilliDiff / 1000);
					// The unit label gets an "s" unless the count is 1, and the "ago" label
					// follows.
					return seconds + " " + AdvanceNews.getAppContext().getString(R.string.text_date_second) + pluralise(seconds) + " " + AdvanceNews.getAppContext().getString(R.string.text_date_ago);
				} else if (dateMilliDiff < 3600 * 1000) {
					int minutes = (int) (dateMilliDiff / 1000 / 60);
					return minutes + " " + AdvanceNews.getAppContext().getString(R.string.text_date_minute) + pluralise(minutes) + " " + AdvanceNews.getAppContext().getString(R.string.text_date_ago);
				} else {
					int hours = (int) (dateMilliDiff / 1000 / 60 / 60);
					return hours + " " + AdvanceNews.getAppContext().getString(R.string.text_date_hour) + pluralise(hours) + " " + AdvanceNews.getAppContext().getString(R.string.text_date_ago);
				}
			case FORMAT_TYPE_YESTERDAY:
				// The pattern starts with ", " so the time follows the yesterday label directly,
				// with AM/PM text taken from resources.
				return AdvanceNews.getAppContext().getString(R.string.text_yesterday) + mYesterday.format(date);
			case FORMAT_TYPE_WEEK:
				return mWeek.format(date);
			default:
				return mLater.format(date);
		}
	}

	private static int getFormatType(Date date) {
		mNowCal.setTimeInMillis(System.currentTimeMillis());
		mDateCal.setTime(date);
		// Any moment from now on counts as future, so the today branch always sees a positive
		// difference.
		if (date.getTime() >= System.currentTimeMillis())
			return FORMAT_TYPE_FUTURE;

		if (mNowCal.get(Calendar.YEAR) == mDateCal.get(Calendar.YEAR) && mNowCal.get(Calendar.DAY_OF_YEAR) == mDateCal.get(Calendar.DAY_OF_YEAR))
			return FORMAT_TYPE_TODAY;

		// Moving now back one day and comparing year and day-of-year also works across a year
		// boundary, e.g. the day before 1 January matches 31 December.
		mNowCal.add(Calendar.DAY_OF_YEAR, -1);
		if (mNowCal.get(Calendar.YEAR) == mDateCal.get(Calendar.YEAR) && mNowCal.get(Calendar.DAY_OF_YEAR) == mDateCal.get(Calendar.DAY_OF_YEAR))
			return FORMAT_TYPE_YESTERDAY;

		// Now is seven days back in total; e.g. at Wednesday 10:00 a date last Thursday at 11:00
		// falls after last Wednesday at 10:00 and gets the weekday pattern.
		mNowCal.add(Calendar.DAY_OF_YEAR, -6);
		if (mNowCal.compareTo(mDateCal) < 0)
			return FORMAT_TYPE_WEEK;

		return FORMAT_TYPE_LATER;
	}

	private static String pluralise(int time) {
		return (time == 1) ? "" : "s";
	}

	@SuppressLint({"SimpleDateFormat"})
	public static class AdvanceDateFormat extends SimpleDateFormat {

		public AdvanceDateFormat(String pattern) {
			super(pattern);

			// Replaces the AM/PM markers with app string resources, so these static formatters
			// need the app context to exist when the class loads.
			DateFormatSymbols dfs = new DateFormatSymbols();
			dfs.setAmPmStrings(new String[]{AdvanceNews.getAppContext().getString(R.string.time_am), AdvanceNews.getAppContext().getString(R.string.time_pm)});
			setDateFormatSymbols(dfs);
		}
	}
}
