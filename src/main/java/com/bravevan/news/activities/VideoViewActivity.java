/*
 * Hosts an article's video view beside a right-sliding comment panel and a share popup. onCreate
 * reads the article from the launching intent, sets up the video view and the comment panel for
 * that article's identifier, hides the header view and creates the breaking-news handler, which
 * the later lifecycle callbacks rely on: onStart registers its listener, onStop unregisters it,
 * onResume refreshes its visibility and onPause stops playback. Whether comments are open is held
 * only by the sliding layout's menu state, and back, share and the panel's close button all close
 * an open panel before doing anything else.
 */
package com.bravevan.news.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bravevan.news.R;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.util.BreakingNewsHandler;
import com.bravevan.news.util.ShareEmailHelper;
import com.bravevan.news.util.ShareFacebookHelper;
import com.bravevan.news.util.ShareGoogleHelper;
import com.bravevan.news.util.ShareTwitterHelper;
import com.bravevan.news.view.AdvanceNewsVideoView;
import com.bravevan.news.view.CommentView;
import com.bravevan.news.view.RightSlidingView;
import com.bravevan.news.view.ShareMenuView;
import com.facebook.Session;

/**
 * This activity plays the video of an article
 */
public class VideoViewActivity extends AdNewsTopActivity {
    
    //the comment view window
    private CommentView mCommentView;
    
    //right sliding view
    private RightSlidingView mainView;

    /**
     * Video player for the article; it is stopped in onPause and told of connectivity changes.
     */
    private AdvanceNewsVideoView mVideoView;

    /**
     * Article read from the launching intent; its identifier keys the comment panel, and it is the
     * content passed to every share helper.
     */
    private ArticleModel mArticleModel;

    /**
     * Created in onCreate so it exists before onStart and onResume use it.
     */
    private BreakingNewsHandler mBreakingNewsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presentation_videos);
        Intent intent = getIntent();
        mArticleModel = ModelHelper.getArticleModel(intent);
        // The layout must be inflated before these lookups, and both views must be found before
        // initVideoView and initializeCommentView below use them.
        mainView = (RightSlidingView) findViewById(R.id.main_layout);
        mVideoView = (AdvanceNewsVideoView) findViewById(R.id.advance_news_video_view);
        mainView.setCommentIconResource(R.drawable.ic_action_chats_light);
        //init videos
        initVideoView();
        initializeCommentView(mArticleModel.getIdentifier());
        
        //remove the header
        View headerView = findViewById(R.id.header);
        headerView.setVisibility(View.GONE);
        
        //add breaking news handler
        mBreakingNewsHandler = new BreakingNewsHandler(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if(mVideoView != null) {
            mVideoView.stopVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mBreakingNewsHandler.updateBreakingNewsVisibility();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        mBreakingNewsHandler.registerEventListener();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        mBreakingNewsHandler.unregisterEventListener();
    }
    
    public void initVideoView() {
        // Hands the article to the video view and then hides the presentation button; INVISIBLE
        // rather than GONE keeps the button's space in the layout.
        mVideoView.initializeView(mArticleModel, true);
        View presentationButton = findViewById(R.id.video_presentation_button);
        presentationButton.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void lostConnectivity() {
        super.lostConnectivity();
        if(mVideoView != null) {
            // On either connectivity change the video view is asked to refresh its online state.
            mVideoView.setOnlineState();
        }
    }

    @Override
    public void reGainConnectivity() {
        super.reGainConnectivity();
        if(mVideoView != null) {
            mVideoView.setOnlineState();
        }
    }

    @Override
    public void onBackPressed() {
        // An open comment panel takes the back press and is closed; only with the panel shut does
        // back leave the screen.
        if(mainView.isMenuShown()){
            toggleCommentView(null);
        } else {
            finish();
        }
    }
    
    public void initializeCommentView(String identifier) {
        mCommentView = (CommentView) findViewById(R.id.comment_menu);
        // The identifier tells the panel which article the comments belong to; its close button
        // goes through toggleCommentView so the icon stays in step with the panel.
        mCommentView.setArticleIdentifier(identifier);
        mCommentView.setOnCloseCommentViewListener(new CommentView.OnCloseCommentViewListener() {
            
            @Override
            public void onClick(View v) {
                toggleCommentView(null);
                
            }
        });
    }
    
    public void goBack(View v) {
        finish();
    }
    
    public void openShare(final View view) {
        // While comments are open the share tap only closes them, so the popup never appears over
        // the panel.
        if(isCommentShown()) {
            toggleCommentView(null);
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the popup window below supplies the container and a fixed
            // size taken from dimension resources.
            final ShareMenuView shareMenuView = (ShareMenuView) inflater.inflate(R.layout.share_menu_image_gallery, null);
            if(shareMenuView!= null) {
                ((ImageView)view).setImageResource(R.drawable.ic_action_upload_hit);
                int menuWidth = (int) getResources().getDimension(R.dimen.share_menu_width);
                int menuHeight = (int) getResources().getDimension(R.dimen.share_menu_height);
                final PopupWindow shareMenu = new PopupWindow(shareMenuView, menuWidth, menuHeight, true);
                // A background drawable together with outside-touchable lets a tap outside the
                // popup dismiss it; PopupWindow does not dismiss on outside touches without a
                // background.
                shareMenu.setBackgroundDrawable(new BitmapDrawable());
                shareMenu.setOutsideTouchable(true);
                
                // Darkening overlay shown while the popup is open and hidden again on share or
                // dismiss.
                final View coverView = findViewById(R.id.content_cover_darker);
                shareMenuView.setOnShareListener(new ShareMenuView.ShareListener() {
                    @Override
                    public void onShare(String target) {
                        // Targets are matched by exact string; an unrecognised target shares
                        // nothing but still closes the popup.
                        if (target.equals("facebook")) {
                            new ShareFacebookHelper(VideoViewActivity.this).share(mArticleModel);
                        } else if (target.equals("twitter")) {
                            ShareTwitterHelper.share(mArticleModel, VideoViewActivity.this);
                        } else if (target.equals("gmail")) {
                            ShareEmailHelper.share(mArticleModel, VideoViewActivity.this);
                        } else if (target.equals("google_plus")) {
                            ShareGoogleHelper.share(mArticleModel, VideoViewActivity.this);
                        }
                        // dismiss also fires the dismiss listener set below, which restores the
                        // share icon.
                        shareMenu.dismiss();
                        coverView.setVisibility(View.GONE);
                    }
                });
                shareMenu.showAsDropDown(view);
                coverView.setVisibility(View.VISIBLE);
                // Runs however the popup closes, whether by an outside tap or the dismiss call
                // above, so the icon and overlay are reset in every case.
                shareMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ((ImageView)view).setImageResource(R.drawable.ic_action_upload_light);
                        coverView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
    
    /**
     * This function is meant to handle the click event on the comment icon and handle opening and closing
     * the comment view
     * @param view
     */
    public void toggleCommentView(View view) {
        // The state is read before toggleMenu, so a shown panel gets the normal icon because it is
        // about to close, while a hidden one gets the highlighted icon and its comments refreshed
        // before opening. Callers in this class pass null for the view.
        ImageView comment = (ImageView) findViewById(R.id.action_comments);
        if(mainView.isMenuShown()) {
            comment.setImageResource(R.drawable.ic_action_chats_light);
        } else {
            comment.setImageResource(R.drawable.ic_action_chats_hit_light);
            mCommentView.updateCommentView();
        }
        mainView.toggleMenu();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the current Facebook session, if one exists, so a login or share
        // started by ShareFacebookHelper can finish; without a session only the superclass sees
        // the result.
        Session session = ShareFacebookHelper.getCurrentSession();
        if(session != null) {
            session.onActivityResult(this, requestCode, resultCode, data);
        }
    }
    
    public boolean isCommentShown() {
        // The sliding layout's menu state is the only record of whether comments are open.
        return mainView.isMenuShown();
    }
}
