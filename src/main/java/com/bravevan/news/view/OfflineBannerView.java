/*
 * Fills the banner's text from the shared app configuration once the layout has been inflated, so
 * the message comes from the AdvanceNews singleton's common config rather than from the layout
 * itself.
 */
package com.bravevan.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.config.CommonConfig;

/**
 * Banner shown when offline; displays the configured offline message.
 */
public class OfflineBannerView extends RelativeLayout {

	public OfflineBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OfflineBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OfflineBannerView(Context context) {
		super(context);
	}
		
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		CommonConfig cc = AdvanceNews.getInstance().getCommonConfig();
		
		// Without a config or a message, the layout's own text for offline_text is left unchanged.
		if (cc != null && cc.offlineMessage != null) {
			TextView offlineText = (TextView) findViewById(R.id.offline_text);
			offlineText.setText(cc.offlineMessage);
		}
	}
	
}
