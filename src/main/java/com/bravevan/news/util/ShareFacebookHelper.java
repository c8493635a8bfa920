/*
 * Shares an article through a Facebook feed dialog using the Facebook SDK Session API. share
 * builds a session with the configured app id, makes it active and opens it. Whenever the status
 * callback reports an open state, publishGraphStory requests publish permission if it is missing,
 * fills the dialog fields and shows a WebDialog. The static currentSession keeps the latest
 * session across instances for getCurrentSession. The context is cast to Activity, so it must be
 * one.
 */
package com.bravevan.news.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.MediaModel;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.List;

/**
 * <p>Share an article to facebook</p>
 * This will use AdvanceNews Config as an input.
 */
public class ShareFacebookHelper {
    Context activityContext;
    /**
     * Static and shared by all instances; set in share and replaced by each status callback.
     */
    static Session currentSession = null;

    public ShareFacebookHelper(Context context) {
        activityContext = context;
    }

    /**
     * <P>share an article mArticleModel to Facebook</p>
     */
    public void share(final ArticleModel mArticleModel) {

        // Used as the application id; stays empty when the config has none.
        String facebookId = "";

        if (AdvanceNews.getInstance().getCommonConfig().facebookId != null) {
            facebookId = (AdvanceNews.getInstance().getCommonConfig().facebookId);
        }

        currentSession = new Session.Builder(activityContext)
                .setApplicationId(facebookId)
                .build();

        Session.setActiveSession(currentSession);

        // The true flag allows the login UI; every callback that reports an open state shows a
        // dialog.
        Session.openActiveSession(facebookId, (Activity) activityContext, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                currentSession = session;
                if (state.isOpened()) {
                    publishGraphStory(mArticleModel, session);
                }

            }
        });
    }

    /**
     * <p>drop down the facebook dialog</p>
     */
    private void publishGraphStory(ArticleModel mArticleModel, Session session) {
        // A null session does nothing.
        if (session != null) {

            // Check for publish permissions
            List<String> permissions = session.getPermissions();
            // The permission request is only fired; the dialog below is built and shown in the
            // same pass without waiting for its result.
            if (!permissions.contains("publish_actions")) {
                Session.NewPermissionsRequest newPermissionsRequest = new Session
                        .NewPermissionsRequest((Activity) activityContext, "publish_actions");
                session.requestNewPublishPermissions(newPermissionsRequest);
            }

            String description = mArticleModel.getTitle();

            // For example, a title "Budget passes" and a facebookString "via App" give "Budget
            // passes via App".
            if (AdvanceNews.getInstance().getCommonConfig().facebookString != null) {
                description += (" " + AdvanceNews.getInstance().getCommonConfig().facebookString);
            }

            // Feed dialog fields are the app name as caption, the title plus the configured
            // facebookString as description, the article link and the first image, else the last
            // thumbnail (a video's picture).
            Bundle postParams = new Bundle();
            postParams.putString("caption", activityContext.getString(R.string.app_name));
            postParams.putString("description", description);
            postParams.putString("link", mArticleModel.getIdentifier());
            List<MediaModel> thumbnailModels = mArticleModel.getThumbnailModels();
            if (mArticleModel.getFirstImageMediaModel() != null)
                postParams.putString("picture", mArticleModel.getFirstImageMediaModel().getUrl());
            else if (thumbnailModels.size() > 0)
                postParams.putString("picture", thumbnailModels.get(thumbnailModels.size() - 1).getUrl());

            WebDialog mFacebookDialog;

            // Uses the active session, which share set just before opening.
            mFacebookDialog = new WebDialog.FeedDialogBuilder(activityContext, Session.getActiveSession(),
                    postParams).build();

            mFacebookDialog.show();

            // Recorded once the dialog is shown, whether or not the user posts.
            CrowdControlManager.sendArticleEvent("facebook share", mArticleModel);
        }

    }

    /**
     * Null until share has run once.
     */
    public static Session getCurrentSession() {
        return currentSession;
    }


}
