/*
 * Displays one article as an HTML page inside a WebView, with a native header view for title,
 * author and date added as a child of that WebView, and a media carousel child fragment.
 * onActivityCreated sets up the WebView, its link handling and the carousel. prepareWebView fills
 * the placeholders of a raw HTML template with font, spacing, content and ad markup, and
 * insertWebView does that on a background thread before loading the page. When the page becomes
 * visible to the user, processArticleShowing marks the article read, sends analytics and then
 * posts configAd. mDensity is static, so every instance shares it.
 */
package com.bravevan.news.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.activities.WebViewActivity;
import com.bravevan.news.config.FontStyle;
import com.bravevan.news.config.Fonts;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.util.ArticleView;
import com.bravevan.news.util.CrowdControlManager;
import com.bravevan.news.util.DateFormatter;
import com.bravevan.news.util.ParselyManager;
import com.bravevan.news.util.analytics.AnalyticsDataContainer;
import com.bravevan.news.view.AdViewContainer;
import com.comscore.analytics.comScore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;

public class ArticleItemFragment extends FeaturedFragment {
    /**
     * Static, so calling setDensity on any instance changes the WebView scale and the pixel-to-CSS
     * conversions for all instances. The default of 1 leaves values unscaled.
     */
    private static float mDensity = 1;
    private WebView mArticleWebView;
    private ProgressBar mLoadingIndicator;
    private int mHeight;
    private String mArticleContent;
    /**
     * An empty string means no ad markup is available yet. prepareWebView swaps the placeholder
     * image only for non-empty values, so the template's image stays in place until setSponsorAd
     * or setRectangleAd supplies markup.
     */
    private String mAdSponsor = "";
    private String mAdRectangle = "";

    public ArticleItemFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public ArticleItemFragment(ArticleModel article) {
        super(article);
    }

    @Override
    public View doOnCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(getMainLayout(), container, false);
    }

    /**
     * A fixed ad takes precedence over device type here. onActivityCreated checks the device type
     * first when it picks the summary layout, so a phone always gets the phone summary even when
     * ads are fixed.
     */
    public int getMainLayout() {
        int layout;
        if (AdvanceNews.getInstance().isAdFixed()) {
            layout = R.layout.article_webview_width_fixed_ad;
        } else if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
            layout = R.layout.phone_article_webview_with_inline_ad;
        } else {
            layout = R.layout.tablet_article_webview_with_inline_ad;
        }
        return layout;
    }

    /**
     * Runs from a posted Runnable, so the view may not exist yet or may already be destroyed; the
     * getView check makes that case a no-op.
     */
    public void configAd() {
        if (getView() != null ) {
            if (AdvanceNews.getInstance().isAdFixed()) {
                AdViewContainer bottomAdView = (AdViewContainer) getView().findViewById(R.id.ad_bottom);
                bottomAdView.setPlaceHolder(R.drawable.ad_320x50);
                bottomAdView.requestAd();

                if (!AdvanceNewsApplication.getInstance().isSmartPhone()) {
                    bottomAdView.setPlaceHolder(R.drawable.ad_728x90);

                    // The tablet fixed-ad layout has an extra sponsor slot that phones don't get.
                    AdViewContainer sponsorAdView = (AdViewContainer) getView().findViewById(R.id.ad_sponsor);
                    sponsorAdView.setPlaceHolder(R.drawable.ad_320x50);
                    sponsorAdView.requestCustomAd("@SiteSponsor");
                }
            } else {
                AdViewContainer topAdView = (AdViewContainer) getView().findViewById(R.id.ad_top);
                if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
                    topAdView.setPlaceHolder(R.drawable.ad_320x50);

                    // column ad
                    AdViewContainer columnAdview = (AdViewContainer) getView().findViewById(R.id.ad_column_phone);
                    columnAdview.setPlaceHolder(R.drawable.ad_300x250);
                    columnAdview.requestCustomAd("@x66");
                } else {
                    topAdView.setPlaceHolder(R.drawable.ad_728x90);

                    // On an inline tablet layout the sponsor and rectangle ads are requested as
                    // HTML rather than shown in a view, with this fragment passed along. The
                    // template holds placeholder images for them that setSponsorAd and
                    // setRectangleAd replace.
                    new AdViewContainer(getActivity()).requestHtmlAd("@SiteSponsor", this);
                    new AdViewContainer(getActivity()).requestHtmlAd("@x76", this);
                }

                topAdView.requestAd();

                // clear the scroll view margins
                View scrollView = getView().findViewById(R.id.article_scrollview);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                if (param != null) {
                    param.setMargins(0, 0, 0, 0);
                    scrollView.setLayoutParams(param);
                }
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the transition to visible triggers work. In a pager this can happen on every swipe
        // back to this page, so the read mark, analytics and ad requests can run more than once
        // per instance.
        if (isVisibleToUser) {
            processArticleShowing();
        }
    }

    public void showArticle() {
        // Called from onPageFinished, so the content layout stays hidden until the HTML has
        // loaded. The comScore branding is also sent on every page load.
        if (getView() != null) {
            getView().findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
            setComscoreBranding();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mArticleWebView != null) {
            mArticleWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mArticleWebView != null) {
            mArticleWebView.onResume();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            int layout;
            if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
                layout = R.layout.phone_article_summary;
            } else {
                if (AdvanceNews.getInstance().isAdFixed()) {
                    layout = R.layout.article_summary_with_fixed_ad;
                } else {
                    layout = R.layout.article_summary_with_inline_ad;
                }
            }
            // The summary header is inflated without a parent and later added directly into the
            // WebView at the addView call, so it scrolls together with the page.
            final ArticleView mArticleSummary = (ArticleView) getLayoutInflater(savedInstanceState).
                                                inflate(layout, null);
            mArticleSummary.setArticleFragment(this);

            mArticleWebView = (WebView) getView().findViewById(R.id.article_webview);
            mArticleWebView.getSettings().setJavaScriptEnabled(true);
            // The initial scale is a percentage, so a density of 2.0 gives 200.
            mArticleWebView.setInitialScale((int) (mDensity * 100));
            // Returning true for ACTION_MOVE consumes drag events before the WebView's own touch
            // handling, so the WebView doesn't scroll on drags. Taps and other actions return
            // false and still reach links.
            mArticleWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });
            mArticleWebView.setHorizontalScrollBarEnabled(false);
            mArticleWebView.addView(mArticleSummary);
            mArticleWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView v, String url) {
                    boolean valid = true;
                    if (url != null) {
                        if (!AdvanceNews.getInstance().isNetworkConnected()) {
                            Toast.makeText(getActivity(), R.string.offline_message, Toast.LENGTH_SHORT).show();
                        } else if (url.startsWith("http://") || url.startsWith("https://")) {
                            openUrlInAppBrowser(url);
                        } else if (url.startsWith("mailto:")) {
                            handleMailTo(url);
                        } else if (url.startsWith("tel:")) {
                            handleTel(url);
                        } else {
                            valid = false;
                        }
                    }
                    return valid;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hides the spinner once the page has loaded. mLoadingIndicator is assigned
                    // right after this client is installed and before any page is loaded, so it is
                    // set by the time this runs.
                    showArticle();
                    mLoadingIndicator.setVisibility(View.GONE);
                }
            });

            mArticleWebView.setWebChromeClient(new WebChromeClient());
            mLoadingIndicator = (ProgressBar) getView().findViewById(R.id.loading_indicator_webview);
            mLoadingIndicator.setVisibility(View.VISIBLE);

            // Cached here because prepareContentWebView returns this field, which is what the
            // template's main content placeholder receives.
            mArticleContent = mArticleModel.getContent();


            // set article headings
            initializeView(mArticleSummary);
            // The text zoom is applied before any HTML is loaded.
            configureFont(AdvanceNews.getInstance().getFontPreference());

            // A video takes precedence over images, and each case uses the same container and tag.
            // Looking the fragment up by tag reuses the child that survived a recreation, and
            // replace keeps only one carousel in the container.
            if (mArticleModel.isVideo()) {
                FeaturedVideoItemFragment videoItemFragment = (FeaturedVideoItemFragment)
                                                              getChildFragmentManager().
                                                                      findFragmentByTag
                                                                              ("article_media_carousel");

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                if (videoItemFragment == null) {
                    videoItemFragment = new FeaturedVideoItemFragment(mArticleModel , 0);
                }

                transaction.replace(R.id.article_summary_media_carousel , videoItemFragment ,
                        "article_media_carousel").commit();
            } else if (mArticleModel.getImageModels() != null
                       && mArticleModel.getImageModels().size() > 0) {
                ArticleMediaCarouselFragment mMediaCarousel = (ArticleMediaCarouselFragment)
                                                              getChildFragmentManager().
                                                                      findFragmentByTag
                                                                              ("article_media_carousel");

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                if (mMediaCarousel == null) {
                    mMediaCarousel = new ArticleMediaCarouselFragment();
                    Bundle arguments = new Bundle();
                    // The carousel receives only the article id, under the key "article".
                    arguments.putLong("article", mArticleModel.getArticleId());
                    mMediaCarousel.setArguments(arguments);
                }

                transaction.replace(R.id.article_summary_media_carousel , mMediaCarousel ,
                        "article_media_carousel").commit();
            }
        }
    }

    public void openUrlInAppBrowser(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The extra key is the one the in-app browser activity is started with here; a different
        // key would leave that activity without a URL.
        intent.putExtra("com.bravevan.news.activities.WebViewActivity.link.url", url);
        startActivity(intent);
    }

    public void handleMailTo(String mailTo) {
        String mailString = "mailto:" + mailTo.substring("mailto:".length(),
                            mailTo.length()).replaceAll(":", "%3A");
        MailTo parsedMailTo = MailTo.parse(mailString);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text").
                putExtra(Intent.EXTRA_EMAIL, new String[]{parsedMailTo.getTo()}).
                putExtra(Intent.EXTRA_SUBJECT, parsedMailTo.getSubject()).
                putExtra(Intent.EXTRA_TEXT, parsedMailTo.getBody());
        startActivity(intent);
    }

    public void handleTel(String urlTel) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse(urlTel));
        startActivity(intent);
    }

    /**
     * Runs on a background thread and reads the article content directly. Any field not found in
     * the embedded script is reported with its "- Empty" default, and the URL stays null when no
     * m_entry_link is present.
     */
    public void prepareAnalytics() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String m_blogId = "m_blog_id - Empty";
                String m_blogName = "m_blog_name - Empty";
                String m_entryTitle = "m_entry_title - Empty";
                String m_entryCategories = "m_entry_categories - Empty";
                String m_entryAuthorUsername = "m_entry_author_username - Empty";
                String m_entryTags = "m_entry_tags - Empty";
                String url = null;

                String articleContent = mArticleModel.getContent();
                String scriptToFind = "<script id=\"advancenews_mobile_app\" type=\"text/javascript\" >";
                // Both the marker script tag and some "m_" text must appear in the content before
                // any parsing is attempted.
                if (articleContent.contains(scriptToFind) && articleContent.contains("m_")) {


                    // The content is cut from the marker to the first closing script tag, then
                    // from the first "m_" to the end of that block.
                    String scriptFirstPart = articleContent.substring(articleContent.indexOf(scriptToFind));
                    scriptFirstPart = scriptFirstPart.substring(0,scriptFirstPart.indexOf("</script>"));
                    final String analytics = scriptFirstPart.substring(scriptFirstPart.indexOf("m_"),scriptFirstPart.length());


                    // Splitting on a quote followed by a semicolon gives one piece per assignment.
                    // For example, m_blog_id = "12"; m_blog_name = "Foo"; yields m_blog_id = "12
                    // and m_blog_name = "Foo. Each piece is checked against every key, and the
                    // last match for a key wins.
                    String[] analyticsArray = analytics.split("\";");
                    for (String analyticsArrayPart: analyticsArray){
                        if (analyticsArrayPart.length() > 0) {
                            m_blogId = getMString("m_blog_id =", analyticsArrayPart, m_blogId);
                            m_blogName = getMString("m_blog_name =", analyticsArrayPart, m_blogName);
                            m_entryTitle = getMString("m_entry_title =", analyticsArrayPart, m_entryTitle);
                            m_entryCategories = getMString("m_entry_categories =", analyticsArrayPart, m_entryCategories);
                            m_entryAuthorUsername = getMString("m_entry_author_username =", analyticsArrayPart, m_entryAuthorUsername);
                            m_entryTags = getMString("m_entry_tags =", analyticsArrayPart, m_entryTags);
                            url = getMString("m_entry_link =", analyticsArrayPart, url);
                        }
                    }
                }

                //Get common configuration
                AnalyticsDataContainer dataContainer= AdvanceNews.getInstance().getAnalyticsWithCommonConfiguration();

                // add custom fields
                dataContainer.setM_blogId(m_blogId);
                dataContainer.setM_blogName(m_blogName);
                dataContainer.setM_entryTitle(m_entryTitle);
                dataContainer.setM_entryCategories(m_entryCategories);
                dataContainer.setM_entryAuthorUsername( m_entryAuthorUsername);
                dataContainer.setM_entryTags(m_entryTags);

                //article url
                dataContainer.setUrl(url);
                //push analytics
                AdvanceNews.getInstance().getmAnalyticsManager().trackArticlePage(dataContainer);
                return null;
            }
        }.execute();

    }

    //Given mVar, data and default value return the mValue
    public String getMString(String mVar, String data, String mVarDefault) {
        if (data.contains(mVar)) {
            String m_blog_id = data.substring(data.indexOf("= ") + 2).replace("\"", "");
            if (m_blog_id != null && m_blog_id.length() > 0) {
                mVarDefault = m_blog_id.replace("\\", "");
            }
        }
        return mVarDefault;
    }

    /**
     * The title and author are passed through Html.fromHtml, so entities and tags in them render
     * as styled text. When there is no published date, the date view keeps whatever text its
     * layout gives it.
     */
    public void initializeView(View view) {
        TextView summaryText = (TextView) view.findViewById(R.id.article_headline_summary_text);
        TextView authorSourceText = (TextView) view.findViewById(R.id.
                                    article_headline_author_source_text);
        TextView dateText = (TextView) view.findViewById(R.id.article_headline_date_text);
        summaryText.setText(Html.fromHtml(mArticleModel.getTitle()));
        authorSourceText.setText(Html.fromHtml(mArticleModel.getAuthor()));

        Date date = mArticleModel.getPublishedDate();
        if (date != null) {
            dateText.setText(DateFormatter.formatDate(date));
        }

        summaryText.setOnClickListener(null);
        authorSourceText.setOnClickListener(null);
        dateText.setOnClickListener(null);

    }

    /**
     * readLine drops line breaks, so the template is joined into a single line; inline script in
     * the template must not rely on newlines, and a // comment there would swallow everything
     * after it. If reading fails, the raw article content is returned without the template. If the
     * fragment is detached from its activity, an empty page is returned.
     */
    public String prepareWebView(int width, int height) {
        InputStream inputStream = AdvanceNews.getAppContext().getResources().
                                  openRawResource(R.raw.article_main_template);
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        try {
            String line = null;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            inputStream.close();
        } catch (IOException e) {
            return mArticleModel.getContent();
        }

        String htmlStr = "";
        if (getActivity() != null) {
            // The dimension in device pixels is divided by density to get CSS pixels; for example,
            // 32 px at density 2 becomes 16.
            int padding = (int) (getResources().
                    getDimension(R.dimen.article_item_left_right_margin) / mDensity);

            htmlStr = sb.toString();
            htmlStr = htmlStr.replace("<--ARTICLE_FONT-->", getFontTypeFace());
            // The bold face name is derived from the regular one, so "Serif.ttf" becomes
            // "Serif-Bold.ttf". When no fonts are configured, both placeholders become empty.
            htmlStr = htmlStr.replace("<--ARTICLE_FONT_BOLD-->", getFontTypeFace().
                                                                 replace(".ttf", "-Bold.ttf"));
            htmlStr = htmlStr.replace("<--ARTICLE_MAIN_BODY_PADDING-->", Integer.toString(padding));
            htmlStr = htmlStr.replace("<--ARTICLE_MAIN_SPACING_HEIGHT-->",
                    Integer.toString((int) (height / mDensity)));

            // html content
            htmlStr = htmlStr.replace("<--ARTICLE_MAIN_CONTENT-->", prepareContentWebView());

            // The ad columns are collapsed to 0px on phones and on fixed-ad layouts; only inline
            // tablet pages reserve 300px columns with 15px padding.
            if (AdvanceNews.getInstance().isAdFixed() ||
                    AdvanceNewsApplication.getInstance().isSmartPhone()) {
                htmlStr = htmlStr.replace("<--ARTICLE_SPONSOR_SIZE-->", "0px");
                htmlStr = htmlStr.replace("<--ARTICLE_SPONSOR_PADDING-->", "0px");
                htmlStr = htmlStr.replace("<--ARTICLE_AD_SIZE-->", "0px");
                htmlStr = htmlStr.replace("<--ARTICLE_AD_PADDING-->", "0px");
            } else {
                htmlStr = htmlStr.replace("<--ARTICLE_SPONSOR_SIZE-->", "300px");
                htmlStr = htmlStr.replace("<--ARTICLE_SPONSOR_PADDING-->", "15px");
                htmlStr = htmlStr.replace("<--ARTICLE_AD_SIZE-->", "300px");
                htmlStr = htmlStr.replace("<--ARTICLE_AD_PADDING-->", "15px");
            }

            if (mAdSponsor != null && mAdSponsor.length() > 0) {
                // The replacement matches this exact img tag text. If the template's tag differs
                // in any character, the placeholder image stays and the ad markup is dropped.
                htmlStr = htmlStr.replace("<img src=\"file:///android_asset/images/ad_320x50.png\" " +
                                "width=\"300px\" height=\"50px\">", mAdSponsor);
            }

            if (mAdRectangle != null && mAdRectangle.length() > 0) {
                htmlStr = htmlStr.replace("<img src=\"file:///android_asset/images/ad_300x250.png\" " +
                                "width=\"300px\" height=\"250px\">", mAdRectangle);
            }
        }

        return htmlStr;
    }

    /**
     * Uses the article body style of the phone or tablet font set and appends ".ttf". It returns
     * an empty string when no font set exists.
     */
    public String getFontTypeFace() {
        String fontName = "";
        Fonts fonts;
        if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
            fonts = AdvanceNews.getInstance().getPhoneFont();
        } else {
            fonts = AdvanceNews.getInstance().getTabletFont();
        }
        if (fonts != null) {
            FontStyle fontStyle = fonts.articleArticleBody;
            fontName = fontStyle.fontName + ".ttf";
        }
        return fontName;
    }

    public String prepareContentWebView() {
        return mArticleContent;
    }

    /**
     * getView is not checked here, so callers must have a view; showArticle checks it before
     * calling. The comScore branding call runs whether or not the label is shown.
     */
    public void setComscoreBranding(){
        //if the comscore label is enabled, show the branding on the article
        if (AdvanceNews.getInstance().getAppConfig().commonConfig.comscoreLabel) {
            TextView comscoreTextView = (TextView) getView().findViewById(R.id.comscore_branding);
            comscoreTextView.setText(mArticleModel.getBranding());
            comscoreTextView.setVisibility(View.VISIBLE);
        }
        //track branding to comscore
        HashMap<String, String> comScoreMap = new HashMap<String, String>();
        comScoreMap.put("BRANDING", mArticleModel.getBranding());
        comScore.start(comScoreMap);
    }

    public void insertWebView(int width, int height) {
        // The template is read and filled on a background thread, and the page is loaded in
        // onPostExecute on the main thread. The null check covers a WebView that was never set up.
        new AsyncTask<Integer, Void, String>() {

            @Override
            protected String doInBackground(Integer... params) {
                return prepareWebView(params[0], params[1]);
            }

            @Override
            protected void onPostExecute(String htmlStr) {
                super.onPostExecute(htmlStr);
                if (mArticleWebView != null) {
                    mArticleWebView.loadDataWithBaseURL(null, htmlStr, "text/html",
                            "utf-8", null);
                }

            }
        }.execute(width, height);
    }

    /**
     * Unlike insertWebView, this builds the HTML on the calling thread. It reloads only on
     * tablets, and only after setHeight has stored a positive height. Otherwise the stored ad
     * markup is picked up the next time prepareWebView runs.
     */
    public void insertAdWebView() {
        if (mHeight > 0 && !AdvanceNewsApplication.getInstance().isSmartPhone()) {
            mArticleWebView.loadDataWithBaseURL(null, prepareWebView(0, mHeight),
                                                "text/html", "utf-8", null);
        }
    }

    public void setDensity(float density) {
        mDensity = density;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * The markup is stored before the reload, so a later call to setRectangleAd rebuilds the page
     * with both ads.
     */
    public void setSponsorAd(String adContent) {
        mAdSponsor = adContent;
        insertAdWebView();
    }

    public void setRectangleAd(String adContent) {
        mAdRectangle = adContent;
        insertAdWebView();
    }

    /**
     * The zoom is normalized so that the small size maps to 100 percent. For example, with
     * fontSize 16 and fontSizeMedium 18, the factor is 6.25 and the medium zoom is (int) 112.5,
     * which is 112. An unrecognized key keeps the small size. Sizes that are not numeric make
     * parseInt throw.
     */
    public void configureFont(String key) {
        FontStyle fontStyle = getFontStyle();
        if (fontStyle != null) {
            float normalizeFactor = 100.0f / Integer.parseInt(fontStyle.fontSize);
            int defaultSize = Integer.parseInt(fontStyle.fontSize);
            if (key.equals("ARTICLE_FONT_SIZE_PREFERENCE_KEY_SMALL")) {
                defaultSize = Integer.parseInt(fontStyle.fontSize);
            } else if (key.equals("ARTICLE_FONT_SIZE_PREFERENCE_KEY_MEDIUM")) {
                defaultSize = Integer.parseInt(fontStyle.fontSizeMedium);
            } else if (key.equals("ARTICLE_FONT_SIZE_PREFERENCE_KEY_BIG")) {
                defaultSize = Integer.parseInt(fontStyle.fontSizeLarge);
            }
            final int newFontSize = (int) (defaultSize * normalizeFactor);
            mArticleWebView.getSettings().setTextZoom(newFontSize);

            // The Handler uses the calling thread's looper. The layout request runs 10 ms later,
            // after the zoom change.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mArticleWebView.requestLayout();
                }
            }, 10);
        }
    }

    public FontStyle getFontStyle() {
        FontStyle fontStyle = null;
        Fonts fonts;

        if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
            fonts = AdvanceNews.getInstance().getPhoneFont();
        } else {
            fonts = AdvanceNews.getInstance().getTabletFont();
        }
        if (fonts != null) {
            fontStyle = fonts.articleArticleBody;
        }
        return fontStyle;
    }

    /**
     * markRead is called only for unread articles. configAd is posted rather than called directly,
     * so it runs after the current message; if the view still doesn't exist by then, its getView
     * check skips the ads.
     */
    public void processArticleShowing() {
        if (!mArticleModel.isRead()) {
            mArticleModel.markRead();
        }

        prepareAnalytics();
        // Comscore page view
        HashMap<String, String> comScoreMap = new HashMap<String, String>();
        comScoreMap.put("ARTICLE", mArticleModel.getIdentifier());
        comScore.start(comScoreMap);
        // Send opened event to crowd control
        CrowdControlManager.sendArticleViewEvents();
        ParselyManager.trackUrl(mArticleModel.getLink());

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                configAd();
            }
        });
    }

}
