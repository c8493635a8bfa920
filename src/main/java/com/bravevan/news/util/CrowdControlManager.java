/*
 * Holds two shared Lotame CrowdControl clients, one for behavioural events and one for audience
 * lookups, and routes the app's tracking calls through them. Each event sender builds a tag and a
 * text value and hands them to sendEvent, which rebuilds the clients from the common config when
 * needed and sends each event asynchronously. Section and article views also start a background
 * audience fetch, whose reply is parsed into two cached parameter strings that getC44 and
 * getURLparams return. All state is static, so every caller shares the same clients and cached
 * strings.
 */
package com.bravevan.news.util;

import android.os.Handler;
import android.util.Log;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.config.CommonConfig;
import com.bravevan.news.config.Section;
import com.bravevan.news.model.ArticleModel;
import com.lotame.android.CrowdControl;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides a central point of access to the Lotame CrowdControl objects
 * from different un-related application components.
 *
 */
public class CrowdControlManager {

   private static final String TAG = CrowdControlManager.class.getSimpleName();
   
   /**
    * Both clients are replaced together by setCrowdControlManager, and either stays null while the
    * common config is not loaded.
    */
   public static CrowdControl    mCC;
   public static CrowdControl    mCCAudience;
   
   /**
    * Stays empty until an audience reply is parsed, so readers get "" rather than null.
    */
   private static String mAudienceURLparams = "";
   private static String mAudienceC44params = "";
   
   /**
    * Non-null only while an audience fetch runs, and it also stops a second fetch from starting.
    */
   private static Thread mAudienceTask = null;

   /**
    * Returns the CrowdControl object.
    *
    * @return CrowdControl object set by setCrowdControlManager().
    */
   public static CrowdControl getCrowdControlManager() {
      // A missing or uninitialised client makes both clients be rebuilt, so this can still return
      // null when the config is absent.
      if (mCC == null || mCC.isInitialized() != true) {
         setCrowdControlManager();
      }
      return mCC;
   }
   
   public static CrowdControl getCrowdControlAudienceManager() {
	      // Rebuilds both clients, not only the audience one.
	      if (mCCAudience == null || mCCAudience.isInitialized() != true) {
	         setCrowdControlManager();
	      }
	      return mCCAudience;
	   }

   /**
    * Initializes the CrowdControl objects with the Lotame and audience ids.
    *
    */
   public static void setCrowdControlManager() {
	  // Any failure is only logged, and the earlier clients stay in place.
	  try{
	      CommonConfig commonConfig = AdvanceNews.getInstance().getCommonConfig();
	      if(commonConfig!=null){
	    	  mCC = new CrowdControl(AdvanceNews.getAppContext(), commonConfig.lotameId);
	    	  mCCAudience = new CrowdControl(AdvanceNews.getAppContext(), commonConfig.audienceId);
	      }
	  }
	  catch(Throwable t)
	  {
			Log.w(TAG,"Failed to set up CrowdControlManager:", t);
	  }
   }
   
   protected static void extractAudienceData()
   {
		// Lotame audience call in its own thread...
		if (mAudienceTask != null) {
			Log.d(TAG, "lotame already fetching audience data");
			return;
		}
		mAudienceTask = new Thread() {
			   public void run()
			   {
					try
					{
						// Blocks this worker thread for up to 10 seconds; a null reply reaches
						// setAudienceParams as null, which leaves the cached strings unchanged.
						String audienceJsonString = CrowdControlManager.getCrowdControlAudienceManager().getAudienceJSON(10, TimeUnit.SECONDS);
						JSONObject audienceData = (audienceJsonString == null) ? null : new JSONObject(audienceJsonString);
						CrowdControlManager.setAudienceParams(audienceData);
					}
					catch(Throwable t)
					{
						Log.w(TAG,"Failed to extract audience data:", t);
					}
					// Cleared on success and on failure so that a later view can start a new
					// fetch.
					mAudienceTask = null;
			     }
		    };
		mAudienceTask.start();
   }
   
   public static void sendLaunchEvent()
   {
	   String omnitureAppName;
	   
	   // The app name comes from the config when it is loaded, otherwise from a string resource.
	   if(AdvanceNews.getInstance().getCommonConfig()!=null){
		   omnitureAppName= AdvanceNews.getInstance().getCommonConfig().omnitureAppName;
	   }else{
		   omnitureAppName = AdvanceNews.getAppContext().getResources().getString(R.string.omniture_appname);
	   }
	   sendEvent("genp", omnitureAppName);
   }
   
   public static void sendArticleEvent(String actionName, ArticleModel model) {
       // The model must be non-null because its identifier is read straight away.
       sendArticleEvent(actionName, model.getIdentifier());
   }
   
   public static void sendArticleEvent(String actionName, String identifier) {
	   // e.g. actionName "Share" and identifier "abc" give the value "Action : share abc".
	   sendEvent("act", "Action : " + actionName.toLowerCase() + " " + identifier);
   }
   
   public static void sendArticleViewEvents() {
       Section section = AdvanceNews.getInstance().getCurrentSection();

       if (section != null){
           // The selected subsection wins over the section name, e.g. subsection "Sports" sends
           // "Article : sports" and "Site Section : sports".
           String subSectionName = ((section.selectedSubSection!=null)?section.selectedSubSection:section.sectionName);
           sendArticleMedEvent(subSectionName);
           sendSectionEvent(subSectionName);
           sendZipCodeEvent();
           extractAudienceData();
       }
   }
   
   public static void sendArticleMedEvent(String sectionName) {
	   sendEvent("med", "Article : " + sectionName.toLowerCase());
   }
   
   public static void sendLocationEvent(String region, String city, String zipCode) {
	   // An empty zip code or "?" sends nothing; region "NJ", city "Newark", zip "07102" give a
	   // value that ends "^NJ^Newark^^07102".
	   if(zipCode!=null && !"".equals(zipCode) && !"?".equals(zipCode)){
		   String bcpStat =  "Advance Digital Maxmind^"+region+"^"+city+"^^"+zipCode;
		   sendEvent("ctax", bcpStat);
		}
   }
   
   public static void sendSectionEvents(String sectionName) {
       sendSectionEvent(sectionName);
       sendZipCodeEvent();
       extractAudienceData();
   }

   public static void sendSectionEvent(String sectionName) {
	   // A null section name is sent as an empty label instead of throwing.
	   sendEvent("int", "Site Section : " + ((sectionName==null)?"":sectionName).toLowerCase());
   }
  
   public static void sendEvent(final String event, final String value) {
      CrowdControl cc = getCrowdControlManager();

      // With no client the same event is retried every 2 seconds until a client exists; new
      // Handler() binds to the calling thread's Looper, so callers must be on a looper thread such
      // as the main thread.
      if(cc!=null){
            Log.d(TAG, "lotame event = " + event + " value = "+ value);
            cc.add(event, value);
            // Every event starts its own asynchronous send of what has been added so far.
            cc.bcpAsync();
      }
      else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                   sendEvent(event,value);
                }
            }, 2000);
      }
   
   }
   
   public static void sendZipCodeEvent() {
	   String zipCode = AdvanceNews.getInstance().getZipCode();
	   // The zip code goes out under the same "genp" tag as the launch event.
	   if(zipCode!=null && zipCode.length()>0)
		   sendEvent("genp", zipCode);
   }
   
	public static void setAudienceParams(JSONObject audienceJO) {

		if (audienceJO != null) {
			try {
				String c44params = "", uRLparams = "?bt=";
				JSONArray audienceJA = audienceJO.getJSONObject("Profile").getJSONObject("Audiences")
						.getJSONArray("Audience");
				for (int i = 0; i < audienceJA.length(); i++) {
					JSONObject id = audienceJA.getJSONObject(i);
					// Abbreviations "A" and "B" build "A:B:", which is trimmed to "A:B" below.
					c44params += id.getString("abbr") + ":";
					uRLparams += id.getString("abbr") + "&bt=";
				}
				// Cutting four characters drops the trailing "&bt=", e.g. "?bt=A&bt=B&bt=" becomes
				// "?bt=A&bt=B"; an empty list leaves "?bt=" cut to "".
				mAudienceURLparams = uRLparams.substring(0, uRLparams.length() - 4);
				// an empty audience list leaves no trailing ':' to strip
				mAudienceC44params = c44params.isEmpty() ? "" : c44params.substring(0, c44params.length() - 1);
				Log.d(TAG, "lotame get audience URL params = " + mAudienceC44params);

			} catch (JSONException e) {
				// A missing Profile, Audiences or Audience key ends up here, and the previous
				// cached strings are kept.
				Log.d(TAG, "Failed to set lotame audience params : " + e.getMessage());
			}
		}
	}

	public static String getC44() {
		return mAudienceC44params;
	}

	public static String getURLparams() {
		return mAudienceURLparams;
	}


}
