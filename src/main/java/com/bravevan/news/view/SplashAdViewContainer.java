/*
 * Runs the splash screen: it shows a cached ad image from disk (or the default splash drawable),
 * makes it clickable when a click-through link is stored, and waits for both a config-ready and a
 * splash-finished event before starting the index activity and finishing the splash activity. The
 * display time comes from the Advert config or the stored "AdTime", in seconds, and defaults to 5
 * s. After twice that delay it requests the next ad, and parseAdResponse pulls the first image URL
 * and link from the response, downloading the image and storing the link in the "splash_advert"
 * preferences for a later launch.
 */
package com.bravevan.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.activities.IndexActivity;
import com.bravevan.news.activities.WebViewActivity;
import com.bravevan.news.config.Advert;
import com.bravevan.news.config.Region;
import com.bravevan.news.event.Event;
import com.bravevan.news.event.EventListener;
import com.bravevan.news.fragments.ArticleItemFragment;
import com.bravevan.news.util.Constants;
import com.bravevan.news.util.DownloadSplashAdTask;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashAdViewContainer extends AdViewContainer {

    /**
     * Set on an ad tap so the timed splash-finished event is not sent.
     */
    private boolean isAdClicked = false;

    /**
     * Milliseconds; it may be replaced in initializeViews before either delayed runnable is posted
     * with it.
     */
    private int mDefaultTime = 5000;

    /**
     * The two flags latch independently, so the events may arrive in either order.
     */
    private boolean mConfigReady = false;
    private boolean mSplashFinished = false;

    /**
     * One listener is registered for both event types and tells them apart by type.
     */
    private EventListener configReadyListener = new EventListener() {

        @Override
        public void handleEvent(Event event) {
            if (event.isType("EVENT_SPLASH_FINISHED")) {
                mSplashFinished = true;
            }
            if (event.isType("EVENT_CONFIG_READY")) {
                mConfigReady = true;
            }

            // Navigation happens only on the event that completes the pair.
            if (mSplashFinished && mConfigReady) {
                Context con = getContext();

                if (con != null) {
                    // once only: a later splash screen's events are not this one's
                    AdvanceNews.getEventCentre().unregisterEventListener(this);
                    // The index activity is started before the splash activity finishes.
                    Intent intent = new Intent(con, IndexActivity.class);
                    con.startActivity(intent);
                    finishSplashActivity();
                }
            }
        }
    };

    /**
     * A tap finishes the splash and opens the stored link in the in-app web view instead of the
     * index.
     */
    private View.OnClickListener mAdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isAdClicked = true;
            finishSplashActivity();
            openAdInBrowser(getPreviousHyperLink());
        }
    };

    public SplashAdViewContainer(Context context) {
        super(context);
    }

    public SplashAdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashAdViewContainer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initializeViews() {
        // Must exist in the inflated layout, as it is dereferenced below without a check.
        ImageView mSplashAdImage = (ImageView) findViewById(R.id.splash_ad);

        // configure ad image
        Bitmap adBitmap = retrieveSplashAd();
        // Null when no cached file exists or decoding runs out of memory, which falls back to the
        // default image.
        if (adBitmap != null) {
            mSplashAdImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mSplashAdImage.setImageBitmap(adBitmap);

            // add Ad hyperlink
            String hyperLink = getPreviousHyperLink();
            // The tap handler is attached only when a cached ad image is shown and a non-empty
            // link is stored.
            if (hyperLink != null && hyperLink.length() > 0) {
                mSplashAdImage.setOnClickListener(mAdClickListener);
            }

            // get duration
            Advert advert = AdvanceNews.getInstance().getAdvert();
            // The config Advert takes priority, and stored preferences are used only when it is
            // absent.
            if (advert != null) {
                // splashAdTime is in seconds. For example, 3 gives 3000 ms. It, like the stored
                // "AdTime", is used only when positive; otherwise the 5000 ms default stays.
                if (advert.splashAdTime > 0) {
                    mDefaultTime = advert.splashAdTime * 1000;
                }
            } else {
                // The stored "AdTime" is also seconds, for example 4 gives 4000 ms.
                SharedPreferences sharedPreferences = getContext()
                        .getSharedPreferences("splash_advert",
                                Context.MODE_PRIVATE);
                if (sharedPreferences.getInt(
                        "AdTime", 0) > 0) {
                    mDefaultTime = sharedPreferences.getInt(
                            "AdTime", 0) * 1000;
                }
            }
        } else { // default image
            // Default image, with no click handler and the 5000 ms default time.
            mSplashAdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mSplashAdImage.setImageResource(R.drawable.splash);
        }

        // Listeners are registered before the timer is posted, so the timed event can't arrive
        // unheard.
        AdvanceNews.getEventCentre().registerEventListener(
                "EVENT_CONFIG_READY", configReadyListener);

        AdvanceNews.getEventCentre().registerEventListener(
                "EVENT_SPLASH_FINISHED", configReadyListener);

        // trigger the main app index page after specific time
        mSplashAdImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After an ad tap no splash-finished event is sent, so the index is not started
                // from here.
                if (!isAdClicked) {
                    AdvanceNews.getEventCentre().send("EVENT_SPLASH_FINISHED");
                }
            }
        }, mDefaultTime);

        // With the default time this fires after 10000 ms and fetches the ad for a later launch.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                requestSplashAd(getSplashAdSize());
            }
        }, mDefaultTime * 2);
    }

    public String getSplashAdSize() {
        // Size suffix appended to the end of the ad request URL.
        return AdvanceNewsApplication.getInstance().isSmartPhone() ? "@x68"
                : "@x78";
    }

    public void requestSplashAd(String adSize) {

        RequestAdTask task = new RequestAdTask(null, "");

        String sponsorUrl = "";
        Advert advert = AdvanceNews.getInstance().getAdvert();

        Region region = AdvanceNews.getInstance().getCurrentRegion();
        String regionName = "";

        // Spaces become underscores and a slash is added, so "New York" gives "New_York/"; with no
        // region it stays empty.
        if (region != null)
            regionName = region.name.replace(" ", "_") + "/";

        // Three URL sources in order: stored "OASUrl" values, then the device's default ad URL
        // resource; a present Advert is used instead of both.
        if (advert == null) {
            SharedPreferences sharedPreferences = getContext()
                    .getSharedPreferences("splash_advert",
                            Context.MODE_PRIVATE);
            sponsorUrl = sharedPreferences.getString(
                    "OASUrl", "");
            if (sponsorUrl.length() > 0) {
                // Built as OASUrl + OASSitePage + region + "Splash/" + getOASRNS() + size.
                sponsorUrl = sponsorUrl
                        + sharedPreferences.getString(
                                "OASSitePage", "")
                        + regionName + "Splash/" + getOASRNS()
                        + adSize;
            } else {
                // Without resources the URL stays empty and the task still runs with "".
                if (getResources() != null) {
                    if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
                        sponsorUrl = getResources().getString(
                                R.string.phone_default_splash_ad_url)
                                + getOASRNS() + adSize;
                    } else {
                        sponsorUrl = getResources().getString(
                                R.string.tablet_default_splash_ad_url)
                                + getOASRNS() + adSize;
                    }
                }
            }
        } else {
            // Same shape as the stored-preferences URL, but taken from the config Advert.
            sponsorUrl = advert.getOASUrl() + advert.getOASSitePage()
                    + regionName + "Splash/" + getOASRNS() + adSize;
        }

        // Runs even when sponsorUrl is empty.
        task.execute(sponsorUrl);
    }

    public Bitmap retrieveSplashAd() {
        Bitmap result = null;
        // Only one cached ad exists, at a fixed path, and each download is expected to overwrite
        // it.
        File imgFile = new File(Constants.SPLASH_AD_PATH);
        if (imgFile.exists()) {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // Purgeable, shareable input lets the system reclaim the bitmap's pixel memory.
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            try {
                result = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),
                        opts);
            } catch (OutOfMemoryError error) {
                // Out-of-memory is logged and the method returns null.
                Log.e("AdViewContainer", "fail to get the ad" + error.getMessage());
            }
        }
        return result;
    }

    @Override
    public void parseAdResponse(String adContent,
            ArticleItemFragment reference, String mAdSize) {
        if (adContent != null) {
            String responseString = adContent;

            try {
                // group(0) is used below, so the prefix and closing quote are cut off by hand; for
                // example src="a.png" yields a.png.
                String adImageUrlPattern = "<img src=\"([^\"]+)\"";
                String adLinkPattern = "<a href=\"([^\"]+)\"";

                Pattern imagePattern = Pattern.compile(adImageUrlPattern);
                Matcher imageMatcher = imagePattern.matcher(responseString);

                if (imageMatcher.find()) {
                    String imageUrl = imageMatcher.group(0);
                    if (imageUrl != null) {
                        imageUrl = imageUrl.substring("<img src=\"".length(),
                                imageUrl.length() - 1);
                        // Only the image is downloaded here; the link is handled separately below.
                        saveImage(imageUrl);
                    }
                }

                Pattern hrefPattern = Pattern.compile(adLinkPattern);
                Matcher hrefMatcher = hrefPattern.matcher(responseString);

                if (hrefMatcher.find()) {
                    String hyperLink = hrefMatcher.group(0);
                    if (hyperLink != null) {
                        hyperLink = hyperLink.substring(
                                "<a href=\"".length(), hyperLink.length() - 1);
                        String previousHyperLink = getPreviousHyperLink();
                        // The link is stored only when it differs from the one already saved.
                        if (!hyperLink.equals(previousHyperLink)) {
                            saveHyperLink(hyperLink);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parsing failure is logged and leaves the stored link and image as they were.
                Log.w("AdViewContainer", "parseAdResponse " + e);
            }
        }
    }

    public String getPreviousHyperLink() {
        // Null when there is no context or no link has been stored yet.
        String hyperLink = null;
        if (getContext() != null) {
            SharedPreferences sharedPreferences = getContext()
                    .getSharedPreferences("splash_advert",
                            Context.MODE_PRIVATE);
            hyperLink = sharedPreferences.getString(
                    "hyperLink", null);
        }
        return hyperLink;
    }

    public void saveImage(String imageUrl) {
        DownloadSplashAdTask task = new DownloadSplashAdTask();
        // Starts the download and returns at once.
        task.execute(imageUrl);
    }

    public void saveHyperLink(String hyperLink) {
        if (getContext() != null) {
            SharedPreferences sharedPreferences = getContext()
                    .getSharedPreferences("splash_advert",
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("hyperLink", hyperLink);
            // commit writes synchronously, so a later getPreviousHyperLink sees the new value.
            editor.commit();
        }
    }

    @Override
    public void openAdInBrowser(String url) {
        // open the link in the in-app web view
        if (url.startsWith("http") || url.startsWith("https")) {
            // Only URLs starting with "http" are opened, and others are ignored.
            Intent webIntent = new Intent(getContext(), WebViewActivity.class);

            webIntent.putExtra("com.bravevan.news.activities.WebViewActivity.link.url", url);
            // Passed as the string "true", not a boolean.
            webIntent.putExtra("com.bravevan.news.activities.WebViewActivity.BACK_TO_INDEX", "true");
            if (getContext() != null)
                getContext().startActivity(webIntent);
        }
    }

    public void finishSplashActivity() {
        // The context must be an Activity, or the cast throws ClassCastException.
        if (getContext() != null) {
            ((Activity) getContext()).finish();
        }
    }
}
