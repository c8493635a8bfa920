/*
 * Sends Google Analytics screen-view hits for article and non-article pages, using the values held
 * in an AnalyticsDataContainer. The constructor builds one Tracker. It uses the tracking id from
 * the common config when that id is non-empty, and the bundled string resource otherwise. Each
 * track method first calls convertCommonDataContainer to get a builder that already carries the
 * shared date, affiliate, postcode and region dimensions. It then sets the tracker's screen name,
 * adds any page-specific dimensions and sends the hit. Every dimension value is also written to
 * the debug log under the STATS tag.
 */
package com.bravevan.news.util.analytics.providers.ga;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.config.CommonConfig;
import com.bravevan.news.util.analytics.AnalyticsDataContainer;
import com.bravevan.news.util.analytics.AnalyticsInterface;
import com.bravevan.news.util.analytics.AnalyticsUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GAManager implements AnalyticsInterface {

	/**
	 * Both fields are shared by all calls: mAnalytics is used to switch dry run off, and mTracker
	 * receives each screen name and hit.
	 */
	GoogleAnalytics mAnalytics;
	Tracker mTracker;
	
	public GAManager() {
		
		AdvanceNewsApplication app = AdvanceNewsApplication.getInstance();
		Context context = app.getApplicationContext();
		
		String account = context.getResources().getString(R.string.google_tracking_id);
		CommonConfig config = AdvanceNews.getInstance().getCommonConfig();
		
		// a tracking id from the common config overrides the bundled one
		if (config != null && !TextUtils.isEmpty(config.googleAnalysisId)) {
			account = config.googleAnalysisId;
		}
		
		mAnalytics = GoogleAnalytics.getInstance(app);
		mTracker = mAnalytics.newTracker(account);
	}
	
	@Override
	public void trackArticlePage(AnalyticsDataContainer dataContainer) {
		
		// The cast holds because convertCommonDataContainer in this class always returns an
		// AppViewBuilder.
		HitBuilders.AppViewBuilder builder = (HitBuilders.AppViewBuilder) 
				convertCommonDataContainer(dataContainer);
		
		String article = AnalyticsUtils.getArticleUrl(dataContainer.getUrl());
		// The screen name is set on the tracker, not on the builder, so it stays in effect for
		// later hits from this tracker until it is replaced.
		mTracker.setScreenName(article);
		
		String prop3 = dataContainer.getM_entryTitle();
		String tags = dataContainer.getM_entryTags();

		// These are the article-only dimensions: 3 title, 21 tags, 25 blog name, 32 lowercased
		// categories, 37 blog id and 28 author username. They join the common dimensions 11, 12,
		// 13 and 20, and possibly 45 and 33.
		builder.setCustomDimension(3, prop3);
		builder.setCustomDimension(21, tags);
		builder.setCustomDimension(25, dataContainer.getM_blogName());
		builder.setCustomDimension(32, dataContainer.getM_entryCategories().toLowerCase());
		builder.setCustomDimension(37, dataContainer.getM_blogId());
		builder.setCustomDimension(28, dataContainer.getM_entryAuthorUsername());

		mTracker.send(builder.build());
		
		Log.d("STATS", "GA ARTICLE PAGE = "+article);
		Log.d("STATS", "GA DIM21 = "+tags);
		Log.d("STATS", "GA DIM3 = "+prop3);
		Log.d("STATS", "GA DIM25 = "+dataContainer.getM_blogName());
		Log.d("STATS", "GA DIM32 = "+dataContainer.getM_entryCategories().toLowerCase());
		Log.d("STATS", "GA DIM37 = "+dataContainer.getM_blogId());
		Log.d("STATS", "GA DIM28 = "+dataContainer.getM_entryAuthorUsername());
	}

	@Override
	public void trackNonArticlePage(AnalyticsDataContainer dataContainer) {
		
		HitBuilders.AppViewBuilder builder = (HitBuilders.AppViewBuilder) 
				convertCommonDataContainer(dataContainer);
		
		String page = AnalyticsUtils.getNonArticleUrl(dataContainer.getUrl());
		mTracker.setScreenName(page);
		
		mTracker.send(builder.build());
		
		Log.d("STATS", "GA NON ARTICLE PAGE = "+page);
	}

	@Override
	public void trackLotameIDs(AnalyticsDataContainer dataContainer) {
	 //GA does not capture Lotame IDs
	}

	
	@Override
	public Object convertCommonDataContainer(AnalyticsDataContainer dataContainer) {
		
		HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder();
		
		builder.setCustomDimension(11, dataContainer.getDateString());
		builder.setCustomDimension(12, dataContainer.getDayOfWeek());
		builder.setCustomDimension(13, dataContainer.getWeekDayOrWeekendFlag());
		builder.setCustomDimension(20, dataContainer.getAffiliate());
		
		Log.d("STATS", "GA DIM11 = "+dataContainer.getDateString());
		Log.d("STATS", "GA DIM12 = "+dataContainer.getDayOfWeek());
		Log.d("STATS", "GA DIM13 = "+dataContainer.getWeekDayOrWeekendFlag());
		Log.d("STATS", "GA DIM20 = "+dataContainer.getAffiliate());
		
		// Dimension 45 is set only for a non-null, non-empty postcode, after AnalyticsUtils
		// formats it.
		if (!TextUtils.isEmpty(dataContainer.getPostCode())) {
	        String postCode = AnalyticsUtils.formatPostcode(dataContainer.getPostCode());
	        builder.setCustomDimension(45, postCode);

	        Log.d("STATS", "GA DIM45 = "+postCode);
      	} 
        
      	String region = dataContainer.getRegionName();	
      	// Dimension 33 is sent only when a region name exists; it is formatted first.
      	if (region != null) {
	        region = AnalyticsUtils.formatRegion(region);
	        builder.setCustomDimension(33, region);
	        
	        Log.d("STATS", "GA DIM33 = "+region);
      	}
		
      	// Turning dry run off makes this GoogleAnalytics instance transmit hits instead of
      	// discarding them locally, and the setting applies to every tracker of the instance.
      	mAnalytics.setDryRun(false);
		
		return builder;
	}
}
