/*
 * Fetches HTML adverts from an OAS ad server and shows them in a WebView, falling back to a
 * placeholder image. Each request URL is built from the Advert config, the current region and
 * section path, a random number and a position code. RequestAdTask fetches it off the main thread,
 * adding extra parameters from CrowdControlManager. A 200 response body either goes to an
 * ArticleItemFragment as a sponsor or rectangle ad, or is wrapped in a minimal HTML template and
 * loaded into this view's WebView. Failures show the placeholder, and links tapped inside the ad
 * open in WebViewActivity.
 */
package com.bravevan.news.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.activities.WebViewActivity;
import com.bravevan.news.config.Advert;
import com.bravevan.news.config.Region;
import com.bravevan.news.config.Section;
import com.bravevan.news.fragments.ArticleItemFragment;
import com.bravevan.news.util.CrowdControlManager;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AdViewContainer extends RelativeLayout {

    public static final String TAG = "AdViewContainer";

    private WebView mAdView;
    private ImageView mAdPlaceHolder;
    /**
     * Selects the position code in getAdPosition, where 0 and any value other than 1 or 2 give the
     * default position. It must not be null, since the switch unboxes it.
     */
    private Integer mAdPositionType = 0;


    public AdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdViewContainer(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the child views are inflated, so the ad_view and ad_place_holder lookups in
        // initializeViews can find them.
        super.onFinishInflate();

        initializeViews();
    }

    public void initializeViews() {

        mAdView = (WebView) findViewById(R.id.ad_view);
        mAdPlaceHolder = (ImageView) findViewById(R.id.ad_place_holder);
        // The placeholder stays visible until an ad page finishes loading.
        mAdPlaceHolder.setVisibility(VISIBLE);

        // JavaScript is enabled for the ad markup. The WebView reports the system http.agent user
        // agent, the same value that is sent on the ad request.
        mAdView.getSettings().setJavaScriptEnabled(true);
        mAdView.setVerticalScrollBarEnabled(false);
	    mAdView.setHorizontalScrollBarEnabled(false);
        mAdView.getSettings().setUserAgentString(System.getProperty("http.agent"));
        Log.d("Agent", System.getProperty("http.agent"));

        //ignore scroll for WebView
        mAdView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming only move events stops the ad from scrolling, while taps still reach
                // it.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }
    public void requestAd() {
        //request main rectangle ad
        RequestAdTask task = new RequestAdTask(null, "");
        String adURL = generateAdUrl();
        // If no Advert is configured, the URL is null. doInBackground then returns null and the
        // placeholder is shown.
        task.execute(adURL);
    }

    public void requestCustomAd(String position) {
        //request custom ad
        RequestAdTask task = new RequestAdTask(null, "");
        Advert ad = AdvanceNews.getInstance().getAdvert();
        // Without an Advert config no request is made, and the view is left as it is.
        if (ad !=null ){

            // The path is OAS url, site page, section path, random number and then the position.
            String url = ad.getOASUrl() + ad.getOASSitePage()+ getSectionName() + getOASRNS() + position;

            task.execute(url);
        }
    }


    //rectangle/sponsor ad
    public void requestHtmlAd(String type, ArticleItemFragment fragment) {
        // When a fragment is given, the response is handed to it. The type string serves both as
        // the URL position and as the sponsor/rectangle switch in parseAdResponse.
        RequestAdTask task = new RequestAdTask(fragment, type);
        Advert ad = AdvanceNews.getInstance().getAdvert();
        if (ad !=null ){
            String url = ad.getOASUrl() + ad.getOASSitePage()+ getSectionName() + getOASRNS() + type;
            task.execute(url);
        }
    }

    public void setAdPositionType(Integer type) {
        mAdPositionType = type;
    }

    public void setPlaceHolder(int resource) {
        mAdPlaceHolder.setImageResource(resource);
    }

    public String generateAdUrl() {
        Advert ad = AdvanceNews.getInstance().getAdvert();
        if (ad == null) {
            return null;
        }

        // For a phone with a fixed ad this gives OAS url + site page + "North_East/Sports/" +
        // "123456789" + "@x65".
        return ad.getOASUrl() + ad.getOASSitePage()+ getSectionName() + getOASRNS() + getAdPosition();
    }

    public static String getSectionName() {
        Section section = AdvanceNews.getInstance().getCurrentSection();
        String sectionPath = "";
        if (section != null && section.sectionName != null ) {

            // Builds "section/" or "section/subsection/", for example "Sports/High School/"; an
            // empty subsection is left out.
            sectionPath = (section.sectionName + "/");
            if (section.selectedSubSection != null && section.selectedSubSection.length() > 0) {
                sectionPath = sectionPath + (section.selectedSubSection + "/");

            }
        } else {
            // With no current section, the home identifier is used as the path.
            sectionPath = (AdvanceNews.HOME_SECTION_IDENTIFIER + "/");
        }

        // update region with section path
        Region region = AdvanceNews.getInstance().getCurrentRegion();
        // The region name is prefixed, giving for example "North East/Sports/" before encoding.
        if (region != null) sectionPath =  region.name + "/" + sectionPath;


        return replaceAndEncode(sectionPath);
    }

    public static String replaceAndEncode(String path) {

        // Spaces become underscores, then everything except '/' is percent-encoded, so "North
        // East/Sports/" becomes "North_East/Sports/".
        path = path.replace(" ", "_");
        return Uri.encode(path, "/");
    }

    public String getAdPosition() {

        Advert ad = AdvanceNews.getInstance().getAdvert();
        String position;

        // An Advert config is required here; generateAdUrl checks for one before calling. A fixed
        // ad always uses the default position. Otherwise mAdPositionType picks one of three
        // positions, each with separate phone and tablet codes.
        if (ad.isAdFixed()) {
            position = (AdvanceNewsApplication.getInstance().isSmartPhone() ? "@x65" : "@x75");
        } else {
            switch (mAdPositionType) {
                case 1:
                    position = (AdvanceNewsApplication.getInstance().isSmartPhone() ? "@x66" : "@x76");
                    break;

                case 2:
                    position = (AdvanceNewsApplication.getInstance().isSmartPhone() ? "@x67" : "@x77");
                    break;

                default:
                    position = (AdvanceNewsApplication.getInstance().isSmartPhone() ? "@x65" : "@x75");
                    break;
            }
        }


        return position;
    }


    // random number used as cache buster in the ad url
    public String getOASRNS() {
        // Math.random() yields text like "0.123456789012". Characters 2 to 10 drop the leading
        // "0." and keep nine digits, "123456789".
        String oas = String.valueOf(Math.random());
        return oas.substring(2, 11);
    }


    /**
     * Runs a blocking GET with the system user agent, so it must be called off the main thread, as
     * RequestAdTask does. An IOException is logged and gives null, which callers treat as no ad.
     */
    public HttpResponse requestAd(String url ) {

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("User-Agent", System.getProperty("http.agent"));
        Log.d("Agent", System.getProperty("http.agent"));

        HttpResponse response = null;
        try {
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
            Log.w(TAG, "requestAd " + e);
        }
        return response;
    }

    /**
     * Each instance carries the target fragment and ad size from the request through to
     * onPostExecute, which runs on the main thread.
     */
    public class RequestAdTask extends AsyncTask<String, Void, String> {
        
        ArticleItemFragment mReference = null;
        String mAdSize = "";
        
        public RequestAdTask(ArticleItemFragment reference, String adSize) {
            mReference = reference;
            mAdSize = adSize;
        }

        @Override
        protected String doInBackground(String... params) {

            String adResponseContent = null;

            if (params[0] != null) {
                // The CrowdControlManager parameters are appended to every URL before the request.
                String url = params[0] + CrowdControlManager.getURLparams();
                HttpResponse response = requestAd(url);
                if (response != null) {
                    Log.d("STATS", "AD REQUEST = "+url);
                    HttpEntity entity = response.getEntity();
                    try {
                        // Only a 200 response has its body read. Other statuses and read errors
                        // leave the result null.
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            adResponseContent = EntityUtils.toString(entity);
                        }
                    } catch (IOException e) {
                        Log.w(TAG, "parseAdResponse " + e);
                    }
                }
            }
            return adResponseContent;
        }

        @Override
        protected void onPostExecute(String adResponseContent) {

            super.onPostExecute(adResponseContent);
            // Content goes to parseAdResponse. A null result from any failure shows the
            // placeholder instead.
            if (adResponseContent != null) {
                parseAdResponse(adResponseContent, mReference, mAdSize);
            } else {
                showAdPlaceHolder();
            }
        }

    }

    public void parseAdResponse(String  adResponseContent, ArticleItemFragment reference, final String mAdSize) {

        if (adResponseContent == null) {
            return;
        }

        // The wrapped version is used only for this view's WebView; a fragment receives the raw
        // response.
        String adContent = templateHeader() + adResponseContent + templateFooter();

        //update web view with advertisement
        if (reference != null) {
            // The "@SiteSponsor" size marks a sponsor ad; every other size is treated as a
            // rectangle ad.
            if(mAdSize.equals("@SiteSponsor")) {
                reference.setSponsorAd(adResponseContent);
            } else {
                reference.setRectangleAd(adResponseContent);
            }

        } else if (mAdView != null) {
                // The wrapped markup is loaded as UTF-8 HTML with an empty base URL.
                mAdView.loadDataWithBaseURL("",adContent,
                        "text/html", "UTF-8", null);
                mAdView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Once the page has rendered, the placeholder is hidden, and the ad and
                        // its parent are made visible on a transparent background. A missing
                        // parent raises the NullPointerException caught below.
                        mAdPlaceHolder.setVisibility(INVISIBLE);
                        try {
                            ((View) mAdView.getParent()).setVisibility(VISIBLE);
                            mAdView.setVisibility(VISIBLE);
                            mAdView.setBackgroundColor(Color.TRANSPARENT);
                        } catch (NullPointerException e) {

                        }

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true stops the WebView from navigating itself, so a tapped ad
                        // link opens in WebViewActivity instead.
                        openAdInBrowser(url);
                        return true;
                    }
        });
        }
    }

    public void openAdInBrowser(String url) {

        // Only URLs starting with "http" are opened; any other scheme is ignored.
        if (url.startsWith("http")||url.startsWith("https")) {
            Intent i = new Intent(getContext(), WebViewActivity.class);
            i.putExtra("com.bravevan.news.activities.WebViewActivity.link.url", url);
            if(getContext() !=null) getContext().startActivity(i);
        }
    }

    public void showAdPlaceHolder() {
        // Does nothing until initializeViews has found both views.
        if (mAdPlaceHolder != null && mAdView != null) {
            mAdPlaceHolder.setVisibility(VISIBLE);
            mAdView.setVisibility(INVISIBLE);
        }
    }

    public String templateHeader() {
        // Resets margin, border and padding on every element and centres the ad in a full-width
        // wrapper div. templateFooter closes that div along with the body and html tags, so the
        // two must be used as a pair.
        return "<!DOCTYPE html>"
                + "<html><head>"
                + "    <style type=\"text/css\">"
                + "        * {"
                + "            margin: 0px;"
                + "            border: 0px;"
                + "            padding: 0px;"
                + "        }"
                + "    </style>"
                + "</head><body>"
                + "<div id=\"wrapper\" style=\"width:100%; text-align:center\">";
    }

    public String templateFooter() {
        return "</div></body></html>";
    }

}
