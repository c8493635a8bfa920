/*
 * Builds lowercase page URLs under a host made of the app's Omniture name, the form factor and the
 * affiliate, and normalizes region and postcode values for providers.
 */
package com.bravevan.news.util.analytics;

import android.net.Uri;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.config.Advert;

public class AnalyticsUtils {



    public static String getBaseUrl() {
        String formFactor = (AdvanceNewsApplication.getInstance().isSmartPhone()) ? "mobile" : "tablet";
        Advert advert = AdvanceNews.getInstance().getAdvert();
        return "http://" + AdvanceNews.getInstance().getCommonConfig().omnitureAppName + "." + formFactor + "." +advert.affiliate;
    }

    public static String getArticleUrl(String articleFullUrl) {
        // A null URL yields the path /null. Otherwise only the path is kept, dropping scheme, host
        // and query, and the whole result is lowercased, so the path /News/Story.html ends in
        // /news/story.html.
        String articlePath = "/null";
        if (articleFullUrl != null) {
            Uri uri = Uri.parse(articleFullUrl);
            articlePath = uri.getPath();
        }
        return (getBaseUrl() + articlePath).toLowerCase();
    }

    public static String getNonArticleUrl(String pageName) {
        return (getBaseUrl() + "/" + pageName).toLowerCase();
    }

    public static String formatRegion(String region) {
        if (region != null) {
            // Each non-word character, spaces included, becomes a hyphen, so St. Louis becomes
            // st--louis after lowercasing.
            region = region.replaceAll("\\W","-");
            region = region.replaceAll("\\s+","-");
            region = region.toLowerCase();
        }
        return region;
    }

    public static String formatPostcode(String postcode) {
        if (postcode != null) {
            // Keeps the first five characters, so 12345-6789 becomes 12345; shorter and null
            // values pass through unchanged.
            if (postcode.length() > 5) {
                postcode = postcode.substring(0, 5);
            }
        }
        return postcode;
    }
}
