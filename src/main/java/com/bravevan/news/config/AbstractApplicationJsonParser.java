/*
 * Turns the application's JSON configuration into an AppConfig holding regions, sections, feeds,
 * advert settings, common settings and phone and tablet fonts. Subclasses supply the JSON text
 * through a ConfigTokener and decide whether the fetch time is recorded.
 * parseApplicationConfigurationJson reads the root object and builds regions through
 * processRegion, processSection and processFeed, which recurses through processSubFeed; it then
 * builds the advert, common config and fonts. Along the way it writes shared preferences, stores
 * the raw JSON in the database, deletes AtomFeed rows that the new configuration no longer
 * references, and sends a config-ready event. Every failure reaches the caller of parseAppConfig
 * as a ConfigurationException.
 */
package com.bravevan.news.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.atom.xml.BreakingNewParser;
import com.mobileiq.android.db.DatabaseException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses the JSON that contains the application configuration for any
 * applications.
 * 
 * Subclasses extend this abstract class to abstract the source of the JSON
 * resource, example a properties file, a URL, etc.
 * 
 */
public abstract class AbstractApplicationJsonParser 
{
	private static final String TAG = AbstractApplicationJsonParser.class.getSimpleName();
    
	/**
     * Parse the JSON application configuration using the source provided by
     * extending classes.
     * 
     * @return
     * @throws ConfigurationException
     */
    public AppConfig parseAppConfig() throws ConfigurationException
    {
        try
        {
            // Catching Throwable also wraps runtime failures, such as NumberFormatException from
            // the many Integer.parseInt calls or ClassCastException from a non-object root, so
            // callers handle a single exception type.
            return parseApplicationConfigurationJson();
        }
        catch (Throwable t)
        {
            // Any problem is reported as a ConfigurationException.
            throw new ConfigurationException(t);
        }
        
    }
    
    /**
     * Parses the JSON application configuration using the source provided by
     * extending classes.
     * 
     * @return returns the parsed "application configuration" JSON data as a
     *         AppConfig
     * @throws JSONException
     */
    
    protected AppConfig parseApplicationConfigurationJson() throws JSONException {
        // Configuration data
        AppConfig appConfig = new AppConfig();

        // load the resource
        ConfigTokener tokener = getApplicationConfigurationJsonTokener();
        // If the source begins with an array or a bare value instead of an object, this cast
        // throws ClassCastException, which parseAppConfig wraps.
        JSONObject configRoot = (JSONObject) tokener.nextValue();

        // fonts configuration
        JSONObject fonts = configRoot.getJSONObject("fonts");
        // The "fonts" object and its "phone" and "tablet" children are required, and getJSONObject
        // throws if any is missing. Because they are read before the regions, a configuration
        // without them fails before any region is parsed or anything is saved.
        JSONObject phoneFonts = fonts.getJSONObject("phone");
        JSONObject tabletFonts = fonts.getJSONObject("tablet");

        // Process the regions
        // Get the content (regions)
        if (configRoot.has("content"))
        {
            // Regions are optional. A configuration without "content" or "regions" gives an
            // AppConfig with an empty region list.
            JSONObject content = configRoot.getJSONObject("content");
            if (content.has("regions"))
            {
                JSONArray regions = content.getJSONArray("regions");
                for (int i = 0; i < regions.length(); i++)
                {
                    JSONObject regionObject = regions.getJSONObject(i);
                    // The loop index is passed on so that processRegion can tell the first region
                    // apart; regions keep their JSON order in the list.
                    Region region = processRegion(regionObject, i);
                    appConfig.regions.add(region);
                }
            }
        }

        // Now process the configuration
        JSONObject configuration = configRoot.getJSONObject("configuration");

        // Advert
        appConfig.advert = processAdvert(configuration);

        // Common config
        appConfig.commonConfig = processCommonConfig(configuration);

        // fonts
        appConfig.phoneFont = processFonts(phoneFonts);
        // The phone and tablet fonts are parsed independently, so each device block needs its own
        // values. The article body size defaults are applied separately to each.
        appConfig.tabletFont = processFonts(tabletFonts);

        // Try to save the configuration resource JSON for future reference.
        saveConfigJsonResource(tokener.getJsonSource(),
                appConfig.commonConfig.configURL);

        // Process breaking news.
        if (configRoot.has("breaking_news_feeds")) {
            // Breaking news is optional. When the key is absent, appConfig.breakingNews stays
            // null, which hasBreakingNews and clearBreakingNews allow for.
            JSONArray breakingNews = configRoot
                    .getJSONArray("breaking_news_feeds");
            List<BreakingNews> news = new ArrayList<BreakingNews>();
            appConfig.breakingNews = news;
            // Each entry that has a content_url is handed to a new BreakingNewParser, and its URL
            // is recorded on the application instance. JSON errors inside are swallowed, so a
            // malformed entry ends the loop without failing the configuration.
            processBreakingNews(breakingNews);
        }

        // Will save the fetch date for "when to next fetch config"
        if (saveFetchDate()) {
            // Records the current time and the configured check interval in preferences, which
            // AppConfig.shouldFetchConfig later reads. A non-numeric configuration_check_interval
            // throws NumberFormatException here.
            appConfig.saveFetchDate();
        }

        // Pruning must run after every region has been built, because it collects the feed
        // identifiers from the finished tree.
        pruneRedundantFeeds(appConfig);

        // Reached only when parsing, saving and pruning have all succeeded. Any earlier exception
        // skips the event.
        AdvanceNews.getEventCentre().send("EVENT_CONFIG_READY");

        return appConfig;
    }
    
    /**
     * Ensures that any feeds not defined in the APP config are removed
     * 
     * @param appConfig
     */
    protected void pruneRedundantFeeds(AppConfig appConfig)
    {
        // Get IDs of all feeds in APP config
        HashSet<String> feeds = new HashSet<String>();
        // Gathers identifiers from each section's featured and featured-video feeds, its content
        // feeds, and each content feed's own featured feeds. The HashSet collapses duplicates that
        // appear in several sections.
        for (Region region : appConfig.regions)
        {
        	for (Section section : region.mSections)
            {
                if (section.featuredFeed != null)
                {
                    feeds.add(section.featuredFeed.getId());
                }
                if (section.featuredVideoFeed != null)
                {
                    feeds.add(section.featuredVideoFeed.getId());
                }
                for (Feed feed : section.feeds)
                {
                    feeds.add(feed.getId());

                    if (feed.featuredFeed != null)
                    {
                        feeds.add(feed.featuredFeed.getId());
                    }
                    
                    if (feed.featuredVideoFeed != null)
                    {
                        feeds.add(feed.featuredVideoFeed.getId());
                    }
                }
            }
        }
        
        // Delete all feeds and entries, not defined in config
        if (feeds.size()>0)
        {
            // Build up list of quoted, escaped identifiers
            Iterator<String> iter = feeds.iterator();
            // The size check guarantees at least one element. The first identifier is taken
            // outside the loop so that commas fall only between items: identifiers a and b give
            // 'a','b'. When no feed is referenced at all, nothing is deleted.
            String csv = DatabaseUtils.sqlEscapeString(String.valueOf(iter.next()));
            while (iter.hasNext())
            {
                // sqlEscapeString wraps each value in single quotes and doubles any embedded
                // quote, so it's becomes 'it''s' and the IN list stays valid SQL.
                csv += "," + DatabaseUtils.sqlEscapeString(String.valueOf(iter.next()));
            }
            
            // Delete
            SQLiteDatabase db = AdvanceNews.getInstance().getWritableDatabase();
            // Removes every AtomFeed row whose identifier is not in the list. The return value is
            // the number of rows removed, used only for logging.
            int count = db.delete("AtomFeed", "identifier NOT IN ("+csv+")", null);
            Log.d(TAG,"Deleted "+count+" feeds no longer in app config");
        }
        
    }

    /**
     * Keeps one ConfigJsonResourceRecord per database, keyed by the configuration URL. A null or
     * empty URL writes nothing. A URL that matches the stored one replaces the JSON and, when
     * saveFetchDate() is true, sets the last-modified time. A different URL resets the record to
     * the new URL with the JSON and date cleared, so the JSON from this call is not kept. Database
     * errors are only logged, so parsing continues.
     */
    public void saveConfigJsonResource(String configJson, String url) {
        try {
            SQLiteDatabase db = AdvanceNews.getInstance().getWritableDatabase();
            if(url != null &&  url.length() > 0) {
                ConfigJsonResourceRecord config = ConfigJsonResourceRecord.getRecord(db);
                // url is already known to be non-null, so calling equals on it also treats a
                // record with no stored URL as a change of URL.
                if(url.equals(config.getUrl())) {
                    config.setConfigJson(configJson);
                    if (saveFetchDate()) {
                        Date now = new Date();
                        config.setLastModified(now);
                    }
                } else {
                    // Switching URL deliberately discards the previous JSON and date, leaving the
                    // record empty apart from the new address.
                    config.setUrl(url);
                    config.setConfigJson(null);
                    config.setLastModified(null);
                }
                config.save(db);
            }
        }
        catch (DatabaseException e)
        {
            // Failing to store the JSON copy does not abort configuration parsing.
            Log.w(AbstractApplicationJsonParser.class.getSimpleName(),"fail to save config json resource");
        }
    }

    /**
     * Process the common config
     * 
     * @param configuration
     * @return
     * @throws JSONException
     */
    public CommonConfig processCommonConfig(JSONObject configuration)
            throws JSONException {
        // config date to be returned
        CommonConfig config = new CommonConfig();
        // set up push notification
        if (configuration.has("push_notification_id")) {
            config.pushNotificationId = configuration
                    .getString("push_notification_id");
        }
        if (configuration.has("push_notification_key")) {
            config.pushNotificationKey = configuration
                    .getString("push_notification_key");
        }

        // Runs even when both push keys are absent, so the stored values are replaced with null.
        // For SharedPreferences, putting null removes the key.
        savePushNotificationInfo(config.pushNotificationId,
                config.pushNotificationKey);
        // set up the share info.
        if (configuration.has("facebook_string")) {
            config.facebookString = configuration
                    .getString("facebook_string");
        }
        if (configuration.has("twitter_string")) {
            config.twitterString = configuration
                    .getString("twitter_string");
        }
        if (configuration.has("twitter_consumer_key")) {
            config.twitterKey = configuration.getString("twitter_consumer_key");
        }
        if (configuration.has("twitter_consumer_secret")) {
            config.twitterSecretKey = configuration
                    .getString("twitter_consumer_secret");
        }
        // when unable to load a feed
        if (configuration.has("notification_offline_msg")) {
            config.offlineMessage = configuration
                    .getString("notification_offline_msg");
        }
        // article is saved
        if (configuration.has("notification_article_saved_msg")) {
            config.articleSavedMessage = configuration
                    .getString("notification_article_saved_msg");
        }
        // article is removed
        if (configuration.has("notification_article_removed_msg")) {
            config.articleRemovedMessage = configuration
                    .getString("notification_article_removed_msg");
        }

        // facebook id
        if (configuration.has("facebook_app_id")) {
            config.facebookId = configuration.getString("facebook_app_id");
        }
        // report suite id
        if (configuration.has("report_suite_id")) {
            config.reportSuitId = configuration.getString("report_suite_id");
        }
        // report tracking server
        if (configuration.has("report_track_server")) {
            config.reportTrackingServer = configuration
                    .getString("report_track_server");
        }
        // configuration check interval
        if (configuration.has("configuration_check_interval")) {
            config.configCheckInterval = configuration
                    .getString("configuration_check_interval");
        }
        // configuration url
        if (configuration.has("configuration_url")) {
            config.configURL = configuration.getString("configuration_url");
        }
        // audience extract
        if (configuration.has("audience_extract")) {
            // These numeric values arrive as JSON strings and are parsed, so "25" becomes 25. A
            // non-numeric value throws NumberFormatException, which parseAppConfig wraps.
            config.audienceId = Integer.parseInt(configuration
                    .getString("audience_extract"));
        }
        // audience collect
        if (configuration.has("audience_collect")) {
            config.lotameId = Integer.parseInt(configuration
                    .getString("audience_collect"));
        }

        // omniture appname
        if (configuration.has("omniture_appname")) {
            config.omnitureAppName = configuration
                    .getString("omniture_appname");
        }

        // live raild
        if (configuration.has("lr_publisher_id")) {
            config.liveRaildId = configuration
                    .getString("lr_publisher_id");
        }

        // maximum entries for feed
        if (configuration.has("max_feed_entries")) {
            // Left unset when the key is absent, so AppConfig.getMaxFeedEntries falls back to its
            // default of 1000.
            config.maxFeedEntries = Integer.parseInt(configuration
                    .getString("max_feed_entries"));
        }

        // comscore label (enable or disable comscore page view)
        if (configuration.has("comscore_label")) {
            // getBoolean accepts a JSON boolean or the string "true" or "false" in any case.
            // Anything else throws JSONException.
            config.comscoreLabel = configuration.getBoolean("comscore_label");
        }

        // alert popup time
        if (configuration.has("brking_news_alert_exp")) {
            String displayTime = configuration
                    .getString("brking_news_alert_exp");
            // An empty string is skipped, so brkingNewsExp keeps its default instead of failing in
            // parseInt.
            if (displayTime != null && !"".equals(displayTime))
                config.brkingNewsExp = Integer.parseInt(displayTime);
        }

        // parse.ly key
        if (configuration.has("parsely_key")) {
            config.parselyKey = configuration.getString("parsely_key");
        }

        // google analytics
        if (configuration.has("google_tracking_id")) {
            config.googleAnalysisId = configuration
                    .getString("google_tracking_id");
        }

        // burt analytics
        if (configuration.has("burt_tracking_key")) {
            config.burtId = configuration.getString("burt_tracking_key");
        }
        //timezone
        if(configuration.has("timezone")){
            // The value is parsed as a float, so a fractional offset such as "5.5" becomes 5.5f.
            config.timezone = Float.parseFloat(configuration.getString("timezone"));
        	
        }

        return config;
    }

    /**
     * Save the information about the push notification.
     * 
     * @param key
     * @param secretKey
     */
    public void savePushNotificationInfo(String key, String secretKey) {
        // Stored in a private preferences file named "PUSH_NOTIFICATION". commit() writes
        // synchronously, and its result is ignored.
        SharedPreferences sharedPreferences = AdvanceNews.getAppContext()
                .getSharedPreferences("PUSH_NOTIFICATION",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("PUSH_NOTIFICATION_ID", key);
        editor.putString("PUSH_NOTIFICATION_KEY", secretKey);
        editor.commit();
    }

    /**
     * Process the "Advert" definition from the JSON defining the applications
     * configuration.
     * 
     * @param configuration
     *            reference to the configuration element
     * @return the advert settings
     * @throws JSONException
     *             parsing problem
     */
    public Advert processAdvert(JSONObject configuration) throws JSONException {
        Advert advert = new Advert();

        // Once "ad_approach" is present, every other advert key becomes required, and a missing
        // one throws JSONException. Without it, the Advert keeps its field defaults: null strings,
        // zero ints and false.
        if (configuration.has("ad_approach")) {
            advert.approach = configuration.getString("ad_approach");
            advert.tilePosition = Integer.parseInt(configuration
                    .getString("ad_inriver_after"));
            // The splash flag goes through getBoolean, while ad_intermediate below goes through
            // Boolean.valueOf. That gives true only for the string "true" in any case, and false
            // for any other text.
            advert.splashAd = configuration.getBoolean("ad_splashscreen");
            advert.splashAdTime = Integer.parseInt(configuration
                    .getString("ad_splashscreen_delay"));
            advert.timeOut = Integer.parseInt(configuration
                    .getString("ad_response_timeout"));
            advert.affiliate = configuration.getString("affiliate");
            advert.name = configuration.getString("name");
            advert.intermediateInterval = Integer
                    .valueOf(configuration.getString("ad_intermediate_after"));
            advert.isAdIntermediate = Boolean.valueOf(configuration
                    .getString("ad_intermediate"));
            SharedPreferences sharedPreferences = AdvanceNews.getAppContext()
                    .getSharedPreferences("splash_advert",
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The affiliate value becomes the suffix of the "ads." host in the stored ad server
            // base URL.
            editor.putString("OASUrl", "http://ads."
                    + advert.affiliate + "/RealMedia/ads/adstream_jx.ads/");
            // The site page prefix depends on device type. A phone with affiliate A stores
            // "mobile.newsapp.A/", and a tablet stores "tablet.newsapp.A/".
            editor.putString("OASSitePage",
                    (AdvanceNewsApplication.getInstance().isSmartPhone() ? "mobile"
                            : "tablet")
                            + ".newsapp." + advert.affiliate + "/");
            editor.putInt("AdTime", advert.splashAdTime);

            // The URL, site page and splash delay are committed together, in one write to the
            // "splash_advert" preferences.
            editor.commit();

            // save affiliate
            CommonConfig.saveAffiliate(advert.affiliate);

        }
        return advert;
    }

    /**
     * Process a "Region" definition from the JSON defining the applications
     * configuration.
     * 
     * @param regionObject
     *            reference to the region element
     * @param regionIndex
     *            position of the region in the configuration
     * @return the region with its sections
     * @throws JSONException
     *             parsing problem
     */
    protected Region processRegion(JSONObject regionObject, int regionIndex) throws JSONException
    {
        // A region without "region_name" keeps a null name. AppConfig.getRegion would then throw
        // when it compares names.
        Region region = new Region();

        // Populate the region's properties
        // Title
        if (regionObject.has("region_name"))
        {
            region.name = regionObject.getString("region_name");
        }

        // Process sections on region
        if (regionObject.has("region_sections"))
        {
            JSONArray sectionsArray = regionObject.getJSONArray("region_sections");
            for (int i = 0; i < sectionsArray.length(); i++)
            {
                JSONObject sectionObject = sectionsArray.getJSONObject(i);
                Section section = processSection(sectionObject, region.name, regionIndex);
                // use the first section's title as the home section.
                if(regionIndex == 0 && i == 0) {
                    // Only the first section of the first region sets this static field. It is
                    // overwritten on every parse, so it always reflects the latest configuration.
                    AdvanceNews.HOME_SECTION_IDENTIFIER = section.sectionName;
                }
                // The region name is set again here on the section itself; processSection only
                // copies it onto the feeds.
                section.regionName = region.name;
                region.addSection(section);
            }
        }

        return region;
    }

    /**
     * Process a "Section" definition from the JSON defining the applications
     * configuration.
     * 
     * @param sectionObject
     *            MUST be a reference to a JSONObject.
     * @return returns the data structure representing the section's
     *         configuration.
     * @throws JSONException
     *             parsing problem
     */
    protected Section processSection(JSONObject sectionObject, String regionName, int regionIndex) throws JSONException
    {
        // Populate properties of section
        Section section = new Section();
        if (sectionObject.has("section_title"))
        {
            section.sectionName = sectionObject.getString("section_title");
        }
       
        if (sectionObject.has("section_index"))
        {
            JSONArray indexArray = sectionObject
                    .getJSONArray("section_index");
            for (int i = 0; i < indexArray.length(); i++)
            {
                JSONObject feedObject = indexArray.getJSONObject(i);
                // Index entries use the index_title and index_data keys, while content entries
                // below use content_title and content_data.
                Feed feed = processFeed(feedObject, "index_title",
                        "index_data");
                // Each feed copies its region index and name and its section name, so a feed can
                // be traced to its place in the tree without walking back up it.
                feed.regionIndex = regionIndex;
                feed.regionName = regionName;
                feed.sectionName = section.sectionName;
                // The first index entry becomes the featured feed, and every later entry is
                // written to featuredVideoFeed. With three entries, the third replaces the second.
                if (i == 0)
                {
                    section.featuredFeed = feed;
                }
                else
                {
                    section.featuredVideoFeed = feed;
                }
            }
        }

        // Populate
        if (sectionObject.has("section_content"))
        {
            JSONArray contentArray = sectionObject.getJSONArray("section_content");
            for (int i = 0; i < contentArray.length(); i++)
            {
                JSONObject feedObject = contentArray.getJSONObject(i);
                Feed feed = processFeed(feedObject, "content_title",
                        "content_data");
                feed.regionName = regionName;
                feed.regionIndex = regionIndex;
                feed.sectionName = section.sectionName;
                // Content feeds keep their JSON order in section.feeds.
                section.feeds.add(feed);
            }
        }
        
        if(sectionObject.has("section_title_content")){
        	 // Stored as the raw string and not converted to a boolean.
        	 section.isContent = sectionObject.getString("section_title_content");
        }

        return section;

    }

    /**
     * The title is read from the key named by titleName. Only the first element of the contentName
     * array is read, so later elements are ignored, and an empty array leaves url and the other
     * content fields null.
     */
    protected Feed processFeed(JSONObject feedObject, String titleName,
            String contentName) throws JSONException
    {
        Feed feed = new Feed();
        if (feedObject.has(titleName))
        {
            feed.title = feedObject.getString(titleName);
        }
        if (feedObject.has(contentName))
        {
            JSONArray contentObjectArray = feedObject.getJSONArray(contentName);
            if (contentObjectArray.length() > 0)
            {
                JSONObject contentObject = contentObjectArray.getJSONObject(0);
                if (contentObject.has("content_url"))
                {
                    feed.url = contentObject.getString("content_url");
                }
                if (contentObject.has("comscore_title"))
                {
                    feed.comScoreTitle = contentObject
                            .getString("comscore_title");
                }
                if (contentObject.has("blog_name"))
                {
                    feed.blogName = contentObject.getString("blog_name");
                }
                if (contentObject.has("blog_url"))
                {
                    feed.blogUrl = contentObject.getString("blog_url");
                }
                if(contentObject.has("is_webview")){
                	feed.isWebView = contentObject.getString("is_webview");
                	
                }
               
            }
        }
        if (feedObject.has("content_index"))
        {
            // Recurses through processSubFeed, so nesting is as deep as the JSON's content_index
            // chains.
            processSubFeed(feed, feedObject);
        }

        return feed;
    }

    /**
     * Applies the same first-is-featured rule as section indexes: element 0 becomes featuredFeed,
     * and each later element overwrites featuredVideoFeed. Sub-feeds do not receive region or
     * section names.
     */
    public void processSubFeed(Feed feed, JSONObject feedObject)
            throws JSONException
    {
        JSONArray contentIndexArray = feedObject
                .getJSONArray("content_index");
        for (int j = 0; j < contentIndexArray.length(); j++)
        {
            JSONObject contentObject = contentIndexArray.getJSONObject(j);
            Feed subFeed = processFeed(contentObject, "index_title",
                    "index_data");
            if (j == 0)
            {
                feed.featuredFeed = subFeed;
            }
            else
            {
                feed.featuredVideoFeed = subFeed;
            }
        }

    }

    public Fonts processFonts(JSONObject fontObject) throws JSONException {
        Fonts fonts = new Fonts();
        if (fontObject.has("article_article_body")) {
            fonts.articleArticleBody = processFontStyle(fontObject
                    .getJSONObject("article_article_body"));
            // The medium and large size defaults apply only when an article body block exists. If
            // "article_article_body" is absent, articleArticleBody is not set here at all.
            if(fonts.articleArticleBody.fontSizeMedium == null)
            {
            	fonts.articleArticleBody.fontSizeMedium = "20";
            }
            if(fonts.articleArticleBody.fontSizeLarge == null)
            {
            	fonts.articleArticleBody.fontSizeLarge = "23";
            }
        }

        if (fontObject.has("article_article_byline")) {
            fonts.articleArticleByline = processFontStyle(fontObject
                    .getJSONObject("article_article_byline"));
        }

        if (fontObject.has("article_article_title")) {
            fonts.articleArticleTitle = processFontStyle(fontObject
                    .getJSONObject("article_article_title"));
        }

        if (fontObject.has("index_article_byline")) {
            fonts.indexArticleByline = processFontStyle(fontObject
                    .getJSONObject("index_article_byline"));
        }

        if (fontObject.has("index_article_title")) {
            fonts.indexArticleTitle = processFontStyle(fontObject
                    .getJSONObject("index_article_title"));
        }

        if (fontObject.has("index_article_title")) {
            fonts.indexArticleTitle = processFontStyle(fontObject
                    .getJSONObject("index_article_title"));
        }
        if (fontObject.has("menu_title_level_0")) {
            fonts.menuTitleLevelZero = processFontStyle(fontObject
                    .getJSONObject("menu_title_level_0"));
        }
        if (fontObject.has("menu_title_level_1")) {
            fonts.menuTitleLevelFirst = processFontStyle(fontObject
                    .getJSONObject("menu_title_level_1"));
        }
        if (fontObject.has("menu_title_level_2")) {
            fonts.menuTitleLevelSecond = processFontStyle(fontObject
                    .getJSONObject("menu_title_level_2"));
        }
        if (fontObject.has("notification")) {
            fonts.notification = processFontStyle(fontObject
                    .getJSONObject("notification"));
        }
        if (fontObject.has("navbar")) {
            fonts.navBar = processFontStyle(fontObject
                    .getJSONObject("navbar"));
        }

        if (fontObject.has("index_article_body")) {
            fonts.indexArticleBody = processFontStyle(fontObject
                    .getJSONObject("index_article_body"));
        }

        if (fontObject.has("buttons")) {
            // The "buttons" style is stored in the adNewsButton field.
            fonts.adNewsButton = processFontStyle(fontObject
                    .getJSONObject("buttons"));
        }

        if (fontObject.has("breaking_news_title")) {
            fonts.breakingNewsTitle = processFontStyle(fontObject
                    .getJSONObject("breaking_news_title"));
        }
        return fonts;
    }

    /**
     * Values stay as raw strings, and absent keys leave fields null. processFonts relies on those
     * nulls to apply its size defaults.
     */
    public FontStyle processFontStyle(JSONObject fontObject)
            throws JSONException {
        FontStyle fontStyle = new FontStyle();
        if (fontObject.has("font_color")) {
            fontStyle.fontColor = fontObject.getString("font_color");
        }

        if (fontObject.has("font_name")) {
            fontStyle.fontName = fontObject.getString("font_name");
        }

        if (fontObject.has("font_size")) {
            fontStyle.fontSize = fontObject.getString("font_size");
        }

        if (fontObject.has("font_size_m")) {
            fontStyle.fontSizeMedium = fontObject
                    .getString("font_size_m");
        }
        if (fontObject.has("font_size_l")) {
            fontStyle.fontSizeLarge = fontObject
                    .getString("font_size_l");
        }
        return fontStyle;
    }

    /**
     * Parses each breaking news feed and remembers its URL.
     */
    public void processBreakingNews(JSONArray array) {
        // The catch below swallows JSON errors, so breaking news problems never fail configuration
        // parsing.
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject currentNew = array.getJSONObject(i);
                if (currentNew.has("content_url")) {
                    String url = currentNew.getString("content_url");
                    BreakingNewParser parser = new BreakingNewParser();
                    parser.parse(url);
                    AdvanceNews.getInstance().saveBreakingNewsUrl(url);
                }
            }
        } catch (JSONException e) {
        }

    }

    /**
     * Gets the tokener for the JSON string configuration.
     * 
     * @return JSONTokener to read the JSON from the source.
     */
    protected abstract ConfigTokener getApplicationConfigurationJsonTokener()
            throws ConfigurationException;

    /**
     * Subclasses return true when this parse should record the fetch time. That affects both the
     * stored JSON record and the preferences read by shouldFetchConfig.
     */
    protected abstract boolean saveFetchDate();

    /**
     * Keeps the full source string alongside the tokener, so the parser can store the exact JSON
     * after parsing from the same object.
     */
    public static class ConfigTokener extends JSONTokener {
        String jsonSource;

        /**
         * Constructor.
         * 
         * @param s
         */
        public ConfigTokener(String s) {
            super(s);
            this.jsonSource = s;
        }

        /**
         * @return the jsonSource
         */
        public String getJsonSource() {
            return jsonSource;
        }
    }
}
