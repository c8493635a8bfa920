/*
 * Shares an article through an email app. A background AsyncTask downloads the article's first
 * image, or else its last thumbnail, into a fixed file in the external cache dir. Back on the main
 * thread, onPostExecute builds an HTML body with the bold title, a summary of at most 300
 * characters and a read-more link. It then starts a mailto ACTION_SENDTO intent, attaching the
 * file only when the download returned it. The article and context reach the task as execute()
 * parameters and are copied into its fields.
 */
package com.bravevan.news.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;

import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.MediaModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * An article can be shared by email.
 * The article image is downloaded to the external cache dir and attached to the email.
 */
public class ShareEmailHelper {

    /**
     * One fixed name, so each share overwrites the previous download.
     */
    private static final String TEMP_IMAGE_FILE = "image.jpg";

    /**
     * Returns at once; the email activity starts later from onPostExecute.
     */
    public static void share(final ArticleModel mArticle, final Context mContext) {
        new AsyncTask<Object, Void, File>() {
            Context mContext;
            ArticleModel mArticle;

            protected File doInBackground(Object... params) {
                // The parameter order must match execute(mArticle, mContext); onPostExecute reads
                // these fields after this method has set them.
                mArticle = (ArticleModel) params[0];
                mContext = (Context) params[1];
                try {
                    // Create an image file name
                    File image = new File(mContext.getExternalCacheDir(), TEMP_IMAGE_FILE);

                    InputStream is = null;

                    // With neither a first image nor thumbnails, is stays null, the read below
                    // throws and the generic handler catches it, so the email goes out without an
                    // attachment.
                    if (mArticle.getFirstImageMediaModel() == null){
                        List <MediaModel> thumbnailModels = mArticle.getThumbnailModels();
                        if (thumbnailModels.size()>0){
                            MediaModel thumbImage = thumbnailModels.get(thumbnailModels.size()-1);
                            URL mImageURL = new URL(thumbImage.getUrl());
                            is = (InputStream) mImageURL.getContent();
                        }
                    }else{
                        URL mImageURL = new URL(mArticle.getFirstImageMediaModel().getUrl());
                        is = (InputStream) mImageURL.getContent();
                    }

                    // Creates or truncates the cache file before copying.
                    OutputStream fOutputStream = new FileOutputStream(image);
                    try {
                        byte[] buffer = new byte[1024];
                        int len;
                        // read returns -1 at end of stream, which ends the copy.
                        while ((len = is.read(buffer, 0, buffer.length)) >= 0) {
                            fOutputStream.write(buffer, 0, len);
                        }
                    } finally {
                        // The finally block closes both streams even when a write fails.
                        fOutputStream.close();
                        if (is != null) {
                            is.close();
                        }
                    }
                    return image;
                } catch (FileNotFoundException fe) {
                    fe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after any caught failure; a null result means no attachment.
                return null;
            }

            protected void onPostExecute(File result) {
                super.onPostExecute(result);
                String emailNote = "";

                //add title
                emailNote += "<b>" + mArticle.getTitle() + "</b>";
                emailNote += ("<br>");
                emailNote += ("<br>");

                String summary;
                // Content longer than 300 characters is cut to its first 300 plus "...": 450
                // characters become 303. The count includes HTML markup in the content.
                if (mArticle.getContent().length() <= 300) {
                    summary = mArticle.getContent();
                } else {
                    summary = mArticle.getContent().substring(0, 300) + "...";
                }
                //add summary
                emailNote += Html.fromHtml(summary);

                //add read more link
                emailNote += "<a href='" + mArticle.getIdentifier() + "'>Read More  </a>" + mArticle.getIdentifier();
                emailNote += ("<br>");
                emailNote += ("<br>");

                // A mailto URI limits the chooser to email apps; the recipient is left empty for
                // the user.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, mArticle.getTitle());
                // Passing the body as a Spanned keeps the bold title and the link.
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailNote));
                if (result != null) {
                    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result));
                }

                // Lets the receiving app read the attached file URI.
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The analytics event is sent before the email app opens, not after sending.
                CrowdControlManager.sendArticleEvent("email share", mArticle);

                mContext.startActivity(emailIntent);
            }
        }.execute(mArticle, mContext);
    }
}
