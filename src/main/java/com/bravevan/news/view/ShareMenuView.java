/*
 * Shows a row of four share icons and reports which one was tapped. After inflation each icon is
 * found by id and given the same click listener. That listener compares the tapped view's id with
 * each icon's id and passes the matching share type string to the listener set through
 * setOnShareListener.
 */
package com.bravevan.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravevan.news.R;

/**
 * This class defines a menu presenting the available share options.
 * 
 */
public class ShareMenuView extends LinearLayout {
	/**
	 * Share type strings passed to ShareListener.onShare.
	 */
	public static final String TWITTER = 		"twitter";
	public static final String FACEBOOK = 		"facebook";
	public static final String GMAIL =			"gmail";
	public static final String GOOGLE_PLUS =	"google_plus";
	
	private ImageView mTwitterShare;
	private ImageView mFacebookShare;
	private ImageView mGmailShare;
	private ImageView mGooglePlusShare;
	private ShareListener mShareLister;
	
	public ShareMenuView(Context context) {
		super(context);
	}

	public ShareMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// All four icons must be in the inflated layout, since each result is used without a null
		// check.
		mTwitterShare = 	(ImageView) findViewById(R.id.twitter_share);
		mFacebookShare = 	(ImageView) findViewById(R.id.facebook_share);
		mGmailShare = 		(ImageView) findViewById(R.id.gmail_share);
		mGooglePlusShare = 	(ImageView) findViewById(R.id.google_plus_share);

		mTwitterShare.setOnClickListener(shareListener);
		mFacebookShare.setOnClickListener(shareListener);
		mGmailShare.setOnClickListener(shareListener);
		mGooglePlusShare.setOnClickListener(shareListener);
	}

	/**
	 * Created while the instance is being built, so it already exists when onFinishInflate
	 * attaches it to the icons.
	 */
	private View.OnClickListener shareListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// setOnShareListener must be called before any icon can be tapped, because the
			// listener is called without a null check.
			if(v.getId() == mTwitterShare.getId()){
				mShareLister.onShare(TWITTER);
			}else if(v.getId() == mFacebookShare.getId()){
				mShareLister.onShare(FACEBOOK);
			}else if(v.getId() == mGmailShare.getId()){
				mShareLister.onShare(GMAIL);
			}else if(v.getId() == mGooglePlusShare.getId()){
				mShareLister.onShare(GOOGLE_PLUS);
			}
		}
	};
	
	public void setOnShareListener(ShareListener shareListener){
		mShareLister = shareListener;
	}
	
	/**
	 * This interface is used as a callback to report the selected share option.
	 * 
	 */
	public interface ShareListener{
		public void onShare(String shareType);
	}
}
