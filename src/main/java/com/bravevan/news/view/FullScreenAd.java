package com.bravevan.news.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;

/**
 * Launch ad shown full screen, with a skip button that appears only after a delay.
 */
public class FullScreenAd extends AdViewContainer {

	
	/*
	 * Interface:
	 * 			OnDismissAdListener
	 * Description:
	 * 			Interface to handle the skip ad action
	 */
	public interface OnDismissAdListener extends View.OnClickListener {

	}

	// Listen to the skip ad action
	private OnDismissAdListener mDismissAdListener;

	// ImageView to skip the full screen ad loading
	private ImageView mCloseImageView;

	public FullScreenAd(Context context) {
		super(context);
	}

	public FullScreenAd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenAd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mCloseImageView = (ImageView) findViewById(R.id.ad_fullscreen_close);
	}

	/*
	 * Class name: FullScreenAd
	 * 
	 * Method name: requestFullScreenAd
	 * 
	 * Description: Method to display advert right after launching app.
	 */
	public void requestFullScreenAd() {
		// The skip button starts hidden each time, so a repeat request restarts the wait.
		setVisibility(View.VISIBLE);

		// hide skip ad button until ad screen has been shown for
		// the configured splash ad time
		mCloseImageView.setVisibility(View.GONE);

		// Phone and tablet use different ad units.
		String adUnitId = 
		        AdvanceNewsApplication.getInstance().isSmartPhone()
                ? "@x69"
                : "@x79";

		requestCustomAd(adUnitId);

		// Add delay before adding skip button & assigning on click listeners to
		// the button
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Wiring the click here keeps the button inert until it shows. A dismiss listener
				// must be set by then, because it is called without a null check.
				mCloseImageView.setVisibility(View.VISIBLE);
				mCloseImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDismissAdListener.onClick(v);
					}
				});
			}
		}, AdvanceNews.getInstance().getAdvert().splashAdTime * 1000);

	}

	public void setOnDismissAdListener(OnDismissAdListener dismissAdListener) {
		mDismissAdListener = dismissAdListener;
	}

}
