/*
 * Displays a link from the intent in a WebView with JavaScript, DOM storage, geolocation and zoom
 * turned on, feeding load progress to the activity's progress bar. Its client turns mailto: and
 * tel: links into email and dialer intents and lets other URLs load in place. Back and forward
 * menu items move through the page history, and after each page load the client enables or greys
 * them out to match it. Leaving can reopen the index screen when the intent asks for that.
 */
package com.bravevan.news.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravevan.news.R;

/**
 * This activity renders links in a web view
 */
public class WebViewActivity extends AdNewsTopActivity {
    
    /**
     * Intent extra keys: LINK_URL holds the page to open, SECTION_NAME an optional title, and
     * BACK_TO_INDEX a string read as a boolean.
     */
    public static final String LINK_URL = "com.bravevan.news.activities.WebViewActivity.link.url";
    public static final String SECTION_NAME = "com.bravevan.news.activities.WebViewActivity.SECTION_NAME";
    public static final String BACK_TO_INDEX = "com.bravevan.news.activities.WebViewActivity.BACK_TO_INDEX";
    private WebView mWebView;
    /**
     * Kept so onPageFinished can update them; null until onCreateOptionsMenu has run.
     */
    private MenuItem mBackItem;
    private MenuItem mForwardItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_page);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView progress runs from 0 to 100 while the activity progress bar runs from 0
                // to 10000, so 50 percent becomes 5000.
                setProgress(newProgress * 100);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.loadUrl(getIntent().getStringExtra(LINK_URL));
        mWebView.setWebViewClient((new AdNewsWebViewClient()));
        customActionBar();
        if(getIntent().hasExtra(SECTION_NAME)){
            setTitle(getIntent().getStringExtra(SECTION_NAME));
        }
    }
    
    /**
     * Handling the mailto type links and opens up email 
     * @param url
     */
    public void handleMailTo(String url){
        url = url.substring(7, url.length());//7 is the mailTo length
        url = url.replaceAll(":", "%3A");
        MailTo mailContent = MailTo.parse(MailTo.MAILTO_SCHEME+url);
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        // The parsed recipient is wrapped in a one-element array because EXTRA_EMAIL takes a
        // string array; subject and body go in as plain extras.
        mailIntent.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[] {mailContent.getTo()})
        .putExtra(Intent.EXTRA_SUBJECT, mailContent.getSubject())
        .putExtra(Intent.EXTRA_TEXT, mailContent.getBody());
        startActivity(mailIntent);
    }
    
    /**
     * Handling telephone link
     * @param url
     */
    public void handleTel(String url){
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
        startActivity(dialIntent);
    }
    
    /**
     * Customize the web view header
     * 
     */
    public void customActionBar(){
        ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.media_action_bar_background));
            // With DISPLAY_SHOW_CUSTOM as the only option, the action bar shows just the custom
            // header layout.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.web_view_header);
        }
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.web_view_menu, menu);
        // Both items must be present for onPageFinished to update icons; it skips the update while
        // either is null.
        mBackItem = menu.findItem(R.id.action_back);
        mForwardItem = menu.findItem(R.id.action_forward);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case R.id.action_back:
                mWebView.goBack();
                break;
            case R.id.action_forward:
                mWebView.goForward();
                break;
        }
        // Back and forward are handled here, and the call still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }
    
    private class AdNewsWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            // Returning true tells the WebView the link was handled here and must not load; false
            // lets the WebView load it itself.
            boolean result = true;
            if(url.startsWith("mailto:")){
                handleMailTo(url);
            }else if(url.startsWith("tel:")){
                handleTel(url);
            }else{
                result = false;
            }
            return result;
        }
        
        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            //Set the status of back and forward icons according to the web view
            if(mBackItem != null && mForwardItem != null){
                // canGoBack and canGoForward reflect history after this load; on the first page,
                // for example, back is disabled and shows its greyed icon.
                if(mWebView.canGoBack()){
                    mBackItem.setIcon(R.drawable.ic_action_previous_light);
                    mBackItem.setEnabled(true);
                }else{
                    mBackItem.setIcon(R.drawable.ic_action_previous_disabled_light);
                    mBackItem.setEnabled(false);
                }
                if(mWebView.canGoForward()){
                    mForwardItem.setIcon(R.drawable.ic_action_next_light);
                    mForwardItem.setEnabled(true);
                }else{
                    mForwardItem.setIcon(R.drawable.ic_action_next_disabled_light);
                    mForwardItem.setEnabled(false);
                }
            }
        }
    }
    
    @Override
    public void onBackPressed(){
        // The device back key always leaves the page rather than stepping through web history,
        // which only the menu item does.
        finishActivity();
    }
    
    public void finishActivity(){
        String backToIndex = getIntent().getStringExtra(BACK_TO_INDEX);
        // Only the string true, in any letter case, opens the index screen; a missing extra or any
        // other value just finishes.
        if(backToIndex != null && Boolean.parseBoolean(backToIndex)){
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
        }
        finish();
    }
    
    public void goBack(View view){
        finishActivity();
    }
    
    public void setTitle(String title){
        // Uses the article header text view as the title, making it visible and white; called with
        // a String, this overload is chosen over Activity.setTitle(CharSequence).
        TextView header = (TextView) findViewById(R.id.article_header);
        header.setVisibility(View.VISIBLE);
        header.setTextColor(Color.WHITE);
        header.setText(title);
    }
}
