/*
 * Posts an article to Twitter with twitter4j, attaching an image when one is found. share uses a
 * stored access token when present; otherwise it starts the OAuth flow. getRequestToken fetches a
 * request token in the background, and authTwitter shows the authentication page in a dialog
 * WebView. The WebView catches the callback URL to read the verifier, and getAccessToken exchanges
 * it in the background and saves the token pair. shareImageTwitter then builds and sends the
 * status off the main thread and turns an HTTP-like result code into a toast. Each AsyncTask
 * receives its inputs as execute() parameters and copies them into its own fields.
 */
package com.bravevan.news.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.MediaModel;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * <p>Share an article to twitter</p>
 *
 * This will use AdvanceNews Config as an input.
 */
public class ShareTwitterHelper {

    /**
     * Name of the SharedPreferences file that holds the token pair under the two keys below.
     */
    private static final String TWITTER_PREFS_KEY = "twitter_prefs";
    private static final String PREFS_ACCESS_TOKEN = "twitter_access_token";
    private static final String PREFS_ACCESS_TOKEN_SECRET = "twitter_access_token_secret";

    public static void share(final ArticleModel mArticle, final Context mContext) {

        SharedPreferences settings = AdvanceNewsApplication.getInstance().getSharedPreferences(TWITTER_PREFS_KEY, Context.MODE_PRIVATE);

        // Only the token's presence is checked; getAccessToken writes token and secret together.
        // The context is passed along so a later 401 can restart authorisation.
        if (settings.getString(PREFS_ACCESS_TOKEN, null) != null) {

            String accessToken = settings.getString(PREFS_ACCESS_TOKEN, null);
            String accessTokenSecret = settings.getString(PREFS_ACCESS_TOKEN_SECRET, null);

            shareImageTwitter(accessToken, accessTokenSecret, mArticle, mContext);

        } else {
            getRequestToken(mContext, mArticle);
        }
    }

    private static void getRequestToken(final Context mContext, final ArticleModel mArticle) {
        // Built with the consumer key and secret from the common config; the same instance carries
        // the request token through authTwitter and getAccessToken.
        final Twitter mTwitter = new TwitterFactory().getInstance();

        mTwitter.setOAuthConsumer(AdvanceNews.getInstance().getCommonConfig().twitterKey, AdvanceNews.getInstance().getCommonConfig().twitterSecretKey);

        new AsyncTask<Object, Void, RequestToken>() {
            Context mContext;
            String callbackURL;
            Twitter mTwitter;
            ArticleModel mArticle;

            protected RequestToken doInBackground(Object... params) {
                RequestToken requestToken = null;
                try {
                    // Parameter order must match execute(mContext, mTwitter, mArticle); the
                    // callback URL read here is what authTwitter watches for.
                    mContext = (Context) params[0];
                    mTwitter = (Twitter) params[1];
                    mArticle = (ArticleModel) params[2];
                    callbackURL = mContext.getResources().getString(R.string.twitter_callback);
                    // A network call, hence in doInBackground; a TwitterException leaves null,
                    // which onPostExecute reports as a sharing error.
                    requestToken = mTwitter.getOAuthRequestToken(callbackURL);
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
                return requestToken;
            }

            // Runs on the main thread, where authTwitter can create and show its dialog.
            protected void onPostExecute(RequestToken result) {
                super.onPostExecute(result);
                if (result != null) {
                    authTwitter(result, mContext, callbackURL, mTwitter, mArticle);
                } else {
                    Toast.makeText(AdvanceNews.getAppContext(), R.string.sharing_error, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(mContext, mTwitter, mArticle);

    }

    private static void authTwitter(final RequestToken requestToken, Context mContext, final String callback, final Twitter twitter, final ArticleModel article) {
        final Dialog mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_twitter);

        final String url = requestToken.getAuthenticationURL();

        WebView mWebView = (WebView) mDialog.findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing the callback string counts as the redirect: its
                // oauth_verifier is read, the exchange starts and the dialog closes, and true
                // stops the WebView from loading it. Other URLs load normally.
                if (url.contains(callback)) {
                    Uri uri = Uri.parse(url);
                    String verifier = uri.getQueryParameter("oauth_verifier");
                    getAccessToken(requestToken, verifier, callback, twitter, article);
                    mDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        mDialog.show();
        mWebView.loadUrl(url);
    }

    /**
     * These arguments go through execute and are read back from params into the task's same-named
     * fields.
     */
    private static void getAccessToken(final RequestToken requestToken, final String oauthVerifier, final String callback, final Twitter twitter, final ArticleModel mArticle) {

        new AsyncTask<Object, Void, AccessToken>() {
            Twitter twitter;
            RequestToken requestToken;
            String oauthVerifier;
            ArticleModel mArticle;

            protected AccessToken doInBackground(Object... params) {

                twitter = (Twitter) params[0];
                requestToken = (RequestToken) params[1];
                oauthVerifier = (String) params[2];
                mArticle = (ArticleModel) params[3];

                AccessToken at = null;

                // getQueryParameter gives null when the redirect carried no oauth_verifier; the
                // flow then ends with no token and no message.
                if (oauthVerifier == null) {
                    return null;
                } else {
                    try {
                        at = twitter.getOAuthAccessToken(requestToken, oauthVerifier);
                    } catch (TwitterException e) {
                        e.printStackTrace();
                    }

                    return at;
                }
            }

            protected void onPostExecute(AccessToken at) {
                super.onPostExecute(at);
                // A null token shows nothing. The pair is committed so the next share skips
                // authorisation.
                if (at != null) {
                    SharedPreferences settings = AdvanceNewsApplication.getInstance().getSharedPreferences(TWITTER_PREFS_KEY, Context.MODE_PRIVATE);
                    settings.edit().putString(PREFS_ACCESS_TOKEN, at.getToken())
                            .putString(PREFS_ACCESS_TOKEN_SECRET, at.getTokenSecret()).commit();

                    // The context is null here, so a 401 during this first post does not restart
                    // authorisation.
                    shareImageTwitter(at.getToken(), at.getTokenSecret(), mArticle, null);
                }
            }
        }.execute(twitter, requestToken, oauthVerifier, mArticle);
    }

    private static void shareImageTwitter(final String token, final String secretToken,
                                   final ArticleModel mArticle,
                                   final Context mContext) {
        new AsyncTask<Object, Void, Integer>() {
            String token;
            String secretToken;
            Context mContext;
            ArticleModel mArticle;

            protected Integer doInBackground(Object... params) {

                this.token = (String) params[0];
                this.secretToken = (String) params[1];
                this.mContext = (Context) params[2];
                this.mArticle = (ArticleModel) params[3];

                // Combines the app's consumer credentials with the user's token pair.
                ConfigurationBuilder builder = new ConfigurationBuilder()
                        .setOAuthConsumerKey(AdvanceNews.getInstance().getCommonConfig().twitterKey)
                        .setOAuthConsumerSecret(AdvanceNews.getInstance().getCommonConfig().twitterSecretKey)
                        .setOAuthAccessToken(this.token)
                        .setOAuthAccessTokenSecret(this.secretToken);
                Configuration configuration = builder.build();

                Twitter t = new TwitterFactory(configuration).getInstance();
                StatusUpdate status;

                try {
                    InputStream mImageStream = null;
                    String imgMessage = null;
                    // Image choice matches the other share helpers; only the first image supplies
                    // a description, passed to setMedia as the media name, and it stays null for a
                    // thumbnail.
                    if (mArticle.getFirstImageMediaModel() == null) {
                        List<MediaModel> thumbnailModels = mArticle.getThumbnailModels();
                        if (thumbnailModels.size()>0){
                            MediaModel thumbImage = thumbnailModels.get(thumbnailModels.size()-1);
                            URL mImageURL = new URL(thumbImage.getUrl());
                            mImageStream = (InputStream) mImageURL.getContent();
                        }
                    } else {
                        URL mImageURL = new URL(mArticle.getFirstImageMediaModel().getUrl());
                        mImageStream = (InputStream) mImageURL.getContent();
                        imgMessage = mArticle.getFirstImageMediaModel().getDescription();
                    }

                    String message = AdvanceNews.getInstance().getCommonConfig().twitterString;
                    if (message == null){
                        message = "";
                    }

                    String link = mArticle.getIdentifier();

                    // The link is used when shorter than 140 characters, else the title, followed
                    // by a space and the configured twitterString. A 30-character link with a
                    // 20-character string gives 51 characters.
                    if (link.length() < 140){
                        message = link + " "+message;
                    }else{
                        message = mArticle.getTitle() + " "+message;
                    }

                    //Twitter only allow 140 characters
                    if (message.length()>=140) {
                        message = message.substring(0, 140);
                    }

                    status = new StatusUpdate(message);
                    // Media is attached only when an image stream was opened.
                    if (mImageStream != null)
                        status.setMedia(imgMessage, mImageStream);

                    try {
                        t.updateStatus(status);
                    } finally {
                        // The finally block closes the image stream whether the update succeeds or
                        // throws.
                        if (mImageStream != null)
                            mImageStream.close();
                    }
                } catch (TwitterException e) {
                    Log.e("ShareTwitterHelper", "TwitterException " + e);
                    int statusCode = e.getStatusCode();

                    // A 401 with a context restarts authorisation through getRequestToken; the
                    // stored pair is left as it is, and this post still reports an error.
                    if (statusCode == 401) {
                        if (mContext != null)
                            getRequestToken(mContext, mArticle);
                    }

                    // Twitter's status code, such as 403, becomes the result; other failures
                    // return -1.
                    return e.getStatusCode();
                } catch (Exception e) {
                    Log.e("ShareTwitterHelper", "Exception " + e);
                    return -1;
                }

                // 200 signals a successful post to onPostExecute.
                return 200;
            }

            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                String message;
                // 200 shows success and sends the analytics event, 403 shows the duplicate
                // message, and every other code, including -1 and 401, shows the generic error.
                // The app context is used because mContext can be null.
                switch (result) {
                    case 200:
                        message = AdvanceNews.getAppContext().getString(R.string.sharing_ok);
                        CrowdControlManager.sendArticleEvent("twitter share", mArticle);
                        break;
                    case 403:
                        message = AdvanceNews.getAppContext().getString(R.string.sharing_duplicate);
                        break;
                    default:
                        message = AdvanceNews.getAppContext().getString(R.string.sharing_error);
                }
                Toast.makeText(AdvanceNews.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        }.execute(token, secretToken, mContext, mArticle);
    }
}
