/*
 * Downloads a breaking-news RSS feed in the background and refills the app config's breakingNews
 * list with one BreakingNews per item, each holding that item's title and link. A hash of the
 * downloaded data is kept in SharedPreferences and controls the banner. Changed data re-enables
 * the banner and stores the new hash; unchanged data is re-parsed only while the banner is still
 * enabled. After a successful parse, the event "BREAKING_NEW_PARSED" is sent through the app's
 * event centre.
 */
package com.bravevan.news.atom.xml;

import android.content.Context;
import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.config.BreakingNews;
import com.bravevan.news.config.FetchBreakingNewsAsyncTask;
import com.bravevan.news.util.BreakingNewsHandler;
import com.bravevan.news.util.DownloadResults;

import java.io.StringReader;
import java.util.List;

import org.xml.sax.Attributes;

public class BreakingNewParser {
	
    private static final String TAG = "BreakingNewParser";

    public void parse(String url) {
    	// A null or empty URL starts no download and leaves the current list untouched.
    	if(url == null || "".equals(url)){
    		return ;
    	}
    	
    	FetchBreakingNewsAsyncTask fetchBreakingNewsAsyncTask = new FetchBreakingNewsAsyncTask(){
    		protected void onPostExecute(DownloadResults<String> fileDownloadResults) {
    			super.onPostExecute(fileDownloadResults);
    	        // Any status other than 200 returns early, keeping the previous list and banner
    	        // state.
    	        if (fileDownloadResults.getStatusCode() != 200 ){
    	            return;
    	        }
    	        else if (fileDownloadResults.getDataHash() == getPreviousBreakingNewsHashCode()){
    	        	if(!BreakingNewsHandler.isBreakingNewsBannerEnabled()){
							return;
				    }
    	        }else{
    	        	BreakingNewsHandler.enableBreakingNewsBanner(true);
    	        	saveBreakingNewsHashCode(fileDownloadResults.getDataHash());
    	        }
    	        
    	        // Cleared before parsing so the list holds only this download's items. If the data
    	        // is null, the list stays empty.
    	        AdvanceNews.getInstance().getAppConfig().clearBreakingNews();
    	        
    	        String content = fileDownloadResults.getData();
    	        if(content != null){
    	    		RootElement root = new RootElement("rss");
    	    		Element entry = root.getChild("channel").getChild("item");
    	    		
    	    		entry.setStartElementListener(new StartElementListener() {
    					@Override
    					public void start(Attributes attributes) {
    						// Each item start appends an empty BreakingNews. The title and link
    						// listeners fill the last element, which is this one, because SAX
    						// reports an item's start before its children end.
    						AdvanceNews.getInstance().getAppConfig().breakingNews.add(new BreakingNews());
    					}
    	    		});
    	    		addFeedPropertyRules(AdvanceNews.getInstance().getAppConfig().breakingNews, entry);
    	    		try {
    	    			Xml.parse(new StringReader(content), root.getContentHandler());
    	    			AdvanceNews.getEventCentre().send("BREAKING_NEW_PARSED");
    	    		} catch (Exception e) {
    	    			// On a parse error the list keeps the items read before it, and no event
    	    			// is sent.
    	    			Log.w(TAG, "An error occurred trying to parse breaking news", e);
    	    		}
    	        }
    		}
    	 };
    	 fetchBreakingNewsAsyncTask.execute(url);
    }    
    
    protected void addFeedPropertyRules(final List<BreakingNews> breakingNews, Element item) {
        addChildWithTextAction(new StringAction() {
            @Override
            public void execute(String text) {
            	breakingNews.get(breakingNews.size() - 1).setTitle(text);
            }
		}, item, "title");
        
        addChildWithTextAction(new StringAction() {
            @Override
            public void execute(String text) {
            	breakingNews.get(breakingNews.size() - 1).setUrl(text);
            }
		}, item, "link");
        
    }
    
    protected interface StringAction {
        public void execute(String text);
    }
    
    protected Element addChildWithTextAction(final StringAction action, Element parent, String localName) {
        return addChildWithTextAction(action, parent, "", localName);
    }

    protected Element addChildWithTextAction(final StringAction action, Element parent, String uri, String localName) {
        Element result = parent.getChild(uri, localName);
        result.setEndTextElementListener(new EndTextElementListener(){
          public void end(String body) {
            action.execute(body);
          }
        });
        return result;
    }

    
    public int getPreviousBreakingNewsHashCode() {
    	SharedPreferences sharedPreferences = AdvanceNews.getAppContext().getSharedPreferences("breaking_news", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("breaking_news_hash_code", 0);
	}
    
    public void saveBreakingNewsHashCode(int hashCode) {
    	SharedPreferences sharedPreferences = AdvanceNews.getAppContext().getSharedPreferences("breaking_news", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("breaking_news_hash_code", hashCode);
		// commit writes synchronously, so the new hash is stored before the parse in onPostExecute
		// begins.
		editor.commit();
	}
}
