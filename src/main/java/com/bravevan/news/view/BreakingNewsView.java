/*
 * Banner that shows a breaking-news headline. After inflation it finds the text and close views;
 * initialiseBreakingNews must then be called to fill the text, wire the taps and show the banner.
 * Tapping the headline opens its URL in WebViewActivity. The close icon hides the banner, turns it
 * off in BreakingNewsHandler and cancels the breaking-news timer. showBreakNewsBanner and
 * dismissBreakNewsBanner only toggle visibility and leave that state alone.
 */
package com.bravevan.news.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.activities.WebViewActivity;
import com.bravevan.news.config.BreakingNews;
import com.bravevan.news.config.FontStyle;
import com.bravevan.news.config.Fonts;
import com.bravevan.news.util.BreakingNewsHandler;

public class BreakingNewsView extends RelativeLayout {

	private AdNewsTextView mNewsText;
	private ImageView mCloseImage;

	public BreakingNewsView(Context context) {
		super(context);
	}

	public BreakingNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BreakingNewsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mNewsText = (AdNewsTextView) findViewById(R.id.breaking_text);
		mCloseImage = (ImageView) findViewById(R.id.breakingnews_close);
	}

	/**
	 * Each call replaces both click listeners, so the URL opened is always the one from the latest
	 * headline.
	 */
	public void initialiseBreakingNews(final BreakingNews breakingNews) {
		mNewsText.setText(breakingNews.getTitle());
		mNewsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebView(breakingNews.getUrl());
			}
		});
		mCloseImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeBreakingNews();
			}
		});
		setVisibility(View.VISIBLE);
	}

	public void closeBreakingNews() {
		setVisibility(View.GONE);
		BreakingNewsHandler.enableBreakingNewsBanner(false);
		AdvanceNews.getInstance().cancelBreakingNewsTimer();
	}

	public void applyCustomFont() {
		Fonts fontObject = mNewsText.getDefinedFont();
		if (fontObject != null) {
			// The style is applied only when both the font set and the style exist; otherwise the
			// text keeps its current look.
			FontStyle fontStyle = mNewsText.getFontStyle(fontObject, 5);
			if (fontStyle != null) {
				mNewsText.setFontStyle(fontStyle);
			}
		}
	}

	public void showBreakNewsBanner() {
		setVisibility(View.VISIBLE);
	}

	public void dismissBreakNewsBanner() {
		setVisibility(View.GONE);
	}

	public void openWebView(String url) {
		Intent intent = new Intent(getContext(), WebViewActivity.class);
		// The URL travels under this fully qualified extra key.
		intent.putExtra("com.bravevan.news.activities.WebViewActivity.link.url", url);
		getContext().startActivity(intent);
	}
}
