/*
 * Reports article and non-article page views to Omniture through AppMeasurement objects filled
 * from an AnalyticsDataContainer. Each track call builds a fresh measurement with
 * convertCommonDataContainer. That measurement carries the report suite, tracking server, currency
 * and visitor id, plus the shared date, affiliate, location and region props. The caller then sets
 * pageURL, adds article props where relevant and calls track() to send it. trackLotameIDs is
 * empty, so Lotame ids are not reported here.
 */
package com.bravevan.news.util.analytics.providers.omniture;

import android.util.Log;

import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.util.Installation;
import com.bravevan.news.util.analytics.AnalyticsDataContainer;
import com.bravevan.news.util.analytics.AnalyticsInterface;
import com.bravevan.news.util.analytics.AnalyticsUtils;
import com.omniture.AppMeasurement;

public class OmnitureManager implements AnalyticsInterface {

	@Override
	public void trackArticlePage(AnalyticsDataContainer dataContainer) {
		
		// The cast holds since convertCommonDataContainer returns an AppMeasurement. A new one is
		// built on every call, so no props carry over between page views.
		AppMeasurement measurement = (AppMeasurement)
				convertCommonDataContainer(dataContainer);
	
		measurement.pageURL =  AnalyticsUtils.getArticleUrl(dataContainer.getUrl());
				
		String prop3    = dataContainer.getM_entryTitle();
		String tags     = dataContainer.getM_entryTags();
		
		// The article-only props use the same numbers as the GA dimensions: 3 title, 21 tags, 25
		// blog name, 32 lowercased categories, 37 blog id and 28 author username.
		measurement.prop3 = prop3;
		measurement.prop21 = tags;
		measurement.prop25 = dataContainer.getM_blogName();
		measurement.prop32 = dataContainer.getM_entryCategories().toLowerCase();
		measurement.prop37 = dataContainer.getM_blogId();
		measurement.prop28 = dataContainer.getM_entryAuthorUsername();
        
        measurement.track();
        
        Log.d("STATS", "OMNITURE ARTICLE PAGE = "+measurement.pageURL);
        Log.d("STATS", "OMNITURE PROP21 = "+measurement.prop21);
        Log.d("STATS", "OMNITURE PROP3 = "+measurement.prop3);
        Log.d("STATS", "OMNITURE PROP25 = "+measurement.prop25);
        Log.d("STATS", "OMNITURE PROP32 = "+measurement.prop32);
        Log.d("STATS", "OMNITURE PROP37 = "+measurement.prop37);
        Log.d("STATS", "OMNITURE PROP28 = "+measurement.prop28);
	}

	@Override
	public void trackNonArticlePage(AnalyticsDataContainer dataContainer) {
		
		AppMeasurement measurement = (AppMeasurement)
				convertCommonDataContainer(dataContainer);
		
		// A non-article page sends only the common props along with its page URL.
		measurement.pageURL = AnalyticsUtils.getNonArticleUrl(dataContainer.getUrl());

		Log.d("STATS", "OMNITURE NON ARTICLE PAGE = "+measurement.pageURL);
		measurement.track();
	}
	
	@Override
	public void trackLotameIDs(AnalyticsDataContainer dataContainer) {
	}

	@Override
	public Object convertCommonDataContainer(AnalyticsDataContainer dataContainer) {

		//Create the public AppMeasurement object
		AppMeasurement measurement  = new AppMeasurement(AdvanceNewsApplication.getInstance());
		
		//Unique names for your report suites
		measurement.account = dataContainer.getReportSuiteId(); 

		//The tracking server to use
		measurement.trackingServer = dataContainer.getReportTrackingServer();

		//The currency code
		measurement.currencyCode = dataContainer.getCurrency();

		//Set debug tracking off
		measurement.debugTracking = false;
		
		// The visitor id is taken from Installation.id for the application instance, rather than
		// left to AppMeasurement.
		measurement.visitorID = Installation.id(AdvanceNewsApplication.sInstance);
		
		// Props 11, 12, 13 and 20 carry the date string, day of week, weekday/weekend flag and
		// affiliate on every page view.
		measurement.prop11 = dataContainer.getDateString();
	    measurement.prop12 = dataContainer.getDayOfWeek();
	    measurement.prop13 = dataContainer.getWeekDayOrWeekendFlag();
	    measurement.prop20 = dataContainer.getAffiliate();
	        
	    Log.d("STATS", "OMNITURE PROP11 = "+dataContainer.getDateString());
	    Log.d("STATS", "OMNITURE PROP12 = "+dataContainer.getDayOfWeek());
	    Log.d("STATS", "OMNITURE PROP13 = "+dataContainer.getWeekDayOrWeekendFlag());
	    Log.d("STATS", "OMNITURE PROP20 = "+dataContainer.getAffiliate());
	    
	    String areaCode = dataContainer.getPostCode();
	    // A null postcode falls back to the user location in prop42. Any non-null postcode, even
	    // an empty one, is formatted into prop45, so exactly one of the two props is set.
	    if (dataContainer.getPostCode() == null) {
	       
	        measurement.prop42 = dataContainer.getUserLocation();

	        Log.d("STATS", "OMNITURE PROP42 = "+dataContainer.getUserLocation());
	      
	    } else {
	        
	        areaCode = AnalyticsUtils.formatPostcode(areaCode);
	        measurement.prop45 = areaCode;
	        
	        Log.d("STATS", "OMNITURE PROP45 = "+areaCode);
	    }
	    
	   
	    String region = dataContainer.getRegionName();
	    // prop33 is set only when a region name exists, after AnalyticsUtils.formatRegion.
	    if (region != null) {
	        measurement.prop33 = AnalyticsUtils.formatRegion(region);
		    
	        Log.d("STATS", "OMNITURE PROP33 = "+measurement.prop33);
	    }
		
	    return measurement;
	}
}
