/*
 * Holds the parsed configuration tree and offers lookups over it. Regions come first, each
 * region's first section serves as its default, and the first region serves as the global default.
 * Static preference helpers use the "configuration_last_saved" preferences file: saveFetchDate
 * stores the fetch time and interval, and shouldFetchConfig reads them to decide when to refetch.
 */
package com.bravevan.news.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.bravevan.news.AdvanceNewsApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Configuration settings for an application passed as JSON, inflated by
 * parsers.
 *
 */
public class AppConfig
{
	private static final String TAG = AppConfig.class.getSimpleName();
    public final int defaultMaxFeedEntries = 1000;
    
    public List<Region> regions = new ArrayList<Region>();
    public Advert advert;
    public CommonConfig commonConfig;
    public Fonts phoneFont;
    public Fonts tabletFont;
    public List<BreakingNews> breakingNews;
    
    public AppConfig()
    {
    }
    
    /**
     * Finds the region by name, then the sections matching the trimmed section name. When feedName
     * is given, it returns the first of those sections that contains that feed; otherwise, or when
     * none contains it, it returns the first matching section. An unknown region gives null.
     */
    public Section getSection(String regionName, String sectionName, String feedName)
    {
        // Looks for the section that contains a feed of a specific name
        Section section = null;
        if (this.regions != null && this.regions.size() > 0)
        {
            Region region = this.getRegion(regionName);
            if (region!=null)
            {
                ArrayList<Section> sections = region.getSection(sectionName.trim());
                if (sections == null) {
                    return null;
                }
                
                if (feedName != null) {
                    Feed feed;
                    for (Section s : sections) {
                        feed = s.getFeed(feedName);
                        if (feed != null) {
                            return s;
                        }
                    }
                }
                section = sections.get(0);

            }
        }
        return section;
    }
    
    public Region getRegion(String regionName) {
        if (this.regions != null && this.regions.size() > 0) {
            for (Region region : this.regions) {
                // Names are compared exactly and case-sensitively, and the first region with a
                // matching name wins.
                if (region.name.equals(regionName)) {
                    return region;
                }
            }
        }
        return null;
    }
    
    public int getRegionIndex(String regionName) {
        int i =0;
        if (this.regions != null && this.regions.size() > 0) {
            for (Region s : this.regions) {
                if (s.name.equals(regionName)) {
                    return i;
                }
                i++;
            }
        }
        // An unknown name also returns 0, the index of the first region, so callers cannot tell a
        // miss from a match on that region.
        return 0;
    }

    public Section getDefaultSection()
    {
    	Section section = null;
        if (this.regions != null && this.regions.size() > 0) {
            Region r = this.regions.get(0);
            // The first region must have at least one section; an empty list throws
            // IndexOutOfBoundsException.
            section = r.mSections.get(0);
        }
        // Returns home section.
        return section;
    }
    
    public Section getDefaultSection(Region region)
    {
    	Section section = null;
        if (region != null) {
        	section = region.mSections.get(0);
        }
        return section;
    }
   
    
    public Region getDefaultRegion()
    {
    	Region defaultR = null;
        if (this.regions!=null && this.regions.size() > 0) {
            defaultR = this.regions.get(0);
        }
        
        // Returns default region
        return defaultR;
    }
    
    public Advert getAdvert()
    {
        return advert;
    }
    
    public CommonConfig getCommonConfig()
    {
        return commonConfig;
    }
    
    public Fonts getPhoneFont()
    {
        return phoneFont;
    }
    
    public Fonts getTabletFont()
    {
        return tabletFont;
    }
    
    public List<Section> getSections() {
    	List<Section> result = new ArrayList<Section>();
    	if (this.regions != null && this.regions.size() > 0) {
    		Region r = this.regions.get(0);
    		// Returns the region's own section list, not a copy, so changes to the result change
    		// the configuration.
    		result = r.mSections;
    	}
    	return result;
    }
    
    public List<Region> getRegions() {
        List<Region> result = new ArrayList<Region>();
        if (this.regions != null && this.regions.size() > 0) {
            // This is the live regions list; only an empty or null list is replaced by a fresh
            // empty one.
            result = this.regions;
        } 
        return result;
    }
    
    public String getRegionTitle() {
        String regionTitle = null;
        if (this.regions != null && this.regions.size() > 0) {
            Region r = this.regions.get(0);
            regionTitle = r.name;
        }
        return regionTitle;
    }
    
    public List<BreakingNews> getBreakingNews() {
        return breakingNews;
    }
    
    public boolean hasBreakingNews() {
        return this.breakingNews != null && this.breakingNews.size() > 0;
    }
    
    public int getMaxFeedEntries()
    {
        int result =  defaultMaxFeedEntries;
        // maxFeedEntries is null when the configuration had no max_feed_entries, and then 1000 is
        // used.
        if (commonConfig!=null && commonConfig.maxFeedEntries!=null)
        {
            result = commonConfig.maxFeedEntries;
        }
        return result;
    }
    
    /**
     * Returns true if configuration should be fetched from server
     * @return
     */
    public static boolean shouldFetchConfig()
    {
        boolean perform = true;
        
        // Get preference of when last fetched and interval settings
        SharedPreferences preferences = AdvanceNewsApplication.getInstance().getSharedPreferences("configuration_last_saved", Context.MODE_PRIVATE);
        // The interval is stored as an int of days and widened to long, so the product with
        // DAY_IN_MILLIS below is computed in long arithmetic.
        long checkDays = preferences.getInt("configuration_check_interval", 0);
        long lastDownload = preferences.getLong("configuration_last_saved", 0);
        
        // A zero stored time means no fetch has been recorded, and a zero interval means no
        // interval was configured. In either case a fetch is always due.
        if (lastDownload>0 && checkDays>0)
        {
            // For example, a saved time T and an interval of 2 days make the next fetch due at T +
            // 172800000 ms.
            long next = lastDownload + DateUtils.DAY_IN_MILLIS * checkDays;
            long now = java.lang.System.currentTimeMillis();
            Log.d(TAG,"Next config fetch due : "+new Date(next));
            perform = next < now;
        }
        
        Log.d(TAG,"Should fetch config? "+perform);
        return perform;
    }
    
    public void saveFetchDate()
    {
    	SharedPreferences preferences = AdvanceNewsApplication.getInstance().getSharedPreferences("configuration_last_saved", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The fetch time is recorded before the interval is parsed, but both are written together
        // only by the commit below.
        editor.putLong("configuration_last_saved",java.lang.System.currentTimeMillis());
        
        int checkDays = 0;
        if (this.commonConfig!=null && this.commonConfig.configCheckInterval!=null && this.commonConfig.configCheckInterval.length()>0)
        {
            // A missing or empty interval stores 0, which makes shouldFetchConfig always return
            // true. A non-numeric value throws NumberFormatException before anything is committed.
            checkDays = Integer.parseInt(this.commonConfig.configCheckInterval);
        }
        
        editor.putInt("configuration_check_interval", checkDays);
        
        editor.commit();
    }

    public void clearBreakingNews() {
        // breakingNews is created only when the configuration had breaking_news_feeds, hence the
        // null check.
        if(breakingNews != null) {
            breakingNews.clear();
        }
    }
}
