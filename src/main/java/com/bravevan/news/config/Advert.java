/*
 * Holds the advert settings filled in by processAdvert and builds ad server strings from the
 * affiliate.
 */
package com.bravevan.news.config;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;

public class Advert {
    public String approach;
    public int tilePosition;
    public boolean splashAd;
    public int splashAdTime;
    public int timeOut;
    public String affiliate;
    public String name;

    public int intermediateInterval;
    public boolean isAdIntermediate;

    public boolean isAdFixed() {
        return approach.equals("fixed");
    }

    public int getInlineAdTile() {
        return tilePosition;
    }
    
    public String getOASUrl() {
    	return "http://ads." + this.affiliate + "/RealMedia/ads/adstream_sx.ads/";
    }
    
    /**
     * Combines device type, the common config's app name and the affiliate. For a phone with app
     * name N and affiliate A, the result is "mobile.N.A/".
     */
    public String getOASSitePage() {
    	String appName = AdvanceNews.getInstance().getCommonConfig().omnitureAppName;
    	String affiliateId = affiliate;
        String deviceType = AdvanceNewsApplication.getInstance().isSmartPhone() ? "mobile" : "tablet";
    	return deviceType + "." + appName + "." + affiliateId + "/";
    }
}
