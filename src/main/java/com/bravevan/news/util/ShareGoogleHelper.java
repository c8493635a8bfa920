/*
 * Shares an article to Google+ with a PlusShare intent whose text is the title, a blank line and
 * the article identifier. The content URL is the first image URL, else the last thumbnail's.
 * Tracking is sent before launch, and the intent starts for a result with request code 0, so the
 * context must be an Activity. A missing Google+ app shows a toast; any other error is only
 * logged.
 */
package com.bravevan.news.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.bravevan.news.R;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.MediaModel;
import com.google.android.gms.plus.PlusShare;

import java.util.List;

/**
 * <p>share article to google plus</p>
 */
public class ShareGoogleHelper {
    public static void share(ArticleModel mArticle, Context mContext) {

        String noteHeader = mArticle.getTitle();
        String note = noteHeader + "\n\n" + mArticle.getIdentifier();
        // Stays empty when the article has neither a first image nor thumbnails.
        String imageUrl = "";

        if (mArticle.getFirstImageMediaModel() == null) {
            List<MediaModel> thumbnailModels = mArticle.getThumbnailModels();
            if (thumbnailModels.size() > 0) {
                MediaModel thumbImage = thumbnailModels.get(thumbnailModels.size() - 1);
                imageUrl = thumbImage.getUrl();
            }
        } else {
            imageUrl = mArticle.getFirstImageMediaModel().getUrl();
        }

        try {
            // Replaced by the PlusShare intent on the next statement, so this explicit class is
            // not used for the launch.
            Intent shareIntent = new Intent(Intent.ACTION_VIEW)
                    .setClassName("com.google.android.apps.plus",
                            "com.google.android.apps.plus.phone.UrlGatewayActivity");

            shareIntent = new PlusShare.Builder(mContext)
                    .setType("text/plain")
                    .setText(note)
                    .setContentUrl(Uri.parse(imageUrl))
                    .getIntent();

            // Sent before the launch, so it counts attempts that later fail.
            CrowdControlManager.sendArticleEvent("google+ share", mArticle);

            ((Activity) mContext).startActivityForResult(shareIntent, 0);
        } catch (ActivityNotFoundException e) {
            // startActivityForResult throws this when no installed app handles the intent.
            Log.w("ShareGoogleHelper", "google+ app not found " + e);
            Toast.makeText(mContext, mContext.getString(R.string.google_plus), Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Log.w("ShareGoogleHelper", "google+ share error " + t);
        }
    }
}
