/*
 * Sends page views to the Burt tracker. Each track call opens a ScreenTracker for the page URL,
 * stores it in mTracker, and then annotates it with time, affiliate and location fields, plus
 * content fields for articles. convertCommonDataContainer reads mTracker, so it works only after a
 * track call on the same instance has assigned it. Every annotation is also written to the debug
 * log under the STATS tag.
 */
package com.bravevan.news.util.analytics.providers.burt;

import android.text.TextUtils;
import android.util.Log;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.config.CommonConfig;
import com.bravevan.news.util.analytics.AnalyticsDataContainer;
import com.bravevan.news.util.analytics.AnalyticsInterface;
import com.bravevan.news.util.analytics.AnalyticsUtils;
import com.selsatia.sdk.BurtTracker;
import com.selsatia.sdk.ScreenTracker;

public class BurtManager implements AnalyticsInterface {

	ScreenTracker mTracker;

	public BurtManager() {
		AdvanceNewsApplication app = AdvanceNewsApplication.getInstance();
		// The bundled resource key is the default, and a non-empty burtId from the common config
		// replaces it.
		String trackingId = app.getApplicationContext().getResources().getString(R.string.burt_tracking_key);
		CommonConfig config = AdvanceNews.getInstance().getCommonConfig();
		if (config != null && !TextUtils.isEmpty(config.burtId)) {
			trackingId = config.burtId;
		}
		BurtTracker.setup(trackingId, false);
	}

	@Override
	public void trackArticlePage(AnalyticsDataContainer analyticsDataContainer) {
		// Here the container's url is a full article URL, reduced to its path under the base host.
		String fullUrl = AnalyticsUtils.getArticleUrl(analyticsDataContainer.getUrl());
		mTracker = BurtTracker.track(fullUrl);
		convertCommonDataContainer(analyticsDataContainer);

		String headline = analyticsDataContainer.getM_entryTitle();
		String tags = analyticsDataContainer.getM_entryTags();
		mTracker.annotate("content", "headline", headline);
		mTracker.annotate("content", "blogtags", tags);
		mTracker.annotate("content", "blogname", analyticsDataContainer.getM_blogName());
		// Categories are lowercased here, so they must be non-null; title and tags were already
		// lowercased by the container's setters.
		mTracker.annotate("content", "blogcategory", analyticsDataContainer.getM_entryCategories().toLowerCase());
		mTracker.annotate("content", "blogid", analyticsDataContainer.getM_blogId());
		// The author goes through connect rather than annotate, unlike the other content fields.
		mTracker.connect("content", "author", analyticsDataContainer.getM_entryAuthorUsername());

		Log.d("STATS", "BURT ARTICLE PAGE = " + fullUrl);
		Log.d("STATS", "BURT ANN21 = " + tags);
		Log.d("STATS", "BURT ANN3 = " + headline);
		Log.d("STATS", "BURT ANN25 = " + analyticsDataContainer.getM_blogName());
		Log.d("STATS", "BURT ANN32 = " + analyticsDataContainer.getM_entryCategories().toLowerCase());
		Log.d("STATS", "BURT ANN37 = " + analyticsDataContainer.getM_blogId());
		Log.d("STATS", "BURT ANN28 = " + analyticsDataContainer.getM_entryAuthorUsername());
	}

	@Override
	public void trackNonArticlePage(AnalyticsDataContainer analyticsDataContainer) {
		// For non-article pages the url field holds a page name, which is appended after a slash
		// to the base host.
		String fullUrl = AnalyticsUtils.getNonArticleUrl(analyticsDataContainer.getUrl());
		mTracker = BurtTracker.track(fullUrl);
		convertCommonDataContainer(analyticsDataContainer);
		Log.d("STATS", "BURT NON ARTICLE PAGE = " + fullUrl);
	}

	@Override
	public void trackLotameIDs(AnalyticsDataContainer analyticsDataContainer) {
		// No-op: Burt receives no Lotame IDs.
		return;
	}

	@Override
	public Object convertCommonDataContainer(AnalyticsDataContainer analyticsDataContainer) {
		mTracker.annotate("content", "hourofday", analyticsDataContainer.getDateString());
		mTracker.annotate("content", "dayofweek", analyticsDataContainer.getDayOfWeek());
		mTracker.annotate("content", "typeofday", analyticsDataContainer.getWeekDayOrWeekendFlag());
		mTracker.annotate("content", "affiliate", analyticsDataContainer.getAffiliate());
		Log.d("STATS", "BURT ANN11 = " + analyticsDataContainer.getDateString());
		Log.d("STATS", "BURT ANN12 = " + analyticsDataContainer.getDayOfWeek());
		Log.d("STATS", "BURT ANN13 = " + analyticsDataContainer.getWeekDayOrWeekendFlag());
		Log.d("STATS", "BURT ANN20 = " + analyticsDataContainer.getAffiliate());
		// The postcode is sent only when it is non-empty, cut to its first five characters.
		if (!TextUtils.isEmpty(analyticsDataContainer.getPostCode())) {
			String postcode = AnalyticsUtils.formatPostcode(analyticsDataContainer.getPostCode());
			mTracker.annotate("geo", "mobilezip", postcode);
			Log.d("STATS", "BURT ANN45 = " + postcode);
		}
		String contentRegion = analyticsDataContainer.getRegionName();
		// The region is skipped only when it is null, so an empty region is still annotated.
		if (contentRegion != null) {
			String formattedRegion = AnalyticsUtils.formatRegion(contentRegion);
			mTracker.annotate("content", "contentregion", formattedRegion);
			Log.d("STATS", "BURT ANN33 = " + formattedRegion);
		}
		// Returns null, since the result lives in mTracker's annotations.
		return null;
	}

}
