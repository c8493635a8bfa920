/*
 * Holds one page view's analytics values, filled through setters and read by each provider, and
 * derives three UTC labels from the stored date: a 12-hour clock time, the English weekday name
 * and a Weekday/Weekend flag. Title and tags are lowercased when set, while every other value is
 * stored as given. The calendar and time formatter belong to the instance and are shared by all
 * calls on it, so each derived getter sets the calendar from the date before reading it.
 */
package com.bravevan.news.util.analytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AnalyticsDataContainer {

	/**
	 * Shared by getDayOfWeek and getWeekDayOrWeekendFlag, and fixed to UTC so the weekday agrees
	 * with the UTC clock time from getDateString.
	 */
	private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	private SimpleDateFormat mAnalyticsTime;

	public AnalyticsDataContainer() {
		// No locale is given, so the AM/PM marker text follows the device's default locale, while
		// the hours themselves are in UTC.
		mAnalyticsTime = new SimpleDateFormat("hh:mm aa");
		mAnalyticsTime.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	private String reportSuiteId;
	private String reportTrackingServer;
	private String currency;
	private String installationId;

	private String affiliate;
	private String userLocation;
	private String regionName;
	private String postCode;
	private String url;

	private Date date;


	private String m_blogId;
	private String m_blogName;
	private String m_entryAuthorUsername;	// username of the blog author
	private String m_entryTitle;  // name/title of the blog entry
	private String m_entryCategories;  // blog categories
	private String m_entryTags;  // blog tags

	public String getReportSuiteId() {
		return reportSuiteId;
	}

	public void setReportSuiteId(String reportSuiteId) {
		this.reportSuiteId = reportSuiteId;
	}

	public String getReportTrackingServer() {
		return reportTrackingServer;
	}

	public void setReportTrackingServer(String reportTrackingServer) {
		this.reportTrackingServer = reportTrackingServer;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getInstallationId() {
		return installationId;
	}

	public void setInstallationId(String installationId) {
		this.installationId = installationId;
	}

	public String getAffiliate() {
		return affiliate;
	}

	public void setAffiliate(String affiliate) {
		this.affiliate = affiliate;
	}

	public String getUserLocation() {
		return userLocation;
	}

	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDateString() {
		String time = "";
		if (date != null) {
			time = mAnalyticsTime.format(date);
			// Drops the leading zero of the 12-hour clock, so 09:05 PM becomes 9:05 PM; a null
			// date yields an empty string instead.
			if (time.startsWith("0")) {
				time = time.substring(1, time.length());
			}
		}
		return time;
	}

	public String getDayOfWeek() {
		String day = "";
		if (date != null) {
			calendar.setTime(date);
			// Locale.US fixes English day names such as Monday whatever the device language is.
			SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);
			dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			day = dayFormat.format(calendar.getTime());
		}
		return day;
	}

	public String getWeekDayOrWeekendFlag() {
		String day = "";
		if (date != null) {
			calendar.setTime(date);
			// Calendar numbers Sunday as 1 and Saturday as 7, so 2 to 6 covers Monday through
			// Friday; a UTC Saturday gives 7 and therefore Weekend.
			int dayInt = calendar.get(Calendar.DAY_OF_WEEK);
			day = (dayInt >=2 && dayInt <=6) ? "Weekday" : "Weekend";
		}
		return day;
	}

	public String getM_blogId() {
		return m_blogId;
	}

	public void setM_blogId(String m_blogId) {
		this.m_blogId = m_blogId;
	}

	public String getM_blogName() {
		return m_blogName;
	}

	public void setM_blogName(String m_blogName) {
		this.m_blogName = m_blogName;
	}

	public String getM_entryTitle() {
		return m_entryTitle;
	}

	public void setM_entryTitle(String m_entryTitle) {
		// Lowercased on the way in with null kept as null, the same as the tags setter, so
		// providers read it already lowercased.
		this.m_entryTitle = (m_entryTitle != null) ? m_entryTitle.toLowerCase() : m_entryTitle;
	}

	public String getM_entryCategories() {
		return m_entryCategories;
	}

	public void setM_entryCategories(String m_entryCategories) {
		this.m_entryCategories = m_entryCategories;
	}

	public String getM_entryAuthorUsername() {
		return m_entryAuthorUsername;
	}

	public void setM_entryAuthorUsername(String m_entryAuthorUsername) {
		this.m_entryAuthorUsername = m_entryAuthorUsername;
	}

	public String getM_entryTags() {
		return m_entryTags;
	}

	public void setM_entryTags(String _strTags) {
		this.m_entryTags = (_strTags != null) ? _strTags.toLowerCase() : _strTags;
	}
}
